// Server stand-in (see StandInServer.kt): trucks and drivers. The trucks of a fleet owner (a runner
// or a driver who runs a fleet) with paging and search, and the drivers the owner adds, who are
// driver accounts (type 5, RoleID 4) that sign in with their phone and password.
package standin

import standin.StandInServer.Companion.status

class Trucks(private val server: StandInServer) {
    class Truck(val id: Int, val ownerId: Int, var number: String, var model: String?, var driverId: Int) {
        var licenseFile: String? = null
        var licenseFileExtension: String? = null
    }

    val all = ArrayList<Truck>()
    private var lastId = 0

    init {
        routes()
    }

    /** A truck of the owner driven by one of the owner's drivers (tests and the routes). */
    fun add(owner: Accounts.Account, number: String, model: String?, driver: Accounts.Account): Truck =
        Truck(++lastId, owner.id, number, model, driver.id).also { all.add(it) }

    /** A driver account of the owner; the app's driver pickers list it. */
    fun newDriver(owner: Accounts.Account, mobile: String, password: String, vararg fields: Pair<String, Any?>) =
        server.accounts.create(5, mobile, password, "OwnerID" to owner.id, "RoleID" to 4, *fields)

    fun drivers(owner: Accounts.Account) = accounts().filter { it.fields["OwnerID"] == owner.id }.toList()

    private fun accounts() = generateSequence(1) { it + 1 }.map { server.accounts.byId(it) }
        .takeWhile { it != null }.map { it!! }

    /** A company's drivers (RoleID 4) and runners (RoleID 6) may not manage a fleet, nor a requester. */
    private fun managesFleet(user: Accounts.Account) =
        (user.type == 5 && user.fields["RoleID"] != 4) || (user.type == 4 && user.fields["RoleID"] != 6)

    private fun StandInServer.Call.text(key: String) = str(key)?.trim()?.takeIf { it.isNotEmpty() }

    private fun json(truck: Truck): Map<String, Any?> {
        val driver = server.accounts.byId(truck.driverId)!!
        return linkedMapOf(
            "TruckID" to truck.id, "DriverID" to driver.id, "TruckNumber" to truck.number,
            "Model" to truck.model, "Mobile" to driver.mobile, "Password" to driver.password,
            "LicenseFile" to truck.licenseFile, "LicenseFileExtension" to truck.licenseFileExtension,
            "Status" to if (driver.fields["UserAdminStatus"] == 1) 1 else -1
        ) + listOf("UserName", "MobilePrefix", "Email", "Address", "NationalID", "DriverLicenseFile",
            "DriverLicenseFileExtension").associateWith { driver.fields[it] }
    }

    /** The code of the first field another account or truck already uses, or null. */
    private fun used(call: StandInServer.Call, driver: Accounts.Account?, truck: Truck?): Pair<Int, String>? {
        val others = accounts().filter { it !== driver }
        return when {
            call.text("Mobile")?.let { m -> others.any { it.mobile == m } } == true ->
                -4 to "This phone number is already used"
            call.text("Email")?.let { e -> others.any { it.fields["Email"] == e } } == true ->
                -3 to "This email is already used"
            call.text("NationalID")?.let { n -> others.any { it.fields["NationalID"] == n } } == true ->
                -34 to "This national ID is already used"
            call.text("TruckNumber")?.let { n -> all.any { it !== truck && it.number.equals(n, true) } } == true ->
                -37 to "This truck number is already used"
            else -> null
        }
    }

    /** Name, phone, password and the optional fields and licence of a driver, as the forms send them. */
    private fun fill(driver: Accounts.Account, call: StandInServer.Call) {
        call.text("Mobile")?.let { driver.mobile = it }
        call.text("Password")?.let { driver.password = it }
        for (key in listOf("UserName", "MobilePrefix", "Email", "Address", "NationalID")) {
            if (call.has(key)) driver.fields[key] = call.text(key)
        }
        call.text("DriverLicenseFile")?.let {
            val extension = call.str("DriverLicenseFileExtension")
            driver.fields["DriverLicenseFile"] = server.storeFile(it, extension)
            driver.fields["DriverLicenseFileExtension"] = extension
        }
    }

