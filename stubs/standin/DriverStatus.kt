// Server stand-in (see StandInServer.kt): drivers' status and location, and the requester's
// dashboard. The lookups a driver picks from (the server's shipping lines and container types, kept by
// AddRequests.kt), the status a driver sets (kept with the account), each driver's locations, and the
// counts of a company's requests (Requests.kt) by day, month, year or user over a period.
package standin

import standin.StandInServer.Companion.status
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DriverStatus(private val server: StandInServer) {
    class Location(val lat: Double, val long: Double, val time: Long)

    private val shippingLines get() = server.addRequests.shippingLines
    private val containerTypes get() = server.addRequests.containerTypes
    /** Each driver's locations, oldest first. */
    val locations = HashMap<Int, MutableList<Location>>()

    init {
        routes()
    }

    private fun day(millis: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(millis))

    private fun routes() = with(server) {
        get("api/Driver/StatusLookups", auth = true) { call ->
            val lang = call.int("Lang")
            val type = call.int("RequestType")
            status(1, "", "Lkps" to mapOf("HasContract" to true, "EstimatedCost" to 0.0,
                "ShippingLines" to addRequests.rows(shippingLines, lang, type), "ContainersTypes" to addRequests.rows(containerTypes, lang, type)))
        }
        post("api/Driver/UpdateStatus", auth = true) { call ->
            val driver = call.user!!
            val containers = call.bool("HaveContainers")
            val endDate = call.str("EndDate")
            when {
                driver.type != 5 || call.int("DriverID") != driver.id -> status(-1, "Only a driver has a driver status")
                call.int("DriverStatus") !in 1..2 -> status(-1, "Choose whether you are available")
                call.str("CurrentLocation").isNullOrBlank() -> status(-1, "Enter your current location")
                shippingLines.none { it.id == call.int("ShippingLineID") } -> status(-1, "Choose a shipping line")
                containers && containerTypes.none { it.id == call.int("ContainerType") } -> status(-1, "Choose the container type")
                containers && call.int("ContainerStatus") !in 1..2 -> status(-1, "Choose whether the container is empty")
                containers && (endDate == null || !endDate.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) || endDate < day(clock())) ->
                    status(-1, "The end date must be today or later")
                else -> {
                    for (key in listOf("DriverStatus", "ShippingLineID", "ContainerType", "ContainerStatus")) {
                        driver.fields[key] = if (key.startsWith("Container") && !containers) null else call.int(key)
                    }
                    driver.fields["CurrentLocation"] = call.str("CurrentLocation")
                    driver.fields["HaveContainers"] = containers
                    driver.fields["EndDate"] = if (containers) endDate else null
                    status(1, "Your status was updated")
                }
            }
        }
        post("api/Driver/UpdateLocation", auth = true) { call ->
            val driver = call.user!!
            if (driver.type != 5 || call.int("DriverID") != driver.id) status(-1, "Only a driver sends a driver location")
            else {
                val lat = call.str("Lat")!!.toDouble()
                val long = call.str("Long")!!.toDouble()
                locations.getOrPut(driver.id) { ArrayList() }.add(Location(lat, long, clock()))
                status(1, "")
            }
        }
        get("api/Requester/Dashboard", auth = true) { call ->
            val company = call.user!!.fields["CompanyID"]
            val from = call.str("DateFrom").takeUnless { it == "null" }
            val to = call.str("DateTo").takeUnless { it == "null" }
            val key: ((Requests.Request) -> String)? = when (call.int("SortType")) {
                1 -> { r -> r.date.substring(0, 10) }
                2 -> { r -> r.date.substring(0, 7) }
                3 -> { r -> r.date.substring(0, 4) }
                4 -> { r -> r.owner.fields["UserName"]?.toString() ?: "" }
                else -> null
            }
            if (key == null) status(-1, "Choose how to sort the requests")
            else {
                val counts = requests.all.filter {
                    val day = it.date.substring(0, 10)
                    it.owner.fields["CompanyID"] == company && (from == null || day >= from) && (to == null || day <= to)
                }.groupingBy(key).eachCount().toSortedMap()
                status(1, "", "ChartList" to counts.map { mapOf("Count" to it.value, "Title" to it.key) })
            }
        }
    }
}
