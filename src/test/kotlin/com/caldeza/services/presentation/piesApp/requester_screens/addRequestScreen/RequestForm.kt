/*
 * Each helper acts on the screen and then idles the main looper, so work the screen posted is done
 * before the next step or assertion. Dialogs are reached through latest, so a helper must read a
 * dialog right after the action that opens it. fillExport builds on fillCommon, and both use
 * select, type and the date, truck and attach helpers. pickLocation runs the map screen as a
 * separate activity and hands its result back. sendAndConfirm returns only when the form has
 * finished with RESULT_OK.
 */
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
import com.caldeza.services.R
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.pick
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import com.caldeza.services.presentation.piesApp.requester_screens.locationMapActivity.LocationMapActivity
import com.caldeza.services.type
import com.caldeza.services.waitUntil
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The request form filled in as a requester does it: for the form's tests and the jobs that send a request from it.

private val app get() = RuntimeEnvironment.getApplication()
/**
 * Taken relative to the run date, so the dates differ between runs; tests compare against day1 and
 * day2 rather than fixed text.
 */
internal val day1: LocalDate = LocalDate.now().plusDays(10)
/**
 * The day after day1. fillCommon gives it the second truck row, and fillExport uses it as the
 * stuffing date.
 */
internal val day2: LocalDate = day1.plusDays(1)

/**
 * Runs the tasks already due on the main looper before returning.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the form with the intent that the requests list gives it and waits for its lookups. */
internal fun openForm(intent: Intent): AddRequestActivity {
    // setup() takes the activity through create, start, resume and visible, so its views exist
    // when it is returned.
    val screen = Robolectric.buildActivity(AddRequestActivity::class.java, intent).setup().get()
    // Returns only once the container-type spinner holds more than one entry, which serves here as
    // the sign that the lookups have arrived.
    waitUntil { screen.requireViewById<Spinner>(R.id.spinnerContainerType).count > 1 }
    return screen
}

internal fun Activity.click(id: Int) {
    requireViewById<View>(id).performClick()
    idle()
}

internal fun Activity.select(id: Int, title: String) {
    val spinner = requireViewById<Spinner>(id)
    // Matches by the item's title. first throws if no item has that title, so a wrong title fails
    // the test at this step.
    spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as BaseLkpsModel).title == title })
    idle()
}

/**
 * The cast throws unless the selected item is a BaseLkpsModel, the same type that select compares.
 */
internal fun Activity.shown(id: Int) = (requireViewById<Spinner>(id).selectedItem as BaseLkpsModel).title

/**
 * The dialog Robolectric saw created most recently.
 */
internal fun latest(): Dialog = ShadowDialog.getLatestDialog()

internal fun Activity.pickDate(id: Int, day: LocalDate) {
    // DatePickerDialog counts months from 0, so monthValue - 1 is passed; March, monthValue 3,
    // goes in as 2. The positive button then hands the date to the screen.
    click(id)
    (latest() as DatePickerDialog).apply { updateDate(day.year, day.monthValue - 1, day.dayOfMonth) }
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

private fun AddRequestActivity.addTrucks(day: LocalDate, count: Int) {
    click(R.id.ivAddDivideTrack)
    // The release date is written straight into the dialog's text rather than picked.
    latest().requireViewById<TextView>(R.id.tvReleaseDate).text = day.toString()
    latest().requireViewById<EditText>(R.id.etNumberOfTrucks).setText("$count")
    latest().requireViewById<View>(R.id.btnSubmit).performClick()
}

/** Attaches a file as a document picker would hand it over: a content address and its name. */
internal fun AddRequestActivity.attach(button: Int, file: File) {
    click(button)
    // A PDF is chosen as a file, and READ_EXTERNAL_STORAGE is granted before that. Any other file
    // goes through the image choice and then the gallery.
    if (file.extension == "pdf") {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        latest().requireViewById<View>(R.id.btnSelectFile).performClick()
    } else {
        latest().requireViewById<View>(R.id.btnSelectImage).performClick()
        latest().requireViewById<View>(R.id.btnSelectGallery).performClick()
    }
    pick(file)
}

/**
 * The content follows the name: a .pdf gets a few lines of PDF text, and any other name gets a 40
 * x 30 JPEG, whatever its extension.
 */
internal fun cacheFile(name: String) = File(app.cacheDir, name).also { file ->
    if (name.endsWith(".pdf")) file.writeText("%PDF-1.4\n%%EOF\n")
    else Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file.outputStream())
}

