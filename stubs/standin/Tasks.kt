// Server stand-in (see StandInServer.kt): the runners' tasks. The tasks of the requests of Requests.kt
// (1 release letter, 2 assign trucks, 3 container pictures, 4 export statement), to which the fleet's
// trucks (Trucks.kt) may be assigned; reserving and updating a task, its trucks (whose drivers get a
// task on the request), the runners asked to help and its pictures.
package standin

import standin.StandInServer.Companion.status

class Tasks(private val server: StandInServer) {
    /** A runner asked to help on a task with number of its trucks or pictures; accepted once it says yes. */
    class Helper(val runnerId: Int, var number: Int, var accepted: Boolean = false)
    class Picture(val id: Int, val runnerId: Int, var file: String?, var extension: String?, var notes: String?, var containerNumber: String)
    /** count is the number of trucks (type 2) or containers (type 3) the task covers. */
    class Task(val id: Int, val request: Requests.Request, val type: Int, val count: Int) {
        var status = 1
        var runnerId = 0
        var attachFile: String? = null
        var attachFileExtension: String? = null
        var notes: String? = null
        var executionDate = "2030-01-15T08:00:00"
        /** Assigned trucks: (truck id, id of the runner who assigned it). */
        val trucks = ArrayList<Pair<Int, Int>>()
        val helpers = ArrayList<Helper>()
        val pictures = ArrayList<Picture>()
        fun helper(runnerId: Int) = helpers.firstOrNull { it.runnerId == runnerId }
    }

    val all = ArrayList<Task>()
    private var nextId = 1

    init {
        routes()
    }

    /** A request of Requests.kt; when first asked for, it gets a task of each type its sections show
     *  (export statements for exports only), each for its number of trucks. */
    fun request(id: Int): Requests.Request? = server.requests.all.firstOrNull { it.id == id }?.also { request ->
        if (all.none { it.request === request }) for (type in 1..(if (request.type == 2) 4 else 3)) {
            all.add(Task(nextId++, request, type, request.fields.get("NumberOfTrucks")?.asInt ?: 1))
        }
    }

    fun task(id: Int) = all.first { it.id == id }

    private fun statusText(status: Int, lang: Int) = if (lang == 2)
        listOf("", "نشطة", "محجوزة", "قيد التنفيذ", "منتهية")[status]
    else listOf("", "Active", "Reserved", "In progress", "Done")[status]

    private fun runner(account: Accounts.Account, number: Int = 0) =
        mapOf("ID" to account.id, "Name" to account.fields["UserName"], "AssignedNumber" to number)

    /** The task as the runner me sees it, under the names of every task model. */
    private fun view(task: Task, me: Int, lang: Int): Map<String, Any?> {
        val helper = task.helper(me)
        val trucks = task.trucks.mapNotNull { (id, _) -> server.trucks.all.firstOrNull { it.id == id }?.let(::truck) }
        return mapOf(
            "ID" to task.id, "Status" to task.status, "StatusText" to statusText(task.status, lang),
            "AttachFile" to task.attachFile, "AttachFileExtension" to task.attachFileExtension, "Notes" to task.notes,
            "ExecutionCount" to task.count, "ExecutionDate" to task.executionDate,
            "NoOfTrucks" to task.count, "NoOfContainers" to task.count,
            "AssignedByMe" to (task.runnerId == me || helper != null),
            "IsSubRunner" to (helper != null), "WaitReply" to (helper?.accepted == false),
            "TrucksList" to trucks, "DriversList" to trucks,
            "SupportRunnersList" to task.helpers.map { runner(server.accounts.byId(it.runnerId)!!, it.number) },
            "Pictures" to task.pictures.map {
                mapOf("ID" to it.id, "RunnerID" to it.runnerId, "AttachFile" to it.file,
                    "AttachFileExtension" to it.extension, "Notes" to it.notes, "ContainerNumber" to it.containerNumber)
            }
        )
    }

    /** The runners who may be asked for help: every runner but me. */
    private fun runners(me: Int) = generateSequence(1) { it + 1 }.map { server.accounts.byId(it) }
        .takeWhile { it != null }.filterNotNull().filter { it.type == 4 && it.id != me }.map { runner(it) }.toList()