    private fun fillTruck(truck: Truck, call: StandInServer.Call) {
        call.text("TruckNumber")?.let { truck.number = it }
        if (call.has("Model")) truck.model = call.text("Model")
        call.text("LicenseFile")?.let {
            truck.licenseFileExtension = call.str("LicenseFileExtension")
            truck.licenseFile = server.storeFile(it, truck.licenseFileExtension)
        }
    }

    /** The checks of every fleet call: an active account (-14) whose role runs a fleet (-44). */
    private fun fleet(path: String, handler: (StandInServer.Call, Accounts.Account) -> Any) =
        server.post(path, auth = true) { call -> guarded(call, handler) }

    private fun guarded(call: StandInServer.Call, handler: (StandInServer.Call, Accounts.Account) -> Any): Any {
        val user = call.user!!
        return when {
            user.fields["UserAdminStatus"] != 1 -> status(-14, "This account is deactivated")
            !managesFleet(user) -> status(-44, "Your role no longer allows managing trucks")
            else -> handler(call, user)
        }
    }

    /** The owner's truck named by TruckID, or the answer that there is none. */
    private fun truckOf(owner: Accounts.Account, call: StandInServer.Call, then: (Truck) -> Any): Any =
        all.firstOrNull { it.id == call.int("TruckID") && it.ownerId == owner.id }?.let(then)
            ?: status(0, "No such truck")

    private fun driverOf(owner: Accounts.Account, call: StandInServer.Call, then: (Accounts.Account) -> Any): Any =
        drivers(owner).firstOrNull { it.id == call.int("DriverID") }?.let(then) ?: status(0, "No such driver")

    private fun newDriverFrom(owner: Accounts.Account, call: StandInServer.Call) =
        newDriver(owner, call.text("Mobile")!!, call.text("Password")!!).also { fill(it, call) }

    private fun routes() = with(server) {
        get("api/Trucks/GetAllTrucks", auth = true) { call ->
            guarded(call) { _, owner ->
                val search = call.text("TruckNo")
                val found = all.filter { it.ownerId == owner.id && (search == null || it.number.contains(search, true)) }
                val page = found.drop(call.int("PageNo") * PAGE_SIZE).take(PAGE_SIZE)
                val drivers = drivers(owner).map { mapOf("ID" to it.id, "Name" to it.fields["UserName"]) }
                status(if (page.isEmpty()) 0 else 1, if (page.isEmpty()) "No trucks found" else "",
                    "TrucksList" to page.map(::json), "DriversList" to drivers)
            }
        }
        fleet("api/Trucks/DeleteTruck") { call, owner ->
            truckOf(owner, call) { truck ->
                all.remove(truck)
                status(1, "The truck was deleted")
            }
        }
        fleet("api/Trucks/AddTruck") { call, owner ->
            val isNew = call.bool("IsNewDriver")
            val clash = used(call, null, null)
            when {
                clash != null -> status(clash.first, clash.second)
                isNew -> {
                    fillTruck(add(owner, call.text("TruckNumber")!!, null, newDriverFrom(owner, call)), call)
                    status(1, "The truck was added")
                }
                else -> driverOf(owner, call) { driver ->
                    fillTruck(add(owner, call.text("TruckNumber")!!, null, driver), call)
                    status(1, "The truck was added")
                }
            }
        }
        fleet("api/Trucks/EditTruck") { call, owner ->
            truckOf(owner, call) { truck ->
                val driver = server.accounts.byId(truck.driverId)!!
                val clash = used(call, driver, truck)
                if (clash != null) status(clash.first, clash.second)
                else {
                    fill(driver, call)
                    fillTruck(truck, call)
                    status(1, "The truck was updated")
                }
            }
        }
        fleet("api/Trucks/ChangeTruckDriverNewOne") { call, owner ->
            truckOf(owner, call) { truck ->
                val clash = used(call, null, truck)
                if (clash != null) status(clash.first, clash.second)
                else {
                    truck.driverId = newDriverFrom(owner, call).id
                    status(1, "The truck has a new driver")
                }
            }
        }
        fleet("api/Trucks/ChangeTruckDriverOldOne") { call, owner ->
            truckOf(owner, call) { truck ->
                driverOf(owner, call) { driver ->
                    truck.driverId = driver.id
                    status(1, "The truck has a new driver")
                }
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