/** Opens the map, takes the GPS fix (or taps beside the centre) and saves; answers the point. */
internal fun AddRequestActivity.pickLocation(gps: Location?): String {
    click(R.id.containerLocationOnMap)
    // The map screen is not started by the form here; its intent is taken from the form's
    // started-activity record and used to build it.
    val started = shadowOf(this).nextStartedActivityForResult.intent
    val map = Robolectric.buildActivity(LocationMapActivity::class.java, started).setup().get()
    idle()
    if (gps != null) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        // The provider is enabled and the button clicked before simulateLocation, so the fix
        // arrives after the screen has asked for it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        map.click(R.id.fbGetCurrentLocation)
        shadowOf(manager).simulateLocation(gps)
        idle()
    } else {
        val view = map.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        // Down and up share one time and one point, 40 px right of and 20 px above the view's
        // centre, so together they make a single tap.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width / 2f + 40, view.height / 2f - 20, 0))
        }
    }
    map.click(R.id.btnSaveLoacteion)
    assertTrue(map.isFinishing)
    // Hands the map's result code and intent back to the form as a returned activity result. The
    // idle that follows lets the form show the point.
    shadowOf(this).receiveResult(started, shadowOf(map).resultCode, shadowOf(map).resultIntent)
    idle()
    return shadowOf(map).resultIntent.getStringExtra("location")!!
}

/** Fills what both request types require, with the trucks split over two dates. */
internal fun AddRequestActivity.fillCommon(billingParty: String = "Caldeza Logistics", skipQuantity: Boolean = false) {
    select(R.id.spinnerBillingPartyPrice, billingParty)
    select(R.id.spinnerOwnerPrice, "Gulf Shipping Agency")
    // The depending spinner is filled only after the owner choice, so it is awaited before its own
    // select.
    waitUntil { requireViewById<Spinner>(R.id.spinnerDependOnOwnerPrice).count > 1 }
    select(R.id.spinnerDependOnOwnerPrice, "Jeddah Traders")
    select(R.id.spinnerContainerType, "40 ft")
    if (!skipQuantity) type(R.id.etQuantity, "2")
    select(R.id.spinnerShippingLine, "Gulf Line")
    select(R.id.spinnerCustomProcedures, "Transit")
    type(R.id.etCustomProceduresNumber, "CC-778")
    select(R.id.spinnerTrucksType, "Lease")
    // The split box is ticked before the total and the rows are entered. The rows give 1 truck on
    // day1 and 2 on day2, adding up to the 3 typed.
    click(R.id.cbDivideTracks)
    type(R.id.etNumberOfTrucks, "3")
    addTrucks(day1, 1)
    addTrucks(day2, 2)
    pickDate(R.id.tvRequestedDeliveryDate, day1)
    // The time picker is set to 9:30 and confirmed the same way as in pickDate.
    click(R.id.tvRequestedDeliveryTime)
    (latest() as TimePickerDialog).apply { updateTime(9, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    select(R.id.spinnerGatewayPort, "King Abdulaziz Port")
    select(R.id.spinnerDropOffPickUp, "Empty depot")
    select(R.id.spinnerDestinations, "Jeddah")
    select(R.id.spinnerLoadingWeight, "Up to 20 t")
}

/** Fills an export request with its booking number, stuffing date and booking picture. */
internal fun AddRequestActivity.fillExport(billingParty: String = "Caldeza Logistics", skipQuantity: Boolean = false) {
    fillCommon(billingParty, skipQuantity)
    type(R.id.etBookingNumber, "BK-2044")
    pickDate(R.id.tvStuffingDate, day2)
    attach(R.id.btnAttachBooking, cacheFile("booking.jpg"))
}

/** Sends the form and continues in the estimated-cost dialog; answers the cost it showed. */
internal fun AddRequestActivity.sendAndConfirm(): String {
    click(R.id.btnSubmit)
    // The cost dialog is awaited until it is showing, not only created, before its text is read.
    waitUntil { latest() is EstimatedCostDialog && latest().isShowing }
    val cost = latest().requireViewById<TextView>(R.id.tvEstimatedCoast).text.toString()
    latest().requireViewById<View>(R.id.btnContinue).performClick()
    // The form finishes after Continue, and its result must be RESULT_OK.
    waitUntil { isFinishing }
    assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    return cost
}
