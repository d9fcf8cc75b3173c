/*
 * Drives the runner task screens under Robolectric against the server held by the StandIn rule.
 * Before each test, request() adds a request for two trucks, registers its tasks and adds three
 * fleet trucks. Helpers then find tasks by type, mark them reserved, open screens with the request
 * id and type, answer file pickers and let the main looper run. The tests cover which sections
 * show, loading each task list, reserving and finishing a release letter, saving an export
 * statement with a PDF, rebinding recycled rows, assigning trucks and a helper, a helper accepting
 * and declining, and adding then editing a container picture. Most tests check both the screen and
 * the server's task records.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerPicturesTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.DriverTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.ReleaseLetterTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.domain.models.pies.tasksResponse.TruckDetailsInTasks
import com.caldeza.services.listener
import com.caldeza.services.row
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.assignTruckTasks.AssignTrucksTasksActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.assignTruckTasks.adapter.AssignTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.containerImagesTasks.ContainerImagesTaskActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.containerImagesTasks.adapter.ContainerImagesTaskAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.exportStatementTasks.ExportStatementTasksActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.exportStatementTasks.adapter.ExportStatementTasksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen.AllTasksSectionsActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen.RunnersTasksActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.releaseLettersTasKs.ReleaseLettersTasksActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.releaseLettersTasKs.adapter.ReleaseLetterAdapter
import com.caldeza.services.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Tasks
import java.io.File

/**
 * With GraphicsMode NATIVE, Bitmap and drawing use real native graphics, so the PNG written by
 * picture() holds real image data.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TasksTest {
    @get:Rule
    val standIn = StandIn()
    /**
     * These are getters, so each use reads the current application and the current server tasks,
     * not a value fixed when the test object is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val tasks get() = standIn.server.tasks
    /**
     * request() sets this before each test. open() passes it to every screen, and the section test
     * compares it with the shown id.
     */
    private var requestId = 0

    /** An export request for two trucks with its tasks, and three fleet trucks that may be assigned to it. */
    @Before
    fun request() {
        val server = standIn.server
        // requests.add returns the new request, and only its id is kept for the screens' intents.
        // The request asks for two trucks through NumberOfTrucks.
        requestId = server.requests.add(server.accounts.byId(1)!!, 2, "NumberOfTrucks" to 2).id
        // The request's tasks are registered here, and task(type) finds them later by their type.
        tasks.request(requestId)
        // Three trucks are added, so the assign test can pick one more than the two the request
        // needs.
        for (number in listOf("ABC 1234", "XYZ 5678", "LMN 9012")) server.trucks.add(server.accounts.byId(2)!!, number, null, server.accounts.byId(3)!!)
    }

    /**
     * first() throws NoSuchElementException when no task has that type, so a wrong type fails the
     * test at once.
     */
    private fun task(type: Int) = tasks.all.first { it.type == type }

    /** Reserved by the runner, as the reserve test shows from the screen. */
    private fun reserved(type: Int) = task(type).apply { status = 2; runnerId = 2 }

    /**
     * Every screen gets the request id under REQUEST_ID_KEY and a requestType, which is 0 unless
     * given. The section test passes 1 and 2.
     */
    private fun <T : Activity> open(screen: Class<T>, requestType: Int = 0): T = Robolectric.buildActivity(
        screen, Intent(app, screen).putExtra("REQUEST_ID_KEY", requestId).putExtra("requestType", requestType)
    ).setup().get()

    private fun View.click(id: Int) = requireViewById<View>(id).performClick()

    /**
     * ShadowDialog keeps only the last dialog shown, so this must be read right after the click
     * that opened the wanted dialog.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Answers the picker the screen opened with the file at uri. */
    private fun Activity.pick(uri: Uri) {
        // nextStartedActivityForResult takes the picker intent along with its request code.
        // receiveResult needs that code to route the result back to the screen.
        val request = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Each call writes a 40 by 30 PNG into the cache dir and returns its file Uri. The tests still
     * expect the saved tasks to report a jpg extension.
     */
    private fun picture(): Uri = Uri.fromFile(File(app.cacheDir, "picture.png").apply {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream())
    })

    /** Picks a picture from the gallery through the attach dialogs the screen shows. */
    private fun Activity.pickPicture() {
        // Only the gallery button is pressed here. Callers first open the attach dialog, and the
        // release letter test also presses btnSelectImage before this.
        latestDialog().requireViewById<View>(R.id.btnSelectGallery).performClick()
        pick(picture())
    }

    /** Lets the list lay out again, so its rows show what changed. */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * This is null until a toast has been shown. The truck test polls it for its limit message.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun sectionsFollowTheSpecialtyAndTheRequestTypeAndOpenTheirScreens() {
        standIn.signIn(4, "+966500000002")
        // With requestType 1 the export statements card is expected GONE. The id line is the
        // requestIDTitle string with the id appended; for a requestId of 7 it is that title
        // followed by 7.
        val import = open(AllTasksSectionsActivity::class.java, 1)
        assertEquals(View.GONE, import.requireViewById<View>(R.id.containerExportsStatementsSectionsCard).visibility)
        assertEquals(import.getString(R.string.requestIDTitle) + requestId, import.requireViewById<TextView>(R.id.tvRequestId).text.toString())

        val export = open(AllTasksSectionsActivity::class.java, 2)
        val sections = listOf(
            R.id.containerReleaseLettersSections to ReleaseLettersTasksActivity::class.java,
            R.id.containerExportsStatementsSections to ExportStatementTasksActivity::class.java,
            R.id.containerAssignTrucksSections to AssignTrucksTasksActivity::class.java,
            R.id.containerContainersImagesSections to ContainerImagesTaskActivity::class.java
        )
        // Each card must be visible for requestType 2. Clicking it must start its own screen and
        // pass the same request id on.
        for ((id, screen) in sections) {
            assertEquals(View.VISIBLE, export.requireViewById<View>(id).visibility)
            export.requireViewById<View>(id).performClick()
            val started = shadowOf(export).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            assertEquals(requestId, started.getIntExtra("REQUEST_ID_KEY", 0))
        }

        // After RunnerSpecialist on account 2 is set to 1 and the account signs in again, only the
        // release letters card is expected to stay visible.
        standIn.server.accounts.byId(2)!!.fields["RunnerSpecialist"] = 1
        standIn.signIn(4, "+966500000002")
        val letters = open(AllTasksSectionsActivity::class.java, 2)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE),
            sections.map { letters.requireViewById<View>(it.first).visibility })
    }

    @Test
    fun eachSectionAndTheRunnersTasksScreenLoadTheRequestsTasks() {
        standIn.signIn(4, "+966500000002")
        val lists = listOf(
            Triple(ReleaseLettersTasksActivity::class.java, R.id.rvReleaseLetter, R.id.btnActionReleaseLetter),
            Triple(ExportStatementTasksActivity::class.java, R.id.rvExportStatement, R.id.btnActionExportStatement),
            Triple(AssignTrucksTasksActivity::class.java, R.id.rvAssignTrucks, R.id.btnActionAssignDrivers),
            Triple(ContainerImagesTaskActivity::class.java, R.id.rvContainerImagesTask, R.id.btnActionContainerImage)
        )
        // On each list, the first row of a task nobody has reserved yet shows the reserve label on
        // its action button.
        for ((screen, list, action) in lists) {
            val row = open(screen).requireViewById<RecyclerView>(list).row(0)
            assertEquals(app.getString(R.string.reserve), row.requireViewById<TextView>(action).text.toString())
        }

        val all = open(RunnersTasksActivity::class.java)
        // The main task container is polled until it is visible. The four cards and the release
        // letter status are read only after that.
        waitUntil { all.requireViewById<View>(R.id.containerMainTasks).visibility == View.VISIBLE }
        for (card in listOf(R.id.containerMainReleaseLetter, R.id.containerMainExportStatement,
                R.id.containerMainAssignDriver, R.id.containerMainImageContainer)) {
            assertEquals(View.VISIBLE, all.requireViewById<View>(card).visibility)
        }
        // Active is the expected status text for the release letter, which has not been reserved
        // at this point.
        assertEquals("Active", all.requireViewById<TextView>(R.id.tvReleaseLetterStatus).text.toString())
    }

    @Test
    fun aReleaseLetterIsReservedThenDoneWithANoteAndAPicture() {
        standIn.signIn(4, "+966500000002")
        val screen = open(ReleaseLettersTasksActivity::class.java)
        val list = screen.requireViewById<RecyclerView>(R.id.rvReleaseLetter)
        // Reserving turns the button's label to save, and the server task gets status 2 with
        // runner 2.
        list.row(0).click(R.id.btnActionReleaseLetter)
        waitUntil { list.row(0).requireViewById<TextView>(R.id.btnActionReleaseLetter).text == app.getString(R.string.save) }
        assertEquals(2 to 2, task(1).status to task(1).runnerId)

        // This opens the attach choice. btnSelectImage leads on to the dialog whose gallery button
        // pickPicture presses.
        list.row(0).click(R.id.containerAttachedReleaseLetterListener)
        latestDialog().requireViewById<View>(R.id.btnSelectImage).performClick()
        screen.pickPicture()
        // The row is looked up again after settle, because its views may have been rebound with
        // the picked file before the note and status are typed.
        settle()
        list.row(0).requireViewById<EditText>(R.id.etReleaseLetterNote).setText("Original received")
        // Spinner position 2 is expected to end with status 4 on the server and Done in the row.
        list.row(0).requireViewById<Spinner>(R.id.spinnerReleaseLetterStatus).setSelection(2)
        list.row(0).click(R.id.btnActionReleaseLetter)
        waitUntil { list.row(0).requireViewById<TextView>(R.id.tvReleaseLetterStatus).text == "Done" }
        assertEquals(4, task(1).status)
        assertEquals("Original received", task(1).notes)
        // The PNG from picture() is stored with the extension jpg.
        assertEquals("jpg", task(1).attachFileExtension)
    }

    @Test
    fun anExportStatementIsSavedWithAPdf() {
        standIn.signIn(4, "+966500000002")
        // The task is already reserved, so the first click on the action button is a save. With no
        // file attached, it shows the attach error instead.
        reserved(4)
        val screen = open(ExportStatementTasksActivity::class.java)
        val list = screen.requireViewById<RecyclerView>(R.id.rvExportStatement)
        list.row(0).click(R.id.btnActionExportStatement)
        waitUntil { list.row(0).requireViewById<View>(R.id.tvAttachExportStatemnetError).visibility == View.VISIBLE }

        list.row(0).click(R.id.containerAttachedExportStatementListener)
        latestDialog().requireViewById<View>(R.id.btnSelectFile).performClick()
        val pdf = File(app.cacheDir, "statement.pdf").apply { writeText("%PDF-1.4 statement") }
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(app, "com.caldeza.services", pdf)
        // read through a stream: closing the provider's file descriptor needs java.io opened on Java 17
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { pdf.inputStream() }
        screen.pick(uri)
        settle()
        list.row(0).requireViewById<EditText>(R.id.etExportStatementNote).setText("Stamped")
        // Spinner position 1 is expected to give status 3, which the wait below polls on the
        // server.
        list.row(0).requireViewById<Spinner>(R.id.spinnerExportStatementStatus).setSelection(1)
        list.row(0).click(R.id.btnActionExportStatement)
        // The wait polls the server task rather than the row, so the extension and note checks
        // read the finished save.
        waitUntil { task(4).status == 3 }
        assertEquals("pdf", task(4).attachFileExtension)
        assertEquals("Stamped", task(4).notes)
    }

    @Test
    fun aRecycledRowShowsAndEditsOnlyItsOwnTask() {
        standIn.signIn(4, "+966500000002")
        // A plain activity only gives the row views a parent and a context; no task screen is
        // opened here.
        val parent = FrameLayout(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())

        // release letters: a done PDF, an editable one whose note is typed, a done picture
        val letters = arrayListOf(ReleaseLetterTaskModel(1, 4, attachFileExtension = "pdf"),
            ReleaseLetterTaskModel(2, 2, assignedByMe = true), ReleaseLetterTaskModel(3, 4))
        // Each adapter gets its own listener() and list. One view holder is created and bound to
        // several positions in turn, as a RecyclerView does when it recycles a row.
        val letterAdapter = ReleaseLetterAdapter(listener(), letters)
        val letter = letterAdapter.onCreateViewHolder(parent, 0)
        letterAdapter.onBindViewHolder(letter, 0)
        letterAdapter.onBindViewHolder(letter, 1)
        assertEquals(View.VISIBLE, letter.viewBinding.ivAttackFileReleaseLetter.visibility)
        // After the rebind, typing must write tempNote only into the task at position 1. The first
        // and third tasks keep empty notes, so no binding left from position 0 may write to them.
        letter.viewBinding.etReleaseLetterNote.setText("Copy received")
        assertEquals(listOf("", "Copy received", ""), letters.map { it.tempNote })
        // The last letter is done but has no attachFileExtension. After a row that showed a file,
        // it is expected to show the placeholder instead.
        letterAdapter.onBindViewHolder(letter, 2)
        assertEquals(View.VISIBLE, letter.viewBinding.ivAttachReleaseLetterPlaceHolder.visibility)

        // export statements: a done one, then an editable one
        val statements = arrayListOf(ReleaseLetterTaskModel(4, 4), ReleaseLetterTaskModel(5, 2, assignedByMe = true))
        // Export statements use the same ReleaseLetterTaskModel type as release letters.
        val statementAdapter = ExportStatementTasksAdapter(listener(), statements)
        val statement = statementAdapter.onCreateViewHolder(parent, 0)
        statementAdapter.onBindViewHolder(statement, 0)
        statementAdapter.onBindViewHolder(statement, 1)
        assertEquals(View.VISIBLE, statement.viewBinding.ivAttackExportStatement.visibility)
        // The note must reach only the second statement, which is the one bound last.
        statement.viewBinding.etExportStatementNote.setText("Stamped")
        assertEquals(listOf("", "Stamped"), statements.map { it.tempNote })

        // assigning trucks: another runner's task with a truck and a helper, a pending one with neither, one of mine
        val trucks = arrayListOf(DriverTaskModel(6, 2, trucksList = listOf(TruckDetailsInTasks(1, "ABC 1234")),
            supportRunnersList = listOf(Runner(9, "Helper"))), DriverTaskModel(7, 1), DriverTaskModel(8, 3, assignedByMe = true))
        // The truck and picture adapters also take StandIn's preferences.
        val truckAdapter = AssignTrucksAdapter(listener(), trucks, standIn.preferences)
        val truck = truckAdapter.onCreateViewHolder(parent, 0)
        truckAdapter.onBindViewHolder(truck, 0)
        // Binding the second task, after the first task's truck and helper, must empty both inner
        // lists. An adapter that is missing counts as zero items.
        truckAdapter.onBindViewHolder(truck, 1)
        assertEquals(0, truck.viewBinding.recyclerAssignedDrivers.adapter?.itemCount ?: 0)
        assertEquals(0, truck.viewBinding.recyclerAssignedRunnerForDriverTask.adapter?.itemCount ?: 0)
        assertTrue(truck.viewBinding.btnActionAssignDrivers.isEnabled)
        truckAdapter.onBindViewHolder(truck, 2)
        // Only the third task, which is assignedByMe and bound last, takes the note.
        truck.viewBinding.etAssignDriversNote.setText("Gate 4")
        assertEquals(listOf("", "", "Gate 4"), trucks.map { it.tempNote })

        // container pictures: a helper's finished task offers no upload
        val pictures = arrayListOf(ContainerPicturesTaskModel(10, 5, supportRunnersList = listOf(Runner(2, "Runner", 1)),
            waitReply = false, isSubRunner = true, noOfContainers = 1, executionCount = 1, assignedByMe = false))
        val pictureAdapter = ContainerImagesTaskAdapter(listener(), pictures, standIn.preferences)
        // With noOfContainers and executionCount both 1, waitReply false and isSubRunner true, the
        // upload button is expected to be GONE.
        val picture = pictureAdapter.onCreateViewHolder(parent, 0).also { pictureAdapter.onBindViewHolder(it, 0) }
        assertEquals(View.GONE, picture.viewBinding.btnUploadContainerImage.visibility)
    }

    @Test
    fun trucksAndAHelperAreAssignedAndATruckIsRemoved() {
        standIn.signIn(4, "+966500000002")
        // Two runner accounts are created. The search for sam below is expected to match only
        // Sami, whose id ends up as the task's helper.
        standIn.server.accounts.create(4, "+966500000009", "123456789", "UserName" to "Helper")
        val helper = standIn.server.accounts.create(4, "+966500000008", "123456789", "UserName" to "Sami")
        // reserved(2) sets the status and runner directly on the server, so the screen opens on a
        // task that is already reserved.
        reserved(2)
        val list = open(AssignTrucksTasksActivity::class.java).requireViewById<RecyclerView>(R.id.rvAssignTrucks)

        list.row(0).click(R.id.btnAssignDrivers)
        val trucks = latestDialog()
        val choices = trucks.requireViewById<RecyclerView>(R.id.recycler)
        // All three trucks are picked though the request needs two. Assigning must then show a
        // toast and leave the dialog open.
        for (i in 0..2) choices.row(i).performClick()
        trucks.requireViewById<View>(R.id.btnAssign).performClick()
        waitUntil { toast() == "The task needs only 2 trucks" }
        assertTrue(trucks.isShowing)
        // Clicking the third row again unpicks it, which leaves two trucks picked.
        choices.row(2).performClick()
        trucks.requireViewById<View>(R.id.btnAssign).performClick()
        waitUntil { !trucks.isShowing }
        // The task stores trucks as pairs. The first two trucks added in request() are expected to
        // have ids 1 and 2.
        assertEquals(listOf(1, 2), task(2).trucks.map { it.first })
        // each truck's driver has a task on the request, until the truck is taken off
        val driverTasks = { standIn.server.requests.all.single().tasks.map { it.truckNumber } }
        // There is one driver task per assigned truck, listed in the order the trucks were picked.
        assertEquals(listOf("ABC 1234", "XYZ 5678"), driverTasks())

        val assigned = { list.row(0).requireViewById<RecyclerView>(R.id.recyclerAssignedDrivers) }
        // The row's inner list is looked up afresh on each call, because the row may be rebound
        // when the task changes.
        waitUntil { assigned().adapter?.itemCount == 2 }
        // each assigned truck's row draws its number beside the remove button
        assertTrue(assigned().row(0).requireViewById<View>(R.id.tvTruckNumber).width > 0)
        // Removing the first truck leaves only XYZ 5678, both on the task and among the driver
        // tasks.
        assigned().row(0).click(R.id.btnDeleteTruck)
        // the list shows one truck once the server has answered, so its change is whole by then
        waitUntil { assigned().adapter?.itemCount == 1 }
        assertEquals(1, task(2).trucks.size)
        assertEquals(listOf("XYZ 5678"), driverTasks())

        // This opens the helper dialog, whose search field filters the helper list.
        list.row(0).click(R.id.btnAssignRunnerForDrivers)
        val runners = latestDialog()
        val helpers = runners.requireViewById<RecyclerView>(R.id.recycler)
        // the runner picked last is the one asked, though a search hid the first pick meanwhile
        helpers.row(0).performClick()
        runners.requireViewById<EditText>(R.id.etSearch).setText("sam")
        helpers.row(0).performClick()
        runners.requireViewById<EditText>(R.id.etSearch).setText("")
        // A count of 3 is refused with the maxAssignedDrivers error and the dialog stays open; a
        // count of 1 is then accepted.
        runners.requireViewById<EditText>(R.id.etNumberOfTasks).setText("3")
        runners.requireViewById<View>(R.id.btnAssign).performClick()
        assertEquals(app.getString(R.string.maxAssignedDrivers), runners.requireViewById<EditText>(R.id.etNumberOfTasks).error?.toString())
        runners.requireViewById<EditText>(R.id.etNumberOfTasks).setText("1")
        runners.requireViewById<View>(R.id.btnAssign).performClick()
        waitUntil { !runners.isShowing }
        // Each helper entry pairs the runnerId with the count typed into etNumberOfTasks.
        assertEquals(listOf(helper.id to 1), task(2).helpers.map { it.runnerId to it.number })
    }

    @Test
    fun aHelperAcceptsOneTaskAndDeclinesAnother() {
        // The helper is added to tasks 2 and 3 on the server before signing in as that account.
        // Both screens then open with the acceptance box showing.
        val helper = standIn.server.accounts.create(4, "+966500000009", "123456789", "UserName" to "Helper")
        reserved(2).helpers.add(Tasks.Helper(helper.id, 1))
        reserved(3).helpers.add(Tasks.Helper(helper.id, 1))
        standIn.signIn(4, "+966500000009")

        val trucks = open(AssignTrucksTasksActivity::class.java).requireViewById<RecyclerView>(R.id.rvAssignTrucks)
        assertEquals(View.VISIBLE, trucks.row(0).requireViewById<View>(R.id.containerAcceptanceDriverTaskHelp).visibility)
        trucks.row(0).click(R.id.btnAcceptHelpAssignDriversTask)
        // The server is polled before the row, so the hidden box and enabled button are checked
        // after the accept has been recorded.
        waitUntil { task(2).helpers.single().accepted }
        waitUntil { trucks.row(0).requireViewById<View>(R.id.containerAcceptanceDriverTaskHelp).visibility == View.GONE }
        assertTrue(trucks.row(0).requireViewById<View>(R.id.btnAssignDrivers).isEnabled)

        val pictures = open(ContainerImagesTaskActivity::class.java).requireViewById<RecyclerView>(R.id.rvContainerImagesTask)
        // Declining removes the helper from task 3 entirely, leaving its helpers list empty.
        pictures.row(0).click(R.id.btnRejectHelpContainersImagesTask)
        waitUntil { task(3).helpers.isEmpty() }
        waitUntil { pictures.row(0).requireViewById<View>(R.id.containerAcceptanceContainersImagesTaskHelp).visibility == View.GONE }
    }

    @Test
    fun aContainerPictureIsAddedWithItsCapacityAndNumberThenEdited() {
        standIn.signIn(4, "+966500000002")
        reserved(3)
        val screen = open(ContainerImagesTaskActivity::class.java)
        val list = screen.requireViewById<RecyclerView>(R.id.rvContainerImagesTask)
        // The add dialog refuses to save without a picture and shows the attach error, staying
        // open for the pick.
        list.row(0).click(R.id.btnUploadContainerImage)
        val add = latestDialog()
        add.requireViewById<EditText>(R.id.etContainerNumber).setText("MSKU1234567")
        add.requireViewById<EditText>(R.id.etNote).setText("40 ft")
        add.requireViewById<View>(R.id.btnSave).performClick()
        assertEquals(View.VISIBLE, add.requireViewById<View>(R.id.tvAttachImageContainerError).visibility)
        // containerAttacheImage opens the attach dialog whose gallery button pickPicture presses.
        add.requireViewById<View>(R.id.containerAttacheImage).performClick()
        screen.pickPicture()
        add.requireViewById<View>(R.id.btnSave).performClick()
        waitUntil { !add.isShowing }
        // single() fails if the save made no picture or more than one.
        val saved = task(3).pictures.single()
        assertEquals("MSKU1234567" to "40 ft", saved.containerNumber to saved.notes)
        assertTrue(saved.file!!.endsWith(".jpg"))

        // Clicking the saved picture in the row's inner list opens the same form, filled with that
        // picture's values.
        list.row(0).requireViewById<RecyclerView>(R.id.recyclerContainerImage).row(0).performClick()
        val edit = latestDialog()
        assertEquals("MSKU1234567", edit.requireViewById<EditText>(R.id.etContainerNumber).text.toString())
        edit.requireViewById<EditText>(R.id.etNote).setText("20 ft")
        edit.requireViewById<View>(R.id.btnSave).performClick()
        waitUntil { !edit.isShowing }
        // The picture keeps its id and gets the new note, so the edit changed it in place. Its
        // file must still be set, even though no new picture was picked.
        assertEquals(listOf(saved.id to "20 ft"), task(3).pictures.map { it.id to it.notes })
        assertFalse(task(3).pictures.single().file.isNullOrEmpty())
    }
}
