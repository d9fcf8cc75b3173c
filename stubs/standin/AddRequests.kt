// Server stand-in (see StandInServer.kt): adding and editing import (1) and export (2) requests. The
// form's lookups (the company's active billing parties and price owners with their shippers or
// consignees come from its master data, MasterData.kt), the companies with a contract and the estimated
// cost; what the requesters fill in is kept with the requests of Requests.kt.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.StandInServer.Companion.status
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class AddRequests(private val server: StandInServer) {
    /** A lookup row; price is what it adds to one container's cost. */
    class Lookup(val id: Int, val en: String, val ar: String, val price: Double = 0.0)

    /** The container types and shipping lines are the server's one list each (also the drivers' and the requests' filter). */
    val containerTypes = listOf(Lookup(1, "20 ft", "20 قدم", 900.0), Lookup(2, "40 ft", "40 قدم", 1400.0), Lookup(3, "40 ft reefer", "40 قدم مبرد", 1800.0))
    val shippingLines = listOf(Lookup(1, "Red Sea Line", "خط البحر الأحمر"), Lookup(2, "Gulf Line", "خط الخليج"), Lookup(3, "Arabian Sea Line", "خط بحر العرب"))
    val customProcedures = listOf(Lookup(1, "Clearance at the port", "تخليص في الميناء"), Lookup(2, "Transit", "عبور"))
    val gensetVendors = listOf(Lookup(1, "Cool Power", "كول باور"), Lookup(2, "Arctic Gensets", "أركتك"))
    val generatorLocations = listOf(Lookup(1, "Port yard", "ساحة الميناء"), Lookup(2, "Customer site", "موقع العميل"))
    val gatewayPorts = listOf(Lookup(1, "Jeddah Islamic Port", "ميناء جدة الإسلامي", 150.0), Lookup(2, "King Abdulaziz Port", "ميناء الملك عبدالعزيز", 100.0))
    val dropOffs = listOf(Lookup(1, "Port terminal", "محطة الميناء"), Lookup(2, "Empty depot", "مستودع الفوارغ"))
    val destinations = listOf(Lookup(1, "Riyadh", "الرياض", 1200.0), Lookup(2, "Jeddah", "جدة", 300.0))
    val loadingWeights = listOf(Lookup(1, "Up to 20 t", "حتى 20 طن"), Lookup(2, "20 to 30 t", "من 20 إلى 30 طن"))
    val specialRequests = listOf(Lookup(1, "Hazardous cargo class", "فئة البضائع الخطرة"), Lookup(2, "Oversize dimensions", "الأبعاد الزائدة"))
    val truckTypes = listOf(Lookup(1, "Market", "السوق"), Lookup(2, "Lease", "الإيجار"), Lookup(3, "Market and lease", "السوق والإيجار"))

    /** Companies that signed a contract; only their requesters may send requests. */
    val contracts = hashSetOf(1001)

    init {
        routes()
    }

    private fun Lookup.title(lang: Int) = if (lang == 2) ar else en

    /** Lookup rows as the forms read them (also the driver status lookups, DriverStatus.kt). */
    fun rows(list: List<Lookup>, lang: Int, type: Int = 0) = list.map {
        mapOf("ID" to it.id, "RecordStauts" to 1, "Title" to it.title(lang), "TitleEN" to it.en, "RequestType" to type)
    }

    private fun companyOf(user: Accounts.Account) = user.fields["CompanyID"] as? Int ?: 0

    private fun MasterData.Item.lookup() = Lookup(id, nameEn, nameAr)

    /** The active items of one owner (a company, or a price owner for its shippers and consignees) as lookups. */
    private fun active(items: List<MasterData.Item>, owner: Int) = items.filter { it.owner == owner && it.status == 1 }.map { it.lookup() }

    private fun billingParties(user: Accounts.Account) = active(server.masterData.billingParties, companyOf(user))

    private fun priceOwners(user: Accounts.Account) = active(server.masterData.priceOwners, companyOf(user))

    /** The cheapest price of one container, shown on the form before anything is chosen. */
    private fun startingCost() = containerTypes.minOf { it.price } + gatewayPorts.minOf { it.price } + destinations.minOf { it.price }

    private fun cost(user: Accounts.Account, call: StandInServer.Call): Any {
        val container = containerTypes.firstOrNull { it.id == call.int("ContainerType") }
        val port = gatewayPorts.firstOrNull { it.id == call.int("Gatewayport") }
        val destination = destinations.firstOrNull { it.id == call.int("DestinationID") }
        return when {
            priceOwners(user).none { it.id == call.int("PriceOwnerID") } ->
                status(-1, "Unknown price owner", "EstimatedCost" to 0)
            container == null || port == null || destination == null ->
                status(-1, "Choose the container type, the port and the destination", "EstimatedCost" to 0)
            call.int("Quantity") <= 0 -> status(-1, "The quantity must be at least 1", "EstimatedCost" to 0)
            else -> status(1, "", "EstimatedCost" to call.int("Quantity") * (container.price + port.price + destination.price))
        }
    }

    /** "yyyy-MM-dd" as the server keeps dates, or null when it is not a date. */
    private fun serverDate(day: String?): String? = try {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply { isLenient = false }
        day?.let { format.format(format.parse(it)!!) + "T00:00:00" }
    } catch (e: ParseException) {
        null
    }

    /** What is wrong with a request as the app sends it, or null when it can be kept. */
    private fun problem(user: Accounts.Account, call: StandInServer.Call, adding: Boolean): String? {
        val type = call.int("RequestType")
        val trucks = call.body.getAsJsonArray("Trucks")
        return when {
            type != 1 && type != 2 -> "Unknown request type"
            billingParties(user).none { it.id == call.int("BillingPartyID") } -> "Unknown billing party"
            priceOwners(user).none { it.id == call.int("PriceOwnerID") } -> "Unknown price owner"
            containerTypes.none { it.id == call.int("ContainerType") } -> "Unknown container type"
            truckTypes.none { it.id == call.int("TruckType") } -> "Unknown trucks type"
            call.int("Quantity") <= 0 || call.int("NumberOfTrucks") <= 0 -> "The quantity and the number of trucks must be at least 1"
            serverDate(call.str("RequestedDeliveryDate")) == null -> "The delivery date is not a date"
            type == 1 && (call.str("BillOfLanding").isNullOrBlank() || serverDate(call.str("ArriveDate")) == null) ->
                "An import needs its bill of lading and arrival date"
            type == 2 && (call.str("BookingNumber").isNullOrBlank() || serverDate(call.str("StuffingDate")) == null) ->
                "An export needs its booking number and stuffing date"
            adding && call.str(if (type == 1) "BillOfLadingAttachment" else "BookingAttachment").isNullOrEmpty() ->
                "Attach the " + (if (type == 1) "bill of lading" else "booking")
            call.bool("isTrucksDivided") && (trucks == null ||
                trucks.sumOf { it.asJsonObject.get("NumberOfTrucks").asInt } != call.int("NumberOfTrucks") ||
                trucks.map { it.asJsonObject.get("TruckDate").asString }.toSet().size != trucks.size()) ->
                "The trucks of the dates must add up to the number of trucks, one row a date"
            else -> null
        }
    }

    /** Keeps what the app sent under the names the details carry; a new attachment replaces the old. */
    private fun store(call: StandInServer.Call, fields: JsonObject) {
        val renamed = mapOf("ArriveDate" to "ArrivingDate", "ShippinLineID" to "ShippingLineID",
            "Gatewayport" to "GatewayPort", "isTrucksDivided" to "IsTrucksDivided")
        val files = mapOf("BookingAttachment" to "BookingAttachmentExtension", "BillOfLadingAttachment" to "BillOfLadingExtension")
        for ((key, value) in call.body.entrySet()) {
            when (key) {
                in files -> if (value.asString.isNotEmpty()) {
                    fields.addProperty(key, server.storeFile(value.asString, call.str(files.getValue(key))))
                    fields.addProperty(files.getValue(key), call.str(files.getValue(key)))
                }
                in files.values, "ID", "Lang", "RequesterID" -> {}
                "StuffingDate", "ArriveDate", "RequestedDeliveryDate" -> fields.addProperty(renamed[key] ?: key, serverDate(value.asString))
                "NumberOfTrucks" -> fields.addProperty(key, call.int(key))
                "ShipperConsigneeID" -> fields.addProperty(key, value.asNumber.toInt().toString())
                "Trucks" -> fields.add("TrucksList", JsonArray().apply {
                    value.asJsonArray.forEach {
                        val row = it.asJsonObject
                        add(JsonObject().apply {
                            addProperty("TruckDate", serverDate(row.get("TruckDate").asString))
                            addProperty("NumberOfTrucks", row.get("NumberOfTrucks").asInt)
                        })
                    }
                })
                else -> fields.add(renamed[key] ?: key, value)
            }
        }
        if (!call.bool("isTrucksDivided")) fields.remove("TrucksList")
        if (!call.bool("IsGensetNeeded")) listOf("GensetVendor", "GeneratorLeftOn", "GeneratorLeftOff").forEach { fields.remove(it) }
        if (!call.bool("IsSpecialRequest")) listOf("SpecialRequestType", "SpecialRequestNotes").forEach { fields.remove(it) }
    }

    /** What the requester filled in, as the lists, details and edit screens read it, with its texts in the asked language. */
    fun details(request: Requests.Request, lang: Int): JsonObject {
        val out = request.fields.deepCopy()
        fun text(key: String, textKey: String, list: List<Lookup>) {
            out.get(key)?.takeUnless { it.isJsonNull }?.let { id ->
                list.firstOrNull { it.id == id.asInt }?.let { out.addProperty(textKey, it.title(lang)) }
            }
        }
        // Master data by id, whether still active or not.
        val data = server.masterData
        for ((key, items) in listOf("BillingParty" to data.billingParties, "PriceOwner" to data.priceOwners, "ShipperConsignee" to data.shippersAndConsignees)) {
            text(key + "ID", key + "Name", items.map { it.lookup() })
        }
        text("ContainerType", "ContainerTypeText", containerTypes)
        text("ShippingLineID", "ShippingLineText", shippingLines)
        text("CustomProceduresID", "CustomProceduresText", customProcedures)
        text("GensetVendor", "GensetVendorText", gensetVendors)
        text("GeneratorLeftOn", "GeneratorLeftOnText", generatorLocations)
        text("GeneratorLeftOff", "GeneratorLeftOffText", generatorLocations)
        text("GatewayPort", "GatewayPortText", gatewayPorts)
        text("DropOff_PickUp", "DropOff_PickUpText", dropOffs)
        text("DestinationID", "DestinationText", destinations)
        text("LoadingWeightID", "LoadingWeightText", loadingWeights)
        text("SpecialRequestType", "SpecialRequestTypeText", specialRequests)
        return out
    }

    private fun routes() = with(server) {
        get("api/AddRequest/GetLkps", auth = true) { call ->
            val user = call.user!!
            val lang = call.int("Lang")
            val type = call.int("RequestType")
            status(1, "", "Lkps" to mapOf(
                "HasContract" to (companyOf(user) in contracts),
                "EstimatedCost" to startingCost(),
                "BillingPartiesList" to rows(billingParties(user), lang, type),
                "PriceOwnersList" to rows(priceOwners(user), lang, type),
                "ContainersTypes" to rows(containerTypes, lang, type),
                "ShippingLines" to rows(shippingLines, lang, type),
                "CustomProceduresList" to rows(customProcedures, lang, type),
                "GenestVendors" to rows(gensetVendors, lang, type),
                "Generators_Left_Off_Location" to rows(generatorLocations, lang, type),
                "Generators_Left_On_Location" to rows(generatorLocations, lang, type),
                "GatewayPortsList" to rows(gatewayPorts, lang, type),
                "DropOffPickUp" to rows(dropOffs, lang, type),
                "DestinationsList" to rows(destinations, lang, type),
                "LoadingWeights" to rows(loadingWeights, lang, type),
                "SpecialRequests" to if (type == 2) rows(specialRequests, lang, type) else emptyList()
            ))
        }
        get("api/AddRequest/GetConsigneeShippers", auth = true) { call ->
            val owner = priceOwners(call.user!!).firstOrNull { it.id == call.int("PriceOwnerID") }
            if (owner == null) status(-1, "Unknown price owner")
            else status(1, "", "ConsigneeList" to rows(active(server.masterData.shippersAndConsignees, owner.id), call.int("Lang")))
        }
        get("api/AddRequest/GetEstimatedCost", auth = true) { call -> cost(call.user!!, call) }
        post("api/AddRequest/AddRequest", auth = true) { call ->
            val user = call.user!!
            val problem = problem(user, call, adding = true)
            when {
                user.fields["UserAdminStatus"] != 1 -> status(-14, "This account is deactivated")
                companyOf(user) !in contracts -> status(-1, "Your company has no contract")
                problem != null -> status(-1, problem)
                else -> {
                    val request = requests.add(user, call.int("RequestType"))
                    store(call, request.fields)
                    status(1, "Your request was sent", "RequestID" to request.id)
                }
            }
        }
        post("api/AddRequest/EditRequest", auth = true) { call ->
            val user = call.user!!
            val request = requests.all.firstOrNull { it.id == call.int("ID") && companyOf(it.owner) == companyOf(user) }
            val problem = problem(user, call, adding = false)
            when {
                user.fields["UserAdminStatus"] != 1 -> status(-14, "This account is deactivated")
                request == null -> status(-1, "No such request")
                request.status != 1 -> status(-1, "This request can no longer be edited")
                problem != null -> status(-1, problem)
                else -> {
                    store(call, request.fields)
                    status(1, "Your request was edited", "RequestID" to request.id)
                }
            }
        }
    }
}