    /** A fleet truck as the task screens show it. */
    private fun truck(truck: Trucks.Truck) = mapOf("ID" to truck.id, "TruckNumber" to truck.number,
        "DriverName" to server.accounts.byId(truck.driverId)?.fields?.get("UserName"))

    private fun main(me: Int, vararg lists: Pair<String, Any?>) = status(1, "",
        "Tasks" to mapOf("RunnersList" to runners(me), "IsCompanyMersic" to false, *lists,
            "TrucksList" to server.trucks.all.map(::truck)))

    /** Runs a change on a task the caller may work on, and answers the task as the caller now sees it. */
    private fun change(call: StandInServer.Call, types: IntRange, helperMay: Boolean, done: (Task, Int) -> String?): Any {
        val task = all.firstOrNull { it.id == call.int("TaskID") && it.type in types }
            ?: return status(-2, "No such task")
        val me = call.user!!.id
        val helper = task.helper(me)
        val refusal = when {
            task.status !in 2..3 -> "This task can no longer be changed"
            task.runnerId != me && !(helperMay && helper != null) -> "This task is not assigned to you"
            helper != null && !helper.accepted -> "Accept to help on this task first"
            else -> done(task, me)
        }
        return if (refusal != null) status(-36, refusal)
        else status(1, "The task was updated", "task" to view(task, me, call.int("Lang")))
    }

    /** The trucks chosen for a task: a helper's choice leaves the others' trucks as they are. */
    private fun assignTrucks(task: Task, me: Int, ids: List<Int>): String? {
        val helper = task.helper(me)
        if (ids.any { id -> server.trucks.all.none { it.id == id } }) return "Unknown truck"
        val kept = if (helper == null) emptyList() else task.trucks.filter { it.second != me }
        val mine = ids.filter { id -> kept.none { it.first == id } }
        if (helper != null && mine.size > helper.number) return "You may assign only ${helper.number} trucks"
        if (kept.size + mine.size > task.count) return "The task needs only ${task.count} trucks"
        val assigned = kept + mine.map { id -> id to (task.trucks.firstOrNull { it.first == id }?.second ?: me) }
        val before = task.trucks.map { it.first }
        task.trucks.clear()
        task.trucks.addAll(assigned)
        drivers(task, before)
        return null
    }

    /** The drivers of the trucks newly assigned to the task get a task on the request; those of the trucks taken off lose it. */
    private fun drivers(task: Task, before: List<Int>) {
        val now = task.trucks.map { it.first }
        for (truck in server.trucks.all) when {
            truck.id in now && truck.id !in before -> server.requests.assign(task.request, server.accounts.byId(truck.driverId)!!, truck.number)
            truck.id in before && truck.id !in now -> task.request.tasks.removeAll { it.truckNumber == truck.number }
        }
    }

    private fun removeTruck(task: Task, me: Int, truckId: Int): String? {
        val truck = task.trucks.firstOrNull { it.first == truckId } ?: return "This truck is not assigned to the task"
        if (task.runnerId != me && truck.second != me) return "You may remove only the trucks you assigned"
        val before = task.trucks.map { it.first }
        task.trucks.remove(truck)
        drivers(task, before)
        return null
    }

    private fun savePicture(call: StandInServer.Call, task: Task, me: Int): String? {
        val number = call.str("ContainerNumber")?.trim().orEmpty()
        val file = call.str("AttachFile")?.takeIf { it.isNotEmpty() }
        val picture = if (call.has("PicID")) task.pictures.firstOrNull { it.id == call.int("PicID") }
            ?: return "No such picture" else null
        val mine = task.pictures.count { it.runnerId == me }
        return when {
            number.isEmpty() -> "Enter the container number"
            task.pictures.any { it !== picture && it.containerNumber == number } -> "This container already has a picture"
            picture == null && file == null -> "Attach the container picture"
            picture == null && task.pictures.size >= task.count -> "Every container of the task has its picture"
            picture == null && task.helper(me)?.let { mine >= it.number } == true -> "You may add only ${task.helper(me)!!.number} pictures"
            else -> {
                val saved = picture ?: Picture(nextId++, me, null, null, null, number).also { task.pictures.add(it) }
                file?.let {
                    saved.extension = call.str("AttachFileExtension")
                    saved.file = server.storeFile(it, saved.extension)
                }
                saved.notes = call.str("Notes")
                saved.containerNumber = number
                null
            }
        }
    }

