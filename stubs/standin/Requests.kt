// Server stand-in (see StandInServer.kt): the requests. The requests each role sees (the requester's
// company, every request for the runners, a driver's tasks) with paging and filters, details, the
// drivers' answers, delivery steps, bills and problems, tracks, notifications, the contact page and
// its messages, the info pages and the devices' push tokens.
package standin

import com.google.gson.JsonObject
import standin.StandInServer.Companion.status
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class Requests(private val server: StandInServer) {
    /** A driver's part of a request. accept: -1 rejected, 0 waiting, 1 accepted. delivery: -1 not
     *  started, 0 cancelled, 1 on the way, 2 arrived, 4 stuffed (export), 3 ended. */
    class Task(val id: Int, val driver: Accounts.Account, val truckNumber: String?) {
        var accept = 0
        var delivery = -1
        var containerPics = 0
    }

    class Bill(val id: Int, val driverId: Int, var file: String, var extension: String?, var note: String?)

    /** status: 1 sent, 2 in operation, 3 with the runners, 4 with the drivers, 5 done, -3 cancelled. */
    class Request(val id: Int, val type: Int, val owner: Accounts.Account) {
        var status = 1
        var statusDate = now()
        /** When it was made (the dashboard counts it by its day). */
        var date = now()
        /** What the requester filled in (AddRequests.kt), under the names the details read (ShippingLineID, ...). */
        val fields = JsonObject()
        val tasks = ArrayList<Task>()
        val bills = ArrayList<Bill>()
        /** The runners' attachments: (address, extension). */
        val files = ArrayList<Pair<String, String>>()
        /** The drivers who reported a problem. */
        val problems = ArrayList<Int>()
    }

    class Notification(val type: Int, val destId: Int, val title: String, val body: String, val date: String)

    private val shippingLines get() = server.addRequests.shippingLines.associate { it.id to it.en }
    val all = ArrayList<Request>()
    private val notifications = HashMap<Int, MutableList<Notification>>()
    /** Messages sent from the contact page: (user id, text). */
    val messages = ArrayList<Pair<Int, String>>()
    private var nextId = 1

    init {
        routes()
    }

    /** A new request of a requester: type 1 import, 2 export. */
    fun add(owner: Accounts.Account, type: Int, vararg fields: Pair<String, Any?>): Request {
        val request = Request(all.size + 1, type, owner)
        fields.forEach { (key, value) -> request.fields.add(key, server.gson.toJsonTree(value)) }
        all.add(request)
        return request
    }

    /** Gives a driver a task in the request (the runners do it); he is told. */
    fun assign(request: Request, driver: Accounts.Account, truckNumber: String? = null): Task {
        val task = Task(nextId++, driver, truckNumber)
        request.tasks.add(task)
        if (request.status in 1..2) setStatus(request, 3)
        notify(driver, 13, request.id, "New task", "You have a task in request ${request.id}")
        return task
    }

    fun notify(account: Accounts.Account, type: Int, destId: Int, title: String, body: String) {
        notifications.getOrPut(account.id) { ArrayList() }.add(0, Notification(type, destId, title, body, now()))
    }

    fun notificationsOf(account: Accounts.Account): List<Notification> = notifications[account.id].orEmpty()

    private fun setStatus(request: Request, status: Int) {
        request.status = status
        request.statusDate = now()
    }

    private fun visibleTo(account: Accounts.Account, request: Request) = when (account.type) {
        3 -> request.owner === account || request.owner.fields["CompanyID"]?.equals(account.fields["CompanyID"]) == true
        4 -> true
        else -> request.tasks.any { it.driver === account && it.accept != -1 }
    }

    private fun find(call: StandInServer.Call, key: String) =
        all.firstOrNull { it.id == call.int(key) && visibleTo(call.user!!, it) }

    /** The request as a list row: what the requester filled in, with its texts in the asked language, and its status. */
    private fun row(request: Request, lang: Int) = server.addRequests.details(request, lang).apply {
        addProperty("RequestID", request.id)
        addProperty("RequestType", request.type)
        addProperty("RequestStatus", request.status)
        addProperty("RequestStatusText", STATUS_TEXT[request.status])
    }

    /** The request as the driver of the task sees it. */
    private fun row(request: Request, task: Task, lang: Int) = row(request, lang).apply {
        addProperty("TaskID", task.id)
        addProperty("AcceptStatusDriver", task.accept)
        addProperty("DeliveryStatus", task.delivery)
        addProperty("HaveContainerPics", task.containerPics)
    }

    private fun details(request: Request, account: Accounts.Account, lang: Int): JsonObject {
        val task = request.tasks.firstOrNull { it.driver === account }
        return (if (task == null) row(request, lang) else row(request, task, lang)).apply {
            add("Bills", server.gson.toJsonTree(request.bills.map { bill(it) }))
        }
    }

    private fun bill(bill: Bill) =
        mapOf("ID" to bill.id, "AttachFile" to bill.file, "AttachFileExtension" to bill.extension, "Note" to bill.note)

    private fun page(call: StandInServer.Call, rows: List<Pair<Request, JsonObject>>): Any {
        val lines = call.str("ShippingLineIDs").orEmpty().split(",").filter { it.isNotBlank() }.map { it.trim().toInt() }
        val previous = call.int("CurrentRequests") == 2
        val chosen = rows.filter { (request, row) ->
            (!call.has("RequestID") || request.id == call.int("RequestID")) &&
                (lines.isEmpty() || request.fields.get("ShippingLineID")?.asInt in lines) &&
                previous == (request.status == 5 || request.status == -3 || row.get("DeliveryStatus")?.asInt == 3)
        }.sortedByDescending { it.first.id }.map { it.second }
        val slice = chosen.drop(call.int("PageNo") * PAGE).take(PAGE)
        return if (slice.isEmpty()) status(0, "No requests found", "RequestsList" to slice)
        else status(1, "", "RequestsList" to slice)
    }

    /** A driver's step on his accepted task: from one of the delivery states to the next. */
    private fun step(call: StandInServer.Call, from: Set<Int>, to: Int, done: String, key: String = "Request"): Any {
        val request = find(call, "RequestID")
        val task = request?.tasks?.firstOrNull { it.id == call.int("TaskID") && it.driver === call.user }
        if (request == null || task == null || task.accept != 1 || task.delivery !in from) {
            return status(0, "This step is not possible now", key to null)
        }
        if (to == 0 && task.containerPics == 1) return status(0, "The container pictures are taken already", key to null)
        task.delivery = to
        when {
            to == 1 -> {
                setStatus(request, 4)
                notify(request.owner, 6, request.id, "On the way", "A driver is on the way for request ${request.id}")
            }
            to == 3 && request.tasks.filter { it.accept == 1 }.all { it.delivery == 3 } -> {
                setStatus(request, 5)
                notify(request.owner, 8, request.id, "Delivered", "Request ${request.id} is done")
            }
        }
        return status(1, done, key to row(request, task, call.int("Lang")))
    }

    private fun answer(call: StandInServer.Call, accept: Int, done: String): Any {
        val task = find(call, "RequestID")?.tasks?.firstOrNull { it.id == call.int("TaskID") && it.driver === call.user }
        if (task == null || task.accept != 0) return status(0, "This task was answered already")
        task.accept = accept
        return status(1, done)
    }

    private fun routes() = with(server) {
        get("api/Requests/RequesterRequests", auth = true) { call ->
            page(call, all.filter { visibleTo(call.user!!, it) }.map { it to row(it, call.int("Lang")) })
        }
        get("api/Requests/RunnerRequests", auth = true) { call -> page(call, all.map { it to row(it, call.int("Lang")) }) }
        get("api/Requests/DriverRequests", auth = true) { call ->
            page(call, all.flatMap { request ->
                request.tasks.filter { it.driver === call.user && it.accept != -1 }.map { request to row(request, it, call.int("Lang")) }
            })
        }
        get("api/Requests/ShippingLines", auth = true) {
            status(1, "", "ShippingLines" to shippingLines.map { (id, name) ->
                mapOf("ID" to id, "RecordStauts" to 1, "Title" to name, "TitleEN" to name, "RequestType" to 0, "Name" to name)
            })
        }
        post("api/Requests/AcceptDriverAssign", auth = true) { call -> answer(call, 1, "You accepted the task") }
        post("api/Requests/RejectDriverAssign", auth = true) { call -> answer(call, -1, "You rejected the task") }
        post("api/Requests/StartDelivery", auth = true) { call -> step(call, setOf(-1, 0), 1, "The delivery started") }
        post("api/Requests/ArrivedDelivery", auth = true) { call -> step(call, setOf(1), 2, "You arrived") }
        post("api/Requests/StuffingStatus", auth = true) { call ->
            if (find(call, "RequestID")?.type != 2) status(0, "Only an export container is stuffed", "RequestDetails" to null)
            else step(call, setOf(2), 4, "The container is stuffed", "RequestDetails")
        }
        post("api/Requests/EndDelivery", auth = true) { call ->
            step(call, setOf(if (find(call, "RequestID")?.type == 2) 4 else 2), 3, "The delivery ended")
        }
        post("api/Requests/CancelDelivery", auth = true) { call -> step(call, setOf(1, 2, 4), 0, "The delivery was cancelled") }
        get("api/Requests/RequestDetails", auth = true) { call ->
            val request = find(call, "RequestID")
            if (request == null) status(-1, "No such request")
            else status(1, "", "RequestDetails" to details(request, call.user!!, call.int("Lang")))
        }
        post("api/Requests/CancelRequest", auth = true) { call ->
            // The request's id comes as "ID"; "RequestID" carries the user's id.
            val request = find(call, "ID")
            when {
                request == null || call.user!!.type != 3 -> status(0, "No such request")
                request.status != 1 -> status(0, "This request can no longer be cancelled")
                else -> {
                    setStatus(request, -3)
                    status(1, "Your request was cancelled")
                }
            }
        }
        post("api/Requests/AddDriverBill", auth = true) { call ->
            val request = find(call, "RequestID")
            val driverId = call.user!!.id
            val old = if (!call.has("ReceiptID")) null
            else request?.bills?.firstOrNull { it.id == call.int("ReceiptID") && it.driverId == driverId }
            when {
                request == null || request.tasks.none { it.driver === call.user && it.accept == 1 } -> status(0, "No such task")
                call.str("AttachFile").isNullOrEmpty() -> status(0, "Attach the bill's picture")
                call.has("ReceiptID") && old == null -> status(0, "No such bill")
                else -> {
                    val file = storeFile(call.str("AttachFile")!!, call.str("AttachFileExtension"))
                    if (old == null) request.bills.add(Bill(nextId++, driverId, file, call.str("AttachFileExtension"), call.str("Notes")))
                    else old.apply { this.file = file; extension = call.str("AttachFileExtension"); note = call.str("Notes") }
                    status(1, "The bill was saved", "Receipts" to request.bills.map { bill(it) })
                }
            }
        }
        post("api/Requests/ReportProblem", auth = true) { call ->
            val request = find(call, "RequestID")
            if (request == null || call.user!!.type != 5) status(0, "No such task")
            else {
                request.problems.add(call.user.id)
                notify(request.owner, 10, request.id, "A problem", "A driver reported a problem with request ${request.id}")
                status(1, "Your problem was reported")
            }
        }
        get("api/Requests/TrackRequest", auth = true) { call ->
            val request = find(call, "RequestID")
            if (request == null) status(0, "No such request") else status(1, "", "RequestTrackModel" to track(request))
        }
        get("api/Notifications/List", auth = true) { call ->
            val slice = notificationsOf(call.user!!).drop(call.int("PageNo") * PAGE).take(PAGE).map {
                mapOf("NotificationType" to it.type, "DestID" to it.destId, "Title" to it.title, "Body" to it.body, "CreatedDate" to it.date)
            }
            if (slice.isEmpty()) status(0, "No notifications", "NotificationList" to slice)
            else status(1, "", "NotificationList" to slice)
        }
        post("api/Notifications/DeviceToken", auth = true) { call ->
            call.user!!.fields["DeviceToken"] = call.str("Token")
            call.user.fields["DeviceType"] = call.int("DeviceType")
            status(1, "")
        }
        post("api/Notifications/AllowNotification", auth = true) { call ->
            call.user!!.fields["AllowNotification"] = call.bool("AlowOrNot")
            status(1, "")
        }
        get("api/Info/ContactUs", auth = true) {
            status(1, "", "Page" to mapOf("Mobile" to "+966112345678", "Email" to "support@caldeza.example",
                "WebsiteUrl" to "https://caldeza.example", "TwitterUrl" to "https://twitter.com/caldeza",
                "InstegramUrl" to "https://instagram.com/caldeza"))
        }
        post("api/Info/ContactMessage", auth = true) { call ->
            val text = call.str("Message").orEmpty()
            if (text.isBlank()) status(0, "Write your message")
            else {
                messages.add(call.user!!.id to text)
                status(1, "Your message was sent")
            }
        }
        get("api/Info/Page") { call ->
            val page = PAGES[call.int("PageID")]?.get(if (call.int("Lang") == 2) 1 else 0)
            if (page == null) status(0, "No such page") else status(1, "", "Title" to page.first, "Content" to page.second)
        }
    }

    private fun track(request: Request) = mapOf(
        "ID" to request.id, "StatusDate" to request.statusDate, "StatusText" to STATUS_TEXT[request.status],
        "StatusCode" to request.status,
        "AttachedFiles" to request.files.map { mapOf("AttachFile" to it.first, "AttachFileExtension" to it.second) },
        "DriverReceipts" to request.bills.map { mapOf("AttachFile" to it.file, "AttachFileExtension" to it.extension) },
        "DriversTrackList" to request.tasks.filter { it.delivery in setOf(1, 2, 4) }.map {
            // The last location the driver sent (DriverStatus.kt), 0 where he sent none.
            val last = server.driverStatus.locations[it.driver.id]?.lastOrNull()
            mapOf("DriverID" to it.driver.id, "DriverName" to it.driver.fields["UserName"], "DriverMobile" to it.driver.mobile,
                "Lat" to (last?.lat ?: 0.0), "Long" to (last?.long ?: 0.0),
                "TruckID" to it.id, "TruckNumber" to it.truckNumber)
        }
    )

    companion object {
        const val PAGE = 10
        val STATUS_TEXT = mapOf(1 to "Sent", 2 to "In operation", 3 to "With the runners", 4 to "With the drivers",
            5 to "Done", -3 to "Cancelled")
        /** The info pages by id (1 about, 2 terms, 3 privacy): (title, text) in English and Arabic. */
        val PAGES = mapOf(
            1 to listOf("About us" to "Caldeza moves containers between ports and customers.", "من نحن" to "كالديزا تنقل الحاويات بين الموانئ والعملاء."),
            2 to listOf("Terms and conditions" to "Requests are carried out as agreed in the contract.", "الشروط والأحكام" to "تنفذ الطلبات كما اتفق في العقد."),
            3 to listOf("Privacy policy" to "Your data is used only to carry out your requests.", "سياسة الخصوصية" to "تستخدم بياناتك لتنفيذ طلباتك فقط.")
        )

        private fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
    }
}
