/*
 * Calls the view models of the requests screens directly against the rule's server and checks both
 * what they post and how the server's records change. Each test seeds requests, assignments,
 * notifications or driver positions, signs in with the account it needs, calls a model method and
 * then reads the model's observer through await. A few checks also bind the screens' adapters and
 * dialogs inside a bare AppCompatActivity to look at the rows they draw.
 */
package com.caldeza.services.presentation.piesApp.requests

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.await
import com.caldeza.services.listener
import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.pies.driverAddBillResponse.DriverAddBillsResp
import com.caldeza.services.domain.models.pies.driverAddBillResponse.Receipt
import com.caldeza.services.domain.models.pies.driverAssignResponse.AcceptDriverAssignResp
import com.caldeza.services.domain.models.pies.driverAssignResponse.RejectDriverAssignResp
import com.caldeza.services.domain.models.pies.driverAssignResponse.StuffingDriverStatusResp
import com.caldeza.services.domain.models.pies.driverReportProblem.DriverReportProblemResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetailsResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestListResp
import com.caldeza.services.domain.models.pies.requestListResp.StartDeliveryResp
import com.caldeza.services.domain.models.pies.trackRequestResponse.TrackRequestResp
import com.caldeza.services.presentation.piesApp.mainScreen.MainViewModel
import com.caldeza.services.presentation.piesApp.notificationScreen.viewModel.NotificationViewModel
import com.caldeza.services.presentation.piesApp.requestDetails.SetOnDriverBillUploaded
import com.caldeza.services.presentation.piesApp.requestDetails.adapter.AttachedDriverBillsAdapter
import com.caldeza.services.presentation.piesApp.requestDetails.adapter.TrucksRequestDetailsAdapter
import com.caldeza.services.presentation.piesApp.requestDetails.dialog.AddDriverBillsDialog
import com.caldeza.services.presentation.piesApp.requestDetails.viewModel.RequestDetailsViewModel
import com.caldeza.services.presentation.piesApp.requestsFragment.ShippingLinesDialog
import com.caldeza.services.presentation.piesApp.requestsFragment.adapter.RequesterOrdersAdapter
import com.caldeza.services.presentation.piesApp.requestsFragment.viewModel.RequestsViewModel
import com.caldeza.services.presentation.piesApp.trackRequest.viewModel.TrackRequestViewModel
import com.caldeza.services.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.DriverStatus
import standin.Requests

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RequestsJobsTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * Read from the server on each use. owner is account 1 and driver is account 3, the accounts
     * that requests are made by and assigned to.
     */
    private val requests get() = standIn.server.requests
    private val owner get() = standIn.server.accounts.byId(1)!!
    private val driver get() = standIn.server.accounts.byId(3)!!
    /**
     * A bare activity, built only when a test first needs it. It serves as the context for dialogs
     * and as the parent for adapter rows.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Waits for the next list answer and keeps only the request ids, in the order the model
     * received them.
     */
    private fun RequestsViewModel.ids() =
        (requestsMainObserver.await().data as RequestListResp).requestsList.map { it.requestID }

    @Test
    fun eachRoleListsItsRequestsWithTheNextPageAndTheShippingLineFilter() {
        repeat(12) { requests.add(owner, 1, "ShippingLineID" to it % 3 + 1) }
        val otherCompany = standIn.server.accounts.create(3, "+966533333333", "123456789", "CompanyID" to 2002)
        requests.add(otherCompany, 2, "ShippingLineID" to 1)
        // Request 1 goes to the driver, and it is the only row the driver's list shows at the end.
        requests.assign(requests.all[0], driver)
        val model = RequestsViewModel(standIn.useCases, standIn.preferences)

        standIn.signIn(3, "+966500000001")
        model.getRequests(1, 0, 1, 1, null)
        // Pages hold ten ids, highest first: page 0 is 12 down to 3, and request 13 of the other
        // company is left out.
        assertEquals((12 downTo 3).toList(), model.ids())
        model.getRequests(1, 1, 1, 1, null)
        // Read without await, right after the call. The next line then waits for the page itself,
        // which holds 2 and 1.
        assertEquals(4, model.requestsMainObserver.value!!.status)
        assertEquals(listOf(2, 1), model.ids())
        // With 5 as the last argument, only request 5 comes back.
        model.getRequests(1, 0, 1, 1, 5)
        assertEquals(listOf(5), model.ids())
        // With 2 as the fourth argument, the answer has status 0.
        model.getRequests(1, 0, 1, 2, null)
        assertEquals(0, (model.requestsMainObserver.await().data as RequestListResp).status)

        standIn.signIn(4, "+966500000002")
        var chosen = listOf<Int>()
        val filter = ShippingLinesDialog(activity, standIn.useCases, standIn.preferences,
            listener { chosen = (it[0] as List<*>).map { id -> id as Int } }, arrayListOf(3))
        filter.show()
        val lines = filter.requireViewById<RecyclerView>(R.id.rvShippingLines)
        // Waits until the third row is bound, which shows that the lines have loaded.
        waitUntil { lines.findViewHolderForAdapterPosition(2) != null }
        lines.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        filter.requireViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(listOf(1, 3), chosen)
        model.getRequestsByType(2, 4, 0, 1, 1, null, chosen.joinToString(","))
        assertEquals(listOf(13, 12, 10, 9, 7, 6, 4, 3, 1), model.ids())

        standIn.signIn(5, "+966500000003")
        model.getRequestsForDriver(3, 0, 1, 1, null, "")
        // Only request 1 was assigned to this driver.
        assertEquals(listOf(1), model.ids())
    }

    @Test
    fun eachDriverActionMovesTheTaskAsTheStandInKeepsIt() {
        val export = requests.add(owner, 2)
        val task = requests.assign(export, driver)
        val import = requests.add(owner, 1)
        val other = requests.assign(import, driver)
        standIn.signIn(5, "+966500000003")
        val model = RequestsViewModel(standIn.useCases, standIn.preferences)
        // Calls a driver action as driver 3 for the given request and task, then waits for the
        // answer on driverAssignObserver, where each action used here posts.
        val act = { action: (Int, Int, Int, Int) -> Unit, request: Int, taskId: Int ->
            action(3, request, 1, taskId)
            model.driverAssignObserver.await().data!!
        }
        // A shortcut for the export task, with the answer read as StartDeliveryResp.
        val step = { action: (Int, Int, Int, Int) -> Unit -> act(action, export.id, task.id) as StartDeliveryResp }

        // Starting before the task is accepted answers status 0. After acceptDriverAssign, the
        // same call moves the delivery.
        assertEquals(0, step(model::startDeliveryForRequest).status)
        assertEquals(1, (act(model::acceptDriverAssign, export.id, task.id) as AcceptDriverAssignResp).status)
        // The server's task record now holds accept 1.
        assertEquals(1, task.accept)
        // The rows as the driver sees them: the accepted task offers the start, the other one the answer.
        model.getRequestsForDriver(3, 0, 1, 1, null, "")
        val rows = ArrayList((model.requestsMainObserver.await().data as RequestListResp).requestsList)
        val adapter = RequesterOrdersAdapter(listener {}, rows, standIn.preferences, 1)
        val shown = rows.indices.map { position ->
            adapter.onCreateViewHolder(FrameLayout(activity), 5).also { adapter.onBindViewHolder(it, position) }.itemView
        }
        assertEquals(listOf(View.GONE, View.VISIBLE), shown.map { it.requireViewById<View>(R.id.btnStartDLivery).visibility })
        assertEquals(View.VISIBLE, shown[0].requireViewById<View>(R.id.btnDriverAcceptRequest).visibility)

        // The steps trace as: start gives delivery 1 and request status 4, arrived gives 2, cancel
        // goes back to 0, and then start and arrived run again.
        assertEquals(1, step(model::startDeliveryForRequest).request!!.deliveryStatus)
        assertEquals(4, export.status)
        assertEquals(2, step(model::arrivedRequest).request!!.deliveryStatus)
        assertEquals(0, step(model::cancelDeliveryForRequest).request!!.deliveryStatus)
        step(model::startDeliveryForRequest)
        step(model::arrivedRequest)
        // Ending right after arriving answers status 0. Once updateStuffingDriverStatus has set
        // delivery status 4, ending gives 3 and sets the request's status to 5.
        assertEquals(0, step(model::endDeliveryForRequest).status)
        val stuffed = act(model::updateStuffingDriverStatus, export.id, task.id) as StuffingDriverStatusResp
        assertEquals(4, stuffed.requestDetails!!.deliveryStatus)
        assertEquals(3, step(model::endDeliveryForRequest).request!!.deliveryStatus)
        assertEquals(5, export.status)

        assertEquals(1, (act(model::rejectDriverAssign, import.id, other.id) as RejectDriverAssignResp).status)
        // Rejecting sets the other task's accept to -1.
        assertEquals(-1, other.accept)
        model.getRequestsForDriver(3, 0, 1, 1, null, "")
        // With 1 as the fourth argument, the driver's list now answers status 0; with 2, it holds
        // only the export.
        assertEquals(0, (model.requestsMainObserver.await().data as RequestListResp).status)
        model.getRequestsForDriver(3, 0, 1, 2, null, "")
        assertEquals(listOf(export.id), model.ids())
    }

    @Test
    fun requestDetailsForEachTypeAndCancellingARequest() {
        // The import gets a split truck list with one row of 2 trucks on 2024-05-02. The export
        // gets a booking number and a special request.
        val import = requests.add(owner, 1, "BillOfLanding" to "BL-77", "IsTrucksDivided" to true,
            "TrucksList" to listOf(mapOf("TruckDate" to "2024-05-02T00:00:00", "NumberOfTrucks" to 2)))
        val export = requests.add(owner, 2, "BookingNumber" to "BK-9", "IsSpecialRequest" to true)
        standIn.signIn(3, "+966500000001")
        val model = RequestDetailsViewModel(standIn.useCases, standIn.preferences)
        // Asks for one request's details and waits for them on requestDetailsMainObserver.
        val details = { id: Int ->
            model.getRequestDetails(id, 1)
            (model.requestDetailsMainObserver.await().data as RequestDetailsResp).requestDetails
        }
        val importDetails = details(import.id)
        assertEquals(1, importDetails.requestType)
        assertEquals("BL-77", importDetails.billOfLanding)
        val trucks = TrucksRequestDetailsAdapter(ArrayList(importDetails.trucksList!!))
        // One row is created and bound at position 0. Its title is numbered from 1, and its date
        // is shown without the time.
        val truckRow = trucks.onCreateViewHolder(FrameLayout(activity), 0).also { trucks.onBindViewHolder(it, 0) }.viewBinding
        assertEquals(listOf("Release date 1", "2024-05-02", "2"),
            listOf(truckRow.tvReleaseDateTitle, truckRow.tvReleaseDate, truckRow.tvNumberOfTrucks).map { it.text.toString() })
        val exportDetails = details(export.id)
        assertEquals(2, exportDetails.requestType)
        assertEquals("BK-9", exportDetails.bookingNumber)
        assertEquals(true, exportDetails.isSpecialRequest)

        // Each call sends a cancellation for the export and waits for the answer on the details
        // observer.
        val cancel = {
            model.cancelRequest(hashMapOf("RequestID" to 1, "ID" to export.id))
            model.requestDetailsMainObserver.await().data as BaseResponse
        }
        // The first cancel answers 1 and sets the export's status to -3. A second cancel answers
        // with the message checked next.
        assertEquals(1, cancel().status)
        assertEquals(-3, export.status)
        assertEquals("This request can no longer be cancelled", cancel().message)
    }

    @Test
    fun aDriverAddsAndEditsABillAndReportsAProblem() {
        val request = requests.add(owner, 1)
        // The assignment is marked accepted directly on the server record.
        requests.assign(request, driver).accept = 1
        standIn.signIn(5, "+966500000003")
        val model = RequestDetailsViewModel(standIn.useCases, standIn.preferences)
        // The host sends what RequestDetailsActivity sends when the dialog saves.
        val host = listener<SetOnDriverBillUploaded> { args ->
            if (args.size == 4) {
                val data = hashMapOf("DriverID" to 3, "RequestID" to request.id, "AttachFile" to args[0]!!,
                    "AttachFileExtension" to args[1]!!, "Notes" to args[2]!!, "Lang" to 1)
                if (args[3] != 0) data["ReceiptID"] = args[3]!!
                model.addDriverBills(data)
            }
        }
        val picture = File(activity.cacheDir, "bill.png")
        // A 20 x 20 PNG written to the activity's cache and used as the bill picture.
        picture.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Shows the dialog, gives it the picture and the note, saves, and waits for the answer
        // that the host's addDriverBills call posts.
        val save = { dialog: AddDriverBillsDialog, note: String ->
            dialog.show()
            dialog.setBillImage(Uri.fromFile(picture))
            dialog.requireViewById<EditText>(R.id.etNote).setText(note)
            dialog.requireViewById<View>(R.id.btnSave).performClick()
            model.requestDetailsMainObserver.await().data as DriverAddBillsResp
        }

        val noPicture = AddDriverBillsDialog(activity, host)
        noPicture.show()
        noPicture.requireViewById<View>(R.id.btnSave).performClick()
        // Saving with no picture shows the picture error.
        assertEquals(View.VISIBLE, noPicture.requireViewById<TextView>(R.id.tvAttachImageBillError).visibility)
        val bill = save(AddDriverBillsDialog(activity, host), "Fuel").receipts!!.single()
        // The PNG comes back with the extension jpg.
        assertEquals("jpg", bill.attachFileExtension)
        // Opened with the bill's id, file and note, the dialog edits that bill: the list still
        // holds one bill, now with the new note.
        val edited = save(AddDriverBillsDialog(activity, host, bill.id, bill.attachFile, bill.note), "Fuel and toll")
        assertEquals(listOf(bill.id to "Fuel and toll"), edited.receipts!!.map { it.id to it.note })
        // a PDF bill bound into the row that showed this picture shows the placeholder, not the picture
        val bills = AttachedDriverBillsAdapter(listener(), listOf(edited.receipts!!.single(), Receipt(0, null, "pdf", null)))
        val row = bills.onCreateViewHolder(FrameLayout(activity), 0).also { bills.onBindViewHolder(it, 0) }
        // The picture appears only after loading, so the test waits for it before rebinding.
        waitUntil { row.viewBinding.ivAttachedFile.drawable is BitmapDrawable }
        bills.onBindViewHolder(row, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // After rebinding with the PDF receipt, the holder must no longer show the earlier
        // picture.
        assertFalse(row.viewBinding.ivAttachedFile.drawable is BitmapDrawable)

        model.reportDriverProblem(hashMapOf("DriverID" to 3, "RequestID" to request.id, "Lang" to 1))
        assertEquals(1, (model.requestDetailsMainObserver.await().data as DriverReportProblemResp).status)
        // The server records the id of the driver who reported the problem.
        assertEquals(listOf(3), request.problems)
    }

    @Test
    fun aRequestsTrackHasItsStepAttachmentsReceiptsAndDriversOnTheWay() {
        val request = requests.add(owner, 1)
        // Seeds an attached file and a receipt by driver 3, then an accepted task with truck TR-1
        // and delivery 1 on a request in status 4, plus one stored position for the driver.
        request.files.add("http://127.0.0.1/files/letter.pdf" to "pdf")
        request.bills.add(Requests.Bill(90, 3, "http://127.0.0.1/files/b.jpg", "jpg", null))
        val task = requests.assign(request, driver, "TR-1")
        task.accept = 1
        task.delivery = 1
        request.status = 4
        standIn.server.driverStatus.locations[driver.id] = mutableListOf(DriverStatus.Location(24.7, 46.6, 0))
        standIn.signIn(3, "+966500000001")
        val model = TrackRequestViewModel(standIn.useCases, standIn.preferences)
        model.getTrackRequestInfo(request.id, 1)
        val track = (model.trackRequestMainObserver.await().data as TrackRequestResp).requestTrackModel
        assertEquals(4, track.statusCode)
        assertEquals(listOf("pdf"), track.attachedFiles!!.map { it.attachFileExtension })
        assertEquals(listOf("jpg"), track.driverReceipts!!.map { it.attachFileExtension })
        val onTheWay = track.driversTrackList!!.single()
        // The driver on the way comes with the account's name, the task's truck number and the
        // stored position.
        assertEquals(listOf<Any?>("Driver", "TR-1", 24.7, 46.6),
            listOf(onTheWay.driverName, onTheWay.truckNumber, onTheWay.lat, onTheWay.longitude))
    }

    @Test
    fun notificationsComeByPages() {
        // Twelve notifications whose destination ids run from 1 to 12.
        repeat(12) { requests.notify(owner, 6, it + 1, "On the way", "Request ${it + 1}") }
        standIn.signIn(3, "+966500000001")
        val model = NotificationViewModel(standIn.useCases, standIn.preferences)
        val page = { number: Int ->
            model.getNotification(1, 1, number)
            model.notificationObserver.await().data!!
        }
        // Ten per page, highest first: page 0 holds 12 down to 3, page 1 holds 2 and 1, and page 2
        // answers status 0.
        assertEquals((12 downTo 3).toList(), page(0).notificationList.map { it.destID })
        model.getNotification(1, 1, 1)
        // Read without await, as in the request paging, before the page itself is awaited.
        assertEquals(4, model.notificationObserver.value!!.status)
        assertEquals(listOf(2, 1), model.notificationObserver.await().data!!.notificationList.map { it.destID })
        assertEquals(0, page(2).status)
    }

    @Test
    fun theDevicePushTokenIsKeptForTheUser() {
        standIn.signIn(5, "+966500000003")
        val model = MainViewModel(standIn.useCases, standIn.preferences)
        // UserID 3 is the driver account signed in above, and the server keeps the token in that
        // account's fields.
        model.sendNotificationToken(hashMapOf("UserID" to 3, "Token" to "device-token-1", "DeviceType" to 1, "Lang" to 1))
        assertEquals(1, (model.mainObserver.await().data as BaseResponse).status)
        assertEquals("device-token-1", driver.fields["DeviceToken"])
    }
}