    private fun routes() = with(server) {
        get("api/Tasks/GetTasksForRequest", auth = true) { call ->
            val request = request(call.int("RequestID")) ?: return@get status(-2, "No such request")
            val me = call.user!!.id
            val lang = call.int("Lang")
            val first = { type: Int -> all.firstOrNull { it.request === request && it.type == type }?.let { view(it, me, lang) } }
            main(me, "ReleaseLetterTask" to first(1), "AssignDriversTask" to first(2),
                "ContainerPicturesTask" to first(3), "ExportStatementTask" to first(4))
        }
        get("api/Tasks/GetTasksForRequestByType", auth = true) { call ->
            val request = request(call.int("RequestID")) ?: return@get status(-2, "No such request")
            val type = call.int("TaskType")
            val key = listOf("", "ReleaseLettersTasks", "AssignTrucksTasks", "ContainerPicturesTasks", "ExportStatementTasks")[type]
            val me = call.user!!.id
            main(me, key to all.filter { it.request === request && it.type == type }.map { view(it, me, call.int("Lang")) })
        }
        post("api/Tasks/ReserveTask", auth = true) { call ->
            val task = all.firstOrNull { it.id == call.int("TaskID") } ?: return@post status(-2, "No such task")
            if (task.status != 1) return@post status(-35, "This task was reserved meanwhile")
            task.runnerId = call.user!!.id
            task.status = 2
            status(1, "The task is reserved for you", "task" to view(task, task.runnerId, call.int("Lang")))
        }
        post("api/Tasks/UpdateTask", auth = true) { call ->
            change(call, 1..4, helperMay = false) { task, _ ->
                val file = call.str("AttachFile")
                when {
                    call.int("Status") !in 3..4 -> "Choose the task status"
                    (task.type == 1 || task.type == 4) && file == null && task.attachFile == null -> "Attach the document"
                    else -> {
                        file?.let {
                            task.attachFileExtension = call.str("AttachFileExtension")
                            task.attachFile = storeFile(it, task.attachFileExtension)
                        }
                        task.notes = call.str("Notes")
                        task.status = call.int("Status")
                        null
                    }
                }
            }
        }
        for ((path, key) in listOf("AssignTrucks" to "TrucksIDs", "AssignDrivers" to "DriversIDs")) {
            post("api/Tasks/$path", auth = true) { call ->
                change(call, 2..2, helperMay = true) { task, me ->
                    assignTrucks(task, me, call.body.getAsJsonArray(key).map { it.asInt })
                }
            }
        }
        for ((path, key) in listOf("DeleteTruckFromAssign" to "TruckID", "DeleteDriverFromAssign" to "DriverID")) {
            post("api/Tasks/$path", auth = true) { call ->
                change(call, 2..2, helperMay = true) { task, me -> removeTruck(task, me, call.int(key)) }
            }
        }
        post("api/Tasks/AssignRunner", auth = true) { call ->
            change(call, 2..3, helperMay = false) { task, me ->
                val helper = server.accounts.byId(call.int("RunnerID"))
                val number = call.int("Number")
                when {
                    helper == null || helper.type != 4 || helper.id == me -> "Unknown runner"
                    number < 1 || number > task.count -> "The number must be between 1 and ${task.count}"
                    else -> {
                        task.helpers.removeAll { it.runnerId == helper.id }
                        task.helpers.add(Helper(helper.id, number))
                        null
                    }
                }
            }
        }
        for ((path, accept) in listOf("AcceptHelp" to true, "RejectHelp" to false)) {
            post("api/Tasks/$path", auth = true) { call ->
                val task = all.firstOrNull { it.id == call.int("TaskID") } ?: return@post status(-2, "No such task")
                val me = call.user!!.id
                val helper = task.helper(me)
                if (helper == null || helper.accepted) return@post status(-36, "No request for help on this task")
                if (accept) helper.accepted = true else task.helpers.remove(helper)
                status(1, if (accept) "You are helping on this task" else "You declined to help",
                    "task" to view(task, me, call.int("Lang")))
            }
        }
        post("api/Tasks/AddContainerImage", auth = true) { call ->
            change(call, 3..3, helperMay = true) { task, me -> savePicture(call, task, me) }
        }
    }
}
