// Server stand-in (see StandInServer.kt): a requester company's master data. Its billing parties,
// its price owners with their shippers and consignees, and its users (accounts of type 3, role 2).
package standin

import standin.StandInServer.Companion.status

class MasterData(private val server: StandInServer) {
    /** A billing party or price owner (owner: the CompanyID) or a shipper/consignee (owner: the price owner's id). */
    class Item(val id: Int, val owner: Int, var nameAr: String, var nameEn: String, val isOwner: Boolean) {
        var status = 1
    }

    val billingParties = ArrayList<Item>()
    val priceOwners = ArrayList<Item>()
    val shippersAndConsignees = ArrayList<Item>()
    private var lastId = 0

    init {
        // The seed owner's company (1001).
        add(billingParties, 1001, "كالديزا للخدمات اللوجستية", "Caldeza Logistics", false)
        add(billingParties, 1001, "تجارة البحر الأحمر", "Red Sea Trading", false)
        val gulf = add(priceOwners, 1001, "وكالة الخليج للشحن", "Gulf Shipping Agency", false)
        add(priceOwners, 1001, "أغذية النور", "Al Noor Foods", true)
        add(shippersAndConsignees, gulf.id, "مخازن الدمام المبردة", "Dammam Cold Stores", false)
        add(shippersAndConsignees, gulf.id, "تجار جدة", "Jeddah Traders", false)
        items("BillingParty", "BillingParties", "BillingParty", billingParties) { company(it) }
        items("PriceOwner", "PriceOwners", "PriceOwner", priceOwners) { company(it) }
        items("ShipperConsignee", "ShippersConsignees", "ShipperConsignee", shippersAndConsignees) { call ->
            call.int("PriceOwnerID").takeIf { id -> priceOwners.any { it.id == id && it.owner == company(call) } }
        }
        users()
    }

    private fun add(list: ArrayList<Item>, owner: Int, nameAr: String, nameEn: String, isOwner: Boolean) =
        Item(++lastId, owner, nameAr, nameEn, isOwner).also { list.add(it) }

    private fun company(call: StandInServer.Call) = call.user!!.fields["CompanyID"] as? Int ?: 0

    /** Whether the item is the caller company's: its own, or a shipper/consignee of one of its price owners. */
    private fun mine(call: StandInServer.Call, item: Item) =
        item.owner == company(call) || priceOwners.any { it.id == item.owner && it.owner == company(call) }

    /** A signed-in route that answers -14 to an account deactivated or deleted meanwhile. */
    private fun route(path: String, get: Boolean = false, handler: (StandInServer.Call) -> Any) {
        val guarded = { call: StandInServer.Call ->
            if (call.user!!.fields["UserAdminStatus"] != 1) status(-14, "This account is deactivated")
            else handler(call)
        }
        if (get) server.get(path, auth = true, guarded) else server.post(path, auth = true, guarded)
    }

