/*
 * Drives AddRequestActivity under Robolectric the way a requester fills it in, using the helpers
 * in RequestForm.kt, and then checks the request that the rule's server stored. Each test signs in
 * first and switches spinners to report selections on layout, and that switch is cleared after the
 * test. open builds the intent the form reads. sendExport fills and sends a whole export request
 * and is shared by the export and edit tests. savedRequest reads the one stored request back as
 * JSON fields.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.type
import com.caldeza.services.presentation.piesApp.dialogs.CustomAlertDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import com.caldeza.services.waitUntil
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddRequestScreenTest {
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // Each test starts signed in with this account; the no-contract test signs in again as a
        // new account before opening the form.
        standIn.signIn(3, "+966500000001")
        // A spinner reports a selection when it lays it out, as on a device (not also at once).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun spinners() {
        // System properties hold for the whole JVM, so clearing this one keeps the
        // layout-selection mode out of tests that run later in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /**
     * For a new request REQUEST_ID_KEY is 0 and editable is false; the edit test passes the stored
     * id and true. openForm returns only after the container-type spinner has its lookups.
     */
    private fun open(type: Int, id: Int = 0, editable: Boolean = false) = openForm(Intent(app, AddRequestActivity::class.java)
        .putExtra("RequestType", type).putExtra("REQUEST_ID_KEY", id).putExtra("editable", editable))


    /**
     * single() throws unless the server holds exactly one request. The edit test still passes
     * after sending twice, so saving the edit changes that same request rather than adding a
     * second one.
     */
    private fun savedRequest(): JsonObject = standIn.server.requests.all.single().fields

    private fun sendExport(): String {
        val screen = open(2)
        screen.fillExport()
        // Checked before the special-request box is ticked: while the box is clear, the required
        // notice for its fields stays hidden.
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.tvSpecialRequestFieldRequired).visibility)
        screen.click(R.id.cbSpecialRequest)
        screen.select(R.id.spinnerSpecialRequestType, "Oversize dimensions")
        screen.type(R.id.etDescriptionTitleSpecialRequest, "4.2 m wide")
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = 21.4858; longitude = 39.1925 }
        // With a GPS fix, the map answers the fix as "latitude,longitude" exactly as given, so the
        // text is known ahead. It is returned for the tests that compare the stored and shown
        // location.
        assertEquals("21.4858,39.1925", screen.pickLocation(gps))
        // With quantity 2 the dialog shows 3,600. The edit test sees 5,400 for quantity 3, which
        // is also 1,800 per unit.
        assertEquals("3,600", screen.sendAndConfirm())
        return "21.4858,39.1925"
    }

    @Test
    fun importRequestWithAPdfTrucksOnTwoDatesAndAPointTappedOnTheMap() {
        val screen = open(1)
        screen.fillCommon()
        screen.type(R.id.etBillOfLading, "BL-5521")
        // Only the import request gets a bill of lading, an arrival date and an empties place
        // here; export requests get their booking fields through fillExport.
        screen.pickDate(R.id.tvArrivalDate, day1)
        screen.type(R.id.etEmptiesLeftOff, "Port terminal")
        screen.attach(R.id.btnAttachedBillOfLading, cacheFile("bill.pdf"))
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.tvAttachedBillOfLadingFile).visibility)
        // Passing null taps the map beside its centre, so the point is not known ahead. It is
        // compared with what the form shows and with what is stored.
        val point = screen.pickLocation(null)
        assertEquals(point, screen.requireViewById<TextView>(R.id.tvLocationOnMap).text.toString())
        assertEquals("3,600", screen.sendAndConfirm())

        val saved = savedRequest()
        assertEquals(1, saved.get("RequestType").asInt)
        assertEquals("BL-5521", saved.get("BillOfLanding").asString)
        // A picked day is stored at midnight, so day1 becomes its ISO date followed by T00:00:00.
        assertEquals("${day1}T00:00:00", saved.get("ArrivingDate").asString)
        assertEquals("pdf", saved.get("BillOfLadingExtension").asString)
        assertEquals(point, saved.get("LocationOnMap").asString)
        // The stored id is looked up in the server's master data to check that it is the shipper
        // chosen in fillCommon.
        assertEquals("Jeddah Traders", standIn.server.masterData.shippersAndConsignees.single { it.id == saved.get("ShipperConsigneeID").asInt }.nameEn)
        // fillCommon split 3 trucks as 1 on day1 and 2 on day2, and the stored list keeps that
        // order.
        assertEquals(listOf("${day1}T00:00:00" to 1, "${day2}T00:00:00" to 2), saved.getAsJsonArray("TrucksList").map {
            it.asJsonObject.get("TruckDate").asString to it.asJsonObject.get("NumberOfTrucks").asInt
        })
        assertEquals(3600.0, saved.get("EstimatedCost").asDouble, 0.0)
    }

    @Test
    fun exportRequestWithAPictureASpecialRequestAndTheCurrentLocation() {
        val location = sendExport()
        val saved = savedRequest()
        assertEquals(2, saved.get("RequestType").asInt)
        assertEquals("BK-2044", saved.get("BookingNumber").asString)
        assertEquals("jpg", saved.get("BookingAttachmentExtension").asString)
        // The booking picture is stored as an address under the server's files path, not as the
        // local cache file.
        assertTrue(saved.get("BookingAttachment").asString.startsWith(standIn.server.baseUrl + "files/"))
        assertEquals(2, saved.get("SpecialRequestType").asInt)
        assertEquals("4.2 m wide", saved.get("SpecialRequestNotes").asString)
        assertEquals(location, saved.get("LocationOnMap").asString)
        assertEquals(3, saved.get("NumberOfTrucks").asInt)
    }

    @Test
    fun aMissingQuantityIsShownOnItsFieldAndNothingIsSent() {
        val screen = open(2)
        // skipQuantity leaves etQuantity empty while every other field is filled, so the quantity
        // error is the only one expected.
        screen.fillExport(skipQuantity = true)
        screen.pickLocation(null)
        screen.click(R.id.btnSubmit)
        idle()
        assertEquals(screen.getString(R.string.enterQuantity), screen.requireViewById<EditText>(R.id.etQuantity).error)
        assertNull(screen.requireViewById<EditText>(R.id.etBookingNumber).error)
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.tvLoadingWeightError).visibility)
        // Validation stops before the estimated-cost dialog, so the server stores nothing.
        assertFalse(latest() is EstimatedCostDialog)
        assertTrue(standIn.server.requests.all.isEmpty())
    }

    @Test
    fun aRequesterWithoutAContractSeesTheNoticeAndLeaves() {
        // A new account in company 2002; by this test's name it has no contract, and the form is
        // opened as this account.
        standIn.server.accounts.create(3, "+966533333333", "123456789", "RoleID" to 1, "CompanyID" to 2002)
        standIn.signIn(3, "+966533333333")
        val screen = open(1)
        // The notice comes as a dialog after the form has loaded, so the test waits for it.
        waitUntil { latest() is CustomAlertDialog }
        assertEquals(screen.getString(R.string.hasNoContract), latest().requireViewById<TextView>(R.id.tvMessage).text.toString())
        latest().requireViewById<View>(R.id.btnClose).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun editingASavedRequestShowsItsFieldsAndSavesTheChange() {
        val location = sendExport()
        val id = standIn.server.requests.all.single().id
        val screen = open(2, id, editable = true)
        // The depending spinner fills only after the owner selection has loaded its options.
        // Waiting for it shows that the chain of restored selections has finished.
        waitUntil { screen.shown(R.id.spinnerDependOnOwnerPrice) == "Jeddah Traders" }
        assertEquals(screen.getString(R.string.editRequest), screen.requireViewById<TextView>(R.id.tvTile).text.toString())
        assertEquals("BK-2044", screen.requireViewById<EditText>(R.id.etBookingNumber).text.toString())
        assertEquals("2", screen.requireViewById<EditText>(R.id.etQuantity).text.toString())
        assertEquals("3", screen.requireViewById<EditText>(R.id.etNumberOfTrucks).text.toString())
        assertEquals("$day1", screen.requireViewById<TextView>(R.id.tvRequestedDeliveryDate).text.toString())
        assertEquals(location, screen.requireViewById<TextView>(R.id.tvLocationOnMap).text.toString())
        assertEquals("Gulf Shipping Agency", screen.shown(R.id.spinnerOwnerPrice))
        assertEquals("Oversize dimensions", screen.shown(R.id.spinnerSpecialRequestType))

        // Quantity becomes 3 and trucks 4. The split rows still hold 1 and 2, so the second row is
        // raised to 3, giving 1 + 3 = 4.
        screen.type(R.id.etQuantity, "3")
        screen.type(R.id.etNumberOfTrucks, "4")
        val rows = screen.requireViewById<RecyclerView>(R.id.trackRecyclerView)
        assertEquals(2, rows.adapter!!.itemCount)
        // Row 1 is the day2 row with 2 trucks. Its edit icon opens the same truck dialog that
        // addTrucks fills.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.ivEditTruck).performClick()
        latest().requireViewById<EditText>(R.id.etNumberOfTrucks).setText("3")
        latest().requireViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("5,400", screen.sendAndConfirm())

        val saved = savedRequest()
        assertEquals(3, saved.get("Quantity").asInt)
        assertEquals(listOf(1, 3), saved.getAsJsonArray("TrucksList").map { it.asJsonObject.get("NumberOfTrucks").asInt })
        // No new booking picture was attached, yet the saved one's extension is still stored.
        assertEquals("jpg", saved.get("BookingAttachmentExtension").asString)
    }
}
