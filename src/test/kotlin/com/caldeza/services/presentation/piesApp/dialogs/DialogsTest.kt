/*
 * Tests each app dialog on its own, shown over a bare AppCompatActivity. Every listener writes
 * what it receives into picked, and the assertions compare that list in order. The add-truck tests
 * check the count limit, which is the available total minus the trucks in the other rows, and the
 * zoom-image test covers both a local file and a URL served from a local HTTP server.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.caldeza.services.R
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes the PNGs decode into real bitmaps for the zoom-image dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DialogsTest {
    private lateinit var activity: Activity
    /**
     * JUnit 4 makes a new test instance for each test, so picked starts empty in every test.
     */
    private val picked = ArrayList<Any>()

    @Before
    fun setUp() {
        // A plain AppCompatActivity that has gone through setup gives the dialogs a window to show
        // in.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun android.app.Dialog.click(id: Int) {
        requireViewById<View>(id).performClick()
    }

    @Test
    fun choiceDialogsReportTheChosenCode() {
        val pick = PickImageMethodsDialog(activity, object : PickImageMethodsDialog.OnAttachedImageMethodSelected {
            override fun setOnAttachedImageMethodSelected(attachedMethod: Int) { picked.add(attachedMethod) }
        })
        // Camera reports 0 and gallery reports 1, and a choice closes the dialog.
        pick.show(); pick.click(R.id.btnSelectCamera)
        assertFalse(pick.isShowing)
        pick.show(); pick.click(R.id.btnSelectGallery)

        val attach = AttachedFilesDialog(activity, object : AttachedFilesDialog.OnAttachedMethodSelected {
            override fun setOnAttachedMethodSelected(attachedMethod: Int) { picked.add(attachedMethod) }
        })
        // A second click while the dialog is open still reaches the listener: file reports 1 and
        // image reports 0.
        attach.show(); attach.click(R.id.btnSelectFile); attach.click(R.id.btnSelectImage)

        val lang = ChangeLangDialog(activity, object : ChangeLangDialog.SetOnLangUpdate {
            override fun onUpdateLang(newLang: String) { picked.add(newLang) }
        })
        lang.show(); lang.click(R.id.btnArabic); lang.click(R.id.btnEnglish)

        val type = RequestTypeDialog(activity, object : RequestTypeDialog.SetOnSelectedRequestTypeListeners {
            override fun onSelectedRequestType(selectedType: Int) { picked.add(selectedType) }
        })
        type.show(); type.click(R.id.btnImport)
        type.show(); type.click(R.id.btnExport)
        // Close dismisses the dialog without calling the listener, so only import (1) and export
        // (2) are recorded.
        type.show(); type.click(R.id.btnClose)
        assertFalse(type.isShowing)

        // In order: camera 0, gallery 1, file 1, image 0, "ar", "en", import 1, export 2.
        assertEquals(listOf<Any>(0, 1, 1, 0, "ar", "en", 1, 2), picked)
    }

    @Test
    fun locationDialogsContinueCancelOrOpenThisAppsSettings() {
        val alert = LocationAlertDialog(activity, object : LocationAlertDialog.SetLocationAlertResponse {
            override fun onLocationAlertAccepted() { picked.add("accepted") }
            override fun onLocationAlertCanceled() { picked.add("canceled") }
        })
        // Close reports a cancel but leaves the dialog showing; only Continue reports acceptance
        // and dismisses it.
        alert.show(); alert.click(R.id.btnClose)
        assertTrue(alert.isShowing)
        alert.click(R.id.btnContinue)
        assertFalse(alert.isShowing)
        assertEquals(listOf<Any>("canceled", "accepted"), picked)

        val permission = LocationPermissionDialog(activity)
        permission.show(); permission.click(R.id.btnOpen)
        // The open button starts the system app-details settings for this app's package and closes
        // the dialog.
        val started: Intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals(Uri.parse("package:com.caldeza.services"), started.data)
        assertFalse(permission.isShowing)
    }

    @Test
    fun alertDialogsCloseOrConfirm() {
        val listener = object : CustomAlertDialog.SetOnAlertDialogSelected {
            override fun onCancelAlert() { picked.add("cancel") }
            override fun onConfirmSelected() { picked.add("confirm") }
        }
        // With false as the third argument the confirm button is shown; with true, below, it is
        // gone and only close remains.
        val confirmable = CustomAlertDialog(activity, "Delete?", false, listener)
        confirmable.show()
        assertEquals("Delete?", confirmable.requireViewById<TextView>(R.id.tvMessage).text.toString())
        confirmable.click(R.id.btnConfirm)
        assertFalse(confirmable.isShowing)
        val closeOnly = CustomAlertDialog(activity, "Done", true, listener)
        closeOnly.show()
        assertEquals(View.GONE, closeOnly.requireViewById<View>(R.id.btnConfirm).visibility)
        closeOnly.click(R.id.btnClose)

        val alert = AlertDialog(activity, "Note", object : AlertDialog.SetOnAlertDialogSelected {
            override fun onCancelAlert() { picked.add("closed") }
        })
        alert.show(); alert.click(R.id.btnClose)
        assertFalse(alert.isShowing)
        assertEquals(listOf<Any>("confirm", "cancel", "closed"), picked)
    }

    /**
     * Shows an add-truck dialog with a total of available trucks, the existing rows, and a
     * position that is -1 for a new row or the index of the row being edited.
     */
    private fun addTruckDialog(available: Int, rows: ArrayList<TruckDetails>, position: Int) =
        AddTruckDialog(activity, available, object : AddTruckDialog.SetOnAddTruck {
            override fun onAddTruck(trackItem: TruckDetails, position: Int) { picked.add(trackItem to position) }
        }, rows, position).apply { show() }

    /**
     * Sets the date and count and submits, then returns the error from the date view if the date
     * was empty, or otherwise from the count field.
     */
    private fun AddTruckDialog.submit(date: String, count: String): CharSequence? {
        requireViewById<TextView>(R.id.tvReleaseDate).text = date
        requireViewById<EditText>(R.id.etNumberOfTrucks).setText(count)
        click(R.id.btnSubmit)
        return if (date.isEmpty()) requireViewById<TextView>(R.id.tvReleaseDate).error
        else requireViewById<EditText>(R.id.etNumberOfTrucks).error
    }

    @Test
    fun addTruckChecksTheDateAndTheCountAgainstWhatIsStillAvailable() {
        // The rows already use 2 + 3 = 5 of the 10 trucks, so a new row may take at most 5.
        val rows = arrayListOf(TruckDetails("2030-01-01", 2), TruckDetails("2030-01-02", 3))
        val add = addTruckDialog(10, rows, -1)
        assertEquals(activity.getString(R.string.enterReleaseDate), add.submit("", "1"))
        assertEquals(activity.getString(R.string.enterNumberOfTrucks), add.submit("2030-01-03", ""))
        // Zero counts as no count and gets the same message as an empty field.
        assertEquals(activity.getString(R.string.enterNumberOfTrucks), add.submit("2030-01-03", "0"))
        assertEquals(activity.getString(R.string.trucksNumberExceeds), add.submit("2030-01-03", "6"))
        // A count too large for an Int is reported as exceeding the limit.
        assertEquals(activity.getString(R.string.trucksNumberExceeds), add.submit("2030-01-03", "99999999999"))
        assertTrue(picked.isEmpty())
        // The spaces around 5 are ignored, and exactly the remaining 5 are accepted, with position
        // -1.
        add.submit("2030-01-03", " 5 ")
        assertFalse(add.isShowing)
        assertEquals(listOf<Any>(TruckDetails("2030-01-03", 5) to -1), picked)
    }

    @Test
    fun editingATruckRowKeepsItsOwnTrucks() {
        val rows = arrayListOf(TruckDetails("2030-01-01", 2), TruckDetails("2030-01-02", 3))
        // Editing row 1 frees its own 3 trucks, so its limit is 10 - 2 = 8: 9 is refused and 8 is
        // accepted.
        val edit = addTruckDialog(10, rows, 1)
        assertEquals("2030-01-02", edit.requireViewById<TextView>(R.id.tvReleaseDate).text.toString())
        assertEquals(activity.getString(R.string.edit), edit.requireViewById<TextView>(R.id.btnSubmit).text.toString())
        assertEquals(activity.getString(R.string.trucksNumberExceeds), edit.submit("2030-01-02", "9"))
        // A count of only spaces counts as empty.
        assertEquals(activity.getString(R.string.enterNumberOfTrucks), edit.submit("2030-01-02", "  "))
        edit.submit("2030-01-02", "8")
        assertEquals(listOf<Any>(TruckDetails("2030-01-02", 8) to 1), picked)
    }

    /**
     * Shows the dialog and polls for up to ten seconds, idling the main looper between 10 ms
     * sleeps, because the image is set after show returns. The view comes back even if it is still
     * empty, so the caller's assertNotNull catches a timeout.
     */
    private fun shownImage(dialog: ZoomImageDialog): ImageView {
        dialog.show()
        val image = dialog.requireViewById<ImageView>(R.id.ivZoomImage)
        val end = System.currentTimeMillis() + 10_000
        while (image.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return image
    }

    @Test
    fun zoomImageShowsALocalImageOrLoadsAUrl() {
        // A 4x4 PNG in the cache is opened as a file Uri with an empty URL.
        val png = java.io.File(activity.cacheDir, "local.png")
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png.outputStream())
        assertNotNull(shownImage(ZoomImageDialog(activity, Uri.fromFile(png), "")).drawable)

        // Port 0 makes the server bind to a free loopback port, and a backlog of 0 uses the system
        // default.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        val bytes = png.readBytes()
        var requested: String? = null
        // Records the requested path and answers with the same PNG bytes.
        server.createContext("/") { exchange ->
            requested = exchange.requestURI.path
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The finally block stops the server at once, even when an assertion fails.
        try {
            val url = "http://127.0.0.1:${server.address.port}/bill.png"
            assertNotNull(shownImage(ZoomImageDialog(activity, null, url)).drawable)
            assertEquals("/bill.png", requested)
        } finally {
            server.stop(0)
        }
    }
}