    /** List, add, edit, activate, deactivate and delete for one kind of item; owner(call) is whose list, for list and add. */
    private fun items(area: String, many: String, one: String, list: ArrayList<Item>, owner: (StandInServer.Call) -> Int?) {
        fun json(item: Item, lang: Int) = mapOf("ID" to item.id, "Name" to if (lang == 2) item.nameAr else item.nameEn,
            "NameAr" to item.nameAr, "NameEn" to item.nameEn, "Status" to item.status, "IsOwner" to item.isOwner)
        fun find(call: StandInServer.Call) = list.firstOrNull { it.id == call.int("ID") && mine(call, it) }
        /** The names, or the refusal: both are needed and neither may be used by another item of the same owner. */
        fun refusal(call: StandInServer.Call, owner: Int, self: Item?): Map<String, Any?>? {
            val ar = call.str("NameAr")?.trim().orEmpty()
            val en = call.str("NameEn")?.trim().orEmpty()
            return when {
                ar.isEmpty() || en.isEmpty() -> status(-2, "Enter the name in Arabic and in English")
                list.any { it !== self && it.owner == owner && (it.nameAr == ar || it.nameEn.equals(en, true)) } ->
                    status(-5, "This name is already used")
                else -> null
            }
        }
        route("api/$area/Get$many", get = true) { call ->
            val id = owner(call)
            if (id == null) status(0, "Not found", "DataList" to null)
            else status(1, "", "DataList" to list.filter { it.owner == id }.map { json(it, call.int("Lang")) })
        }
        route("api/$area/Add$one") { call ->
            val id = owner(call)
            if (id == null) return@route status(0, "Not found")
            refusal(call, id, null) ?: run {
                add(list, id, call.str("NameAr")!!.trim(), call.str("NameEn")!!.trim(), true)
                status(1, "Added")
            }
        }
        route("api/$area/Edit$one") { call ->
            val item = find(call) ?: return@route status(0, "Not found")
            refusal(call, item.owner, item) ?: run {
                item.nameAr = call.str("NameAr")!!.trim()
                item.nameEn = call.str("NameEn")!!.trim()
                status(1, "Saved")
            }
        }
        for ((action, value) in listOf("Activate" to 1, "Deactivate" to -1)) {
            route("api/$area/$action$one") { call ->
                val item = find(call) ?: return@route status(0, "Not found", "ID" to call.int("ID"))
                item.status = value
                status(1, if (value == 1) "Activated" else "Deactivated", "ID" to item.id)
            }
        }
        route("api/$area/Delete$one") { call ->
            val item = find(call) ?: return@route status(0, "Not found", "ID" to call.int("ID"))
            list.remove(item)
            shippersAndConsignees.removeAll { list === priceOwners && it.owner == item.id }
            status(1, "Deleted", "ID" to item.id)
        }
    }

    /** Every account, in the order they were made (ids run from 1 and none is removed). */
    private fun accounts() = generateSequence(1) { it + 1 }.map { server.accounts.byId(it) }.takeWhile { it != null }.map { it!! }

    private fun companyUsers(call: StandInServer.Call) = accounts().filter {
        it.type == 3 && it.fields["RoleID"] == 2 && it.fields["CompanyID"] == company(call) && it.fields["Deleted"] != true
    }

    private fun users() {
        /** The refusal of a user's phone, email or national ID that another account already has. */
        fun refusal(call: StandInServer.Call, self: Accounts.Account?): Map<String, Any?>? {
            val others = accounts().filter { it !== self && it.fields["Deleted"] != true }
            return when {
                others.any { it.mobile == call.str("Mobile") } -> status(-4, "This phone number is already used")
                others.any { it.fields["Email"] == call.str("Email") } -> status(-3, "This email is already used")
                others.any { it.fields["NationalID"] == call.str("NationalID") } -> status(-34, "This national ID is already used")
                else -> null
            }
        }
        fun update(user: Accounts.Account, call: StandInServer.Call) {
            user.mobile = call.str("Mobile")!!
            for (key in listOf("UserName", "Email", "Address", "NationalID", "MobilePrefix")) user.fields[key] = call.str(key)
        }
        route("api/RequesterUsers/GetUsers", get = true) { call ->
            status(1, "", "UsersList" to companyUsers(call).map { server.accounts.userObject(it) }.toList())
        }
        route("api/RequesterUsers/AddUser") { call ->
            refusal(call, null) ?: run {
                val user = server.accounts.create(3, call.str("Mobile")!!, call.str("Password")!!,
                    "RoleID" to 2, "CompanyID" to company(call))
                update(user, call)
                status(1, "The user was added")
            }
        }
        route("api/RequesterUsers/EditUser") { call ->
            val user = companyUsers(call).firstOrNull { it.id == call.int("UserID") }
                ?: return@route status(0, "No such user")
            refusal(call, user) ?: run {
                update(user, call)
                status(1, "The user was saved")
            }
        }
        for ((action, value) in listOf("Activate" to 1, "Deactivate" to -1, "Delete" to -1)) {
            route("api/RequesterUsers/${action}User") { call ->
                val user = companyUsers(call).firstOrNull { it.id == call.int("UserID") }
                    ?: return@route status(0, "No such user", "UserID" to call.int("UserID"))
                user.fields["UserAdminStatus"] = value
                if (action == "Delete") {
                    // Its phone number is free again; the account can no longer sign in.
                    user.fields["Deleted"] = true
                    user.mobile = ""
                }
                status(1, "The user was ${action.lowercase()}d", "UserID" to user.id)
            }
        }
    }
}
