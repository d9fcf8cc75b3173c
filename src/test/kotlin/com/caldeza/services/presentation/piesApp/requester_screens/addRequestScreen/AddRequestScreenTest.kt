package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.type
import com.caldeza.services.pick
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.presentation.piesApp.dialogs.CustomAlertDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import com.caldeza.services.presentation.piesApp.requester_screens.locationMapActivity.LocationMapActivity
import com.caldeza.services.waitUntil
import com.google.gson.JsonObject
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddRequestScreenTest {
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()
    private val day1 = LocalDate.now().plusDays(10)
    private val day2 = day1.plusDays(1)

    @Before
    fun signIn() {
        standIn.signIn(3, "+966500000001")
        // A spinner reports a selection when it lays it out, as on a device (not also at once).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the screen as the requests list does and waits for its lookups. */
    private fun open(type: Int, id: Int = 0, editable: Boolean = false): AddRequestActivity {
        val intent = Intent(app, AddRequestActivity::class.java)
            .putExtra("RequestType", type).putExtra("REQUEST_ID_KEY", id).putExtra("editable", editable)
        val screen = Robolectric.buildActivity(AddRequestActivity::class.java, intent).setup().get()
        waitUntil { screen.requireViewById<Spinner>(R.id.spinnerContainerType).count > 1 }
        return screen
    }

    private fun Activity.click(id: Int) {
        requireViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.select(id: Int, title: String) {
        val spinner = requireViewById<Spinner>(id)
        spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as BaseLkpsModel).title == title })
        idle()
    }

    private fun Activity.shown(id: Int) = (requireViewById<Spinner>(id).selectedItem as BaseLkpsModel).title

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    private fun Activity.pickDate(id: Int, day: LocalDate) {
        click(id)
        (latest() as DatePickerDialog).apply { updateDate(day.year, day.monthValue - 1, day.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun AddRequestActivity.addTrucks(day: LocalDate, count: Int) {
        click(R.id.ivAddDivideTrack)
        latest().requireViewById<TextView>(R.id.tvReleaseDate).text = day.toString()
        latest().requireViewById<EditText>(R.id.etNumberOfTrucks).setText("$count")
        latest().requireViewById<View>(R.id.btnSubmit).performClick()
    }

    /** Attaches a file as a document picker would hand it over: a content address and its name. */
    private fun AddRequestActivity.attach(button: Int, file: File) {
        click(button)
        if (file.extension == "pdf") {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            latest().requireViewById<View>(R.id.btnSelectFile).performClick()
        } else {
            latest().requireViewById<View>(R.id.btnSelectImage).performClick()
            latest().requireViewById<View>(R.id.btnSelectGallery).performClick()
        }
        pick(file)
    }

    private fun cacheFile(name: String) = File(app.cacheDir, name).also { file ->
        if (name.endsWith(".pdf")) file.writeText("%PDF-1.4\n%%EOF\n")
        else Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file.outputStream())
    }

    /** Opens the map, takes the GPS fix (or taps beside the centre) and saves; answers the point. */
    private fun AddRequestActivity.pickLocation(gps: Location?): String {
        click(R.id.containerLocationOnMap)
        val started = shadowOf(this).nextStartedActivityForResult.intent
        val map = Robolectric.buildActivity(LocationMapActivity::class.java, started).setup().get()
        idle()
        if (gps != null) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val manager = app.getSystemService(LocationManager::class.java)
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            map.click(R.id.fbGetCurrentLocation)
            shadowOf(manager).simulateLocation(gps)
            idle()
        } else {
            val view = map.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width / 2f + 40, view.height / 2f - 20, 0))
            }
        }
        map.click(R.id.btnSaveLoacteion)
        assertTrue(map.isFinishing)
        shadowOf(this).receiveResult(started, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        idle()
        return shadowOf(map).resultIntent.getStringExtra("location")!!
    }

    /** Fills what both request types require, with the trucks split over two dates. */
    private fun AddRequestActivity.fillCommon(skipQuantity: Boolean = false) {
        select(R.id.spinnerBillingPartyPrice, "Caldeza Trading")
        select(R.id.spinnerOwnerPrice, "Nile Imports")
        waitUntil { requireViewById<Spinner>(R.id.spinnerDependOnOwnerPrice).count > 1 }
        select(R.id.spinnerDependOnOwnerPrice, "Blue Sea Textiles")
        select(R.id.spinnerContainerType, "40 ft")
        if (!skipQuantity) type(R.id.etQuantity, "2")
        select(R.id.spinnerShippingLine, "Gulf Line")
        select(R.id.spinnerCustomProcedures, "Transit")
        type(R.id.etCustomProceduresNumber, "CC-778")
        select(R.id.spinnerTrucksType, "Lease")
        click(R.id.cbDivideTracks)
        type(R.id.etNumberOfTrucks, "3")
        addTrucks(day1, 1)
        addTrucks(day2, 2)
        pickDate(R.id.tvRequestedDeliveryDate, day1)
        click(R.id.tvRequestedDeliveryTime)
        (latest() as TimePickerDialog).apply { updateTime(9, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        select(R.id.spinnerGatewayPort, "King Abdulaziz Port")
        select(R.id.spinnerDropOffPickUp, "Empty depot")
        select(R.id.spinnerDestinations, "Jeddah")
        select(R.id.spinnerLoadingWeight, "Up to 20 t")
    }

    /** Sends the form and continues in the estimated-cost dialog; answers the cost it showed. */
    private fun AddRequestActivity.sendAndConfirm(): String {
        click(R.id.btnSubmit)
        waitUntil { latest() is EstimatedCostDialog && latest().isShowing }
        val cost = latest().requireViewById<TextView>(R.id.tvEstimatedCoast).text.toString()
        latest().requireViewById<View>(R.id.btnContinue).performClick()
        waitUntil { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return cost
    }

    private fun savedRequest(): JsonObject = standIn.server.addRequests.requests.single().fields

    private fun sendExport(): String {
        val screen = open(2)
        screen.fillCommon()
        screen.type(R.id.etBookingNumber, "BK-2044")
        screen.pickDate(R.id.tvStuffingDate, day2)
        screen.attach(R.id.btnAttachBooking, cacheFile("booking.jpg"))
        screen.click(R.id.cbSpecialRequest)
        screen.select(R.id.spinnerSpecialRequestType, "Oversize dimensions")
        screen.type(R.id.etDescriptionTitleSpecialRequest, "4.2 m wide")
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.4858; longitude = 39.1925 }
        assertEquals("21.4858,39.1925", screen.pickLocation(gps))
        assertEquals("3,600", screen.sendAndConfirm())
        return "21.4858,39.1925"
    }

    @Test
    fun importRequestWithAPdfTrucksOnTwoDatesAndAPointTappedOnTheMap() {
        val screen = open(1)
        screen.fillCommon()
        screen.type(R.id.etBillOfLading, "BL-5521")
        screen.pickDate(R.id.tvArrivalDate, day1)
        screen.type(R.id.etEmptiesLeftOff, "Port terminal")
        screen.attach(R.id.btnAttachedBillOfLading, cacheFile("bill.pdf"))
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.tvAttachedBillOfLadingFile).visibility)
        val point = screen.pickLocation(null)
        assertEquals(point, screen.requireViewById<TextView>(R.id.tvLocationOnMap).text.toString())
        assertEquals("3,600", screen.sendAndConfirm())

        val saved = savedRequest()
        assertEquals(1, saved.get("RequestType").asInt)
        assertEquals("BL-5521", saved.get("BillOfLanding").asString)
        assertEquals("${day1}T00:00:00", saved.get("ArrivingDate").asString)
        assertEquals("pdf", saved.get("BillOfLadingExtension").asString)
        assertEquals(point, saved.get("LocationOnMap").asString)
        assertEquals("21", saved.get("ShipperConsigneeID").asString)
        assertEquals(listOf("${day1}T00:00:00" to 1, "${day2}T00:00:00" to 2), saved.getAsJsonArray("TrucksList").map {
            it.asJsonObject.get("TruckDate").asString to it.asJsonObject.get("NumberOfTrucks").asInt
        })
        assertEquals(3600.0, saved.get("EstimatedCost").asDouble, 0.0)
        // The new request is one of the requester's requests, as the requests tab lists them.
        assertEquals(1, standIn.server.requests.all.single { it.id == standIn.server.addRequests.requests.single().id }.type)
    }

    @Test
    fun exportRequestWithAPictureASpecialRequestAndTheCurrentLocation() {
        val location = sendExport()
        val saved = savedRequest()
        assertEquals(2, saved.get("RequestType").asInt)
        assertEquals("BK-2044", saved.get("BookingNumber").asString)
        assertEquals("jpg", saved.get("BookingAttachmentExtension").asString)
        assertTrue(saved.get("BookingAttachment").asString.startsWith(standIn.server.baseUrl + "files/"))
        assertEquals(2, saved.get("SpecialRequestType").asInt)
        assertEquals("4.2 m wide", saved.get("SpecialRequestNotes").asString)
        assertEquals(location, saved.get("LocationOnMap").asString)
        assertEquals(3, saved.get("NumberOfTrucks").asInt)
    }

    @Test
    fun aMissingQuantityIsShownOnItsFieldAndNothingIsSent() {
        val screen = open(2)
        screen.fillCommon(skipQuantity = true)
        screen.type(R.id.etBookingNumber, "BK-2044")
        screen.pickDate(R.id.tvStuffingDate, day2)
        screen.attach(R.id.btnAttachBooking, cacheFile("booking.jpg"))
        screen.pickLocation(null)
        screen.click(R.id.btnSubmit)
        idle()
        assertEquals(screen.getString(R.string.enterQuantity), screen.requireViewById<EditText>(R.id.etQuantity).error)
        assertNull(screen.requireViewById<EditText>(R.id.etBookingNumber).error)
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.tvLoadingWeightError).visibility)
        assertFalse(latest() is EstimatedCostDialog)
        assertTrue(standIn.server.addRequests.requests.isEmpty())
    }

    @Test
    fun aRequesterWithoutAContractSeesTheNoticeAndLeaves() {
        standIn.server.accounts.create(3, "+966533333333", "123456789", "RoleID" to 1, "CompanyID" to 2002)
        standIn.signIn(3, "+966533333333")
        val screen = open(1)
        waitUntil { latest() is CustomAlertDialog }
        assertEquals(screen.getString(R.string.hasNoContract), latest().requireViewById<TextView>(R.id.tvMessage).text.toString())
        latest().requireViewById<View>(R.id.btnClose).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun editingASavedRequestShowsItsFieldsAndSavesTheChange() {
        val location = sendExport()
        val id = standIn.server.addRequests.requests.single().id
        val screen = open(2, id, editable = true)
        waitUntil { screen.shown(R.id.spinnerDependOnOwnerPrice) == "Blue Sea Textiles" }
        assertEquals(screen.getString(R.string.editRequest), screen.requireViewById<TextView>(R.id.tvTile).text.toString())
        assertEquals("BK-2044", screen.requireViewById<EditText>(R.id.etBookingNumber).text.toString())
        assertEquals("2", screen.requireViewById<EditText>(R.id.etQuantity).text.toString())
        assertEquals("3", screen.requireViewById<EditText>(R.id.etNumberOfTrucks).text.toString())
        assertEquals("$day1", screen.requireViewById<TextView>(R.id.tvRequestedDeliveryDate).text.toString())
        assertEquals(location, screen.requireViewById<TextView>(R.id.tvLocationOnMap).text.toString())
        assertEquals("Nile Imports", screen.shown(R.id.spinnerOwnerPrice))
        assertEquals("Oversize dimensions", screen.shown(R.id.spinnerSpecialRequestType))

        screen.type(R.id.etQuantity, "3")
        screen.type(R.id.etNumberOfTrucks, "4")
        val rows = screen.requireViewById<RecyclerView>(R.id.trackRecyclerView)
        assertEquals(2, rows.adapter!!.itemCount)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.ivEditTruck).performClick()
        latest().requireViewById<EditText>(R.id.etNumberOfTrucks).setText("3")
        latest().requireViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("5,400", screen.sendAndConfirm())

        val saved = savedRequest()
        assertEquals(3, saved.get("Quantity").asInt)
        assertEquals(listOf(1, 3), saved.getAsJsonArray("TrucksList").map { it.asJsonObject.get("NumberOfTrucks").asInt })
        assertEquals("jpg", saved.get("BookingAttachmentExtension").asString)
    }
}
