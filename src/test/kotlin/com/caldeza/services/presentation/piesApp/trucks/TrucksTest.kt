/*
 * Exercises the fleet screens and their view model against StandIn's server, starting each screen
 * with the extras its caller passes. The fleet fixture runs before every test: it signs the owner
 * in, creates driver Sami with a stored jpg licence, and adds truck ABC-100 with a pdf licence. As
 * a result, firstTruck, called before any other truck is added, returns that truck as the server
 * lists it. The helpers act as a user would: attachImage walks both picker dialogs and answers the
 * gallery, pickDriver taps a row of the driver dialog, and newDriver fills the new-driver form.
 * Each test checks both the screen and the server's stored state.
 */
package com.caldeza.services.presentation.piesApp.trucks

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.click
import com.caldeza.services.type
import com.caldeza.services.await
import com.caldeza.services.domain.models.pies.truckList.DeleteTruckResp
import com.caldeza.services.domain.models.pies.truckList.DriverItem
import com.caldeza.services.domain.models.pies.truckList.TruckDetails
import com.caldeza.services.domain.models.pies.truckList.TruckListResp
import com.caldeza.services.presentation.piesApp.driver_screens.driversList.DriversListActivity
import com.caldeza.services.presentation.piesApp.trucks.qrCodeGenerateActivirty.QrCodeGenerateActivity
import com.caldeza.services.presentation.piesApp.trucks.truckDetails.TruckDetailsActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.AddTruckActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.ChangeDriversActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.EditTruckForDriverActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksListScreen.adapter.TrucksAdapter
import com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel
import com.caldeza.services.waitUntil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import standin.Accounts

/**
 * The fleet screens, each started as its caller starts it. The list screen (DriverTrucksActivity) is
 * opened in DriverTrucksScreenTest; here its view model's rules (the fleet owner's only) and its rows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrucksTest {
    @get:Rule
    val standIn = StandIn()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var owner: Accounts.Account
    private lateinit var sami: Accounts.Account

    /** The seeded driver runs the fleet: one driver of his own and one truck. */
    @Before
    fun fleet() {
        standIn.signIn(5, "+966500000003")
        owner = standIn.server.accounts.byId(3)!!
        // Sami's fields hold the mobile prefix, national ID and licence that the details and edit
        // screens show later. samipass1 is the password the QR test expects to find encoded.
        sami = standIn.server.trucks.newDriver(owner, "+966500000020", "samipass1", "UserName" to "Sami",
            "MobilePrefix" to "+966", "Email" to "sami@example.com", "NationalID" to "11112222333344",
            "DriverLicenseFile" to standIn.server.storeFile("AAAA", "jpg"), "DriverLicenseFileExtension" to "jpg")
        // The licence is stored as a pdf, so the edit test can check that saving keeps that
        // extension.
        standIn.server.trucks.add(owner, "ABC-100", "Volvo", sami).apply {
            licenseFile = standIn.server.storeFile("JVBERi0=", "pdf"); licenseFileExtension = "pdf"
        }
    }

    /**
     * userID 3 and roleID 5 match the owner signed in by fleet. Page 0 is the first page, and an
     * empty search lists every truck. The call then blocks until the observer yields a value and
     * casts its data.
     */
    private fun list(viewModel: TruckViewModel, page: Int = 0, search: String = ""): TruckListResp {
        viewModel.getAllTrucksList(userID = 3, roleID = 5, lang = 1, pageNo = page, truckNo = search)
        return viewModel.truckResponseMainObserver.await().data as TruckListResp
    }

    /**
     * A new view model on each call, so no earlier page or search carries over.
     */
    private fun firstTruck(): TruckDetails = list(TruckViewModel(standIn.useCases, standIn.preferences)).trucksList[0]

    /**
     * setClass points the caller's intent at the activity, so callers only put extras in it.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /** Attach -> image -> gallery, and the gallery answers with a picture. */
    private fun Activity.attachImage(container: Int) {
        click(container)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnSelectImage).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnSelectGallery).performClick()
        // A real 20×20 PNG is written to the cache directory, so the screen has an actual image
        // behind the Uri the gallery returns.
        val file = java.io.File(cacheDir, "licence.png")
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        // The gallery request is taken from the started-for-result queue and answered with
        // RESULT_OK and the file's Uri, as a gallery app would answer.
        val request = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Opens the driver picker and taps the driver in that row. */
    private fun Activity.pickDriver(row: Int) {
        click(R.id.tvPickedDriver)
        val drivers = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.rvDrivers)
        // Dialog rows exist only after layout, hence the wait.
        waitUntil { drivers.findViewHolderForAdapterPosition(row) != null }
        drivers.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /**
     * driverLicence is the id of the container that opens the licence picker; it differs between
     * the add screen and the change-driver screen.
     */
    private fun Activity.newDriver(mobile: String, driverLicence: Int) {
        type(R.id.etName, "Omar")
        type(R.id.etMobileNumber, mobile)
        type(R.id.etPassword, "omarpass1")
        type(R.id.etConfirmPassword, "omarpass1")
        attachImage(driverLicence)
    }

    @Test
    fun theListPagesSearchesAndDeletesForTheFleetOwnerOnly() {
        // With the fixture's truck there are twelve. Pages of ten then give 10 on page 0, 2 on
        // page 1 and none on page 2.
        repeat(11) { standIn.server.trucks.add(owner, "XYZ-${200 + it}", null, sami) }
        val viewModel = TruckViewModel(standIn.useCases, standIn.preferences)
        val first = list(viewModel)
        assertEquals(10, first.trucksList.size)
        // The response also carries the owner's drivers as id and name, here only Sami.
        assertEquals(listOf(DriverItem(sami.id, "Sami")), first.driversList)
        viewModel.getAllTrucksList(3, 5, 1, 1, "")
        // The observer is read at once, while it still holds status 4, and is then awaited for the
        // page's data.
        assertEquals(4, viewModel.truckResponseMainObserver.value!!.status)
        assertEquals(2, (viewModel.truckResponseMainObserver.await().data as TruckListResp).trucksList.size)
        // Page 2 lies past the last truck and comes back with status 0.
        assertEquals(0, list(viewModel, page = 2).status)
        // "xyz-21" matches only XYZ-210. The added numbers run from XYZ-200 to XYZ-210, so there
        // is no XYZ-211 here.
        assertEquals(listOf("XYZ-210"), list(viewModel, search = "xyz-21").trucksList.map { it.truckNumber })

        val abc = first.trucksList[0]
        viewModel.deleteTruck(hashMapOf("TruckID" to abc.truckID, "CurrentUserID" to 3, "Lang" to 1))
        assertEquals(1, (viewModel.truckResponseMainObserver.await().data as DeleteTruckResp).status)
        // Once the first row is deleted, no "ABC" truck is left, which shows that the first row
        // was ABC-100.
        assertEquals(0, list(viewModel, search = "ABC").status)

        standIn.signIn(5, "+966500000020", "samipass1")
        // Signed in as Sami, a driver and not the fleet owner, the same call gives status -44
        // instead of a list.
        assertEquals(-44, list(viewModel).status)
    }

    @Test
    fun rowsShowTheTruckAndTheDriversStateAndPassTheirButtons() {
        // Admin status 0 makes the row read "Inactive".
        sami.fields["UserAdminStatus"] = 0
        val calls = ArrayList<String>()
        val adapter = TrucksAdapter(object : TrucksAdapter.SetOnDriverSelectListeners {
            override fun onDriverDetailsSelectedListeners(position: Int) { calls.add("details $position") }
            override fun onDriverEditListeners(position: Int) { calls.add("edit $position") }
            override fun onDriverDeleteListeners(position: Int) { calls.add("delete $position") }
            override fun onGenerateQrCode(position: Int) { calls.add("qr $position") }
            override fun onChangeDriver(position: Int) { calls.add("change $position") }
        }, arrayListOf(firstTruck()))
        // The recycler only serves as the parent the row is inflated into; its context comes from
        // a started AppCompatActivity.
        val recycler = RecyclerView(start(AppCompatActivity::class.java)).apply { layoutManager = LinearLayoutManager(context) }
        // createViewHolder and bindViewHolder are called directly, so the row is bound without a
        // layout pass.
        val holder = adapter.createViewHolder(recycler, 0).also { adapter.bindViewHolder(it, 0) }
        val row = holder.viewBinding
        assertEquals("Truck number: ABC-100", row.tvTruckNumber.text.toString())
        assertEquals("Model: Volvo", row.tvTruckModel.text.toString())
        assertEquals("Driver: Sami", row.tvDriverName.text.toString())
        assertEquals("Inactive", row.tvDriverStatus.text.toString())
        // The clicks follow the order of the listener methods, so the recorded list shows that
        // each button reaches its own callback with position 0.
        listOf(row.btnDetails, row.ivEditDriver, row.ivDeleteDriver, row.btnQrCodeGenerator, row.btnChangeDriver)
            .forEach { it.performClick() }
        assertEquals(listOf("details 0", "edit 0", "delete 0", "qr 0", "change 0"), calls)
    }

    @Test
    fun addATruckWithANewDriverAfterAUsedNumberAndOneWithAnExistingDriver() {
        val drivers = arrayListOf(DriverItem(sami.id, "Sami"))
        // The lambda builds a new intent on each call, so the second screen gets fresh extras.
        val add = { Intent().putExtra("driversList", drivers as Serializable) }
        val screen = start(AddTruckActivity::class.java, add())
        screen.attachImage(R.id.containerUploadTruckLicence)
        // "abc-100" is refused as ABC-100's number, so the used-number check ignores case.
        screen.type(R.id.etTruckNumber, "abc-100")
        screen.type(R.id.etTruckMode, "MAN")
        screen.click(R.id.containerChooseNewDriverForm)
        // The mobile is typed without +966, yet the saved account reads +966500000030.
        screen.newDriver("500000030", R.id.containerUploadDriverLicence)
        screen.click(R.id.btnAddNewTruck)
        val number = screen.requireViewById<EditText>(R.id.etTruckNumber)
        waitUntil { number.error != null }
        assertEquals("This truck number is already used", number.error.toString())

        screen.type(R.id.etTruckNumber, "NEW-300")
        screen.click(R.id.btnAddNewTruck)
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val added = standIn.server.trucks.all.last()
        assertEquals("MAN", added.model)
        val omar = standIn.server.accounts.byId(added.driverId)!!
        assertEquals("+966500000030", omar.mobile)
        assertEquals("jpg", omar.fields["DriverLicenseFileExtension"])
        // Omar signs in with the password typed in the form; the owner is then signed in again for
        // the second add.
        standIn.signIn(5, "+966500000030", "omarpass1")

        standIn.signIn(5, "+966500000003")
        val second = start(AddTruckActivity::class.java, add())
        second.attachImage(R.id.containerUploadTruckLicence)
        second.type(R.id.etTruckNumber, "OLD-400")
        // Row 0 of the picker is Sami, the only entry in the driversList extra.
        second.pickDriver(0)
        assertEquals("Sami", second.requireViewById<TextView>(R.id.tvPickedDriver).text.toString())
        second.click(R.id.btnAddNewTruck)
        waitUntil { second.isFinishing }
        assertEquals(sami.id, standIn.server.trucks.all.single { it.number == "OLD-400" }.driverId)
    }

    @Test
    fun editATruckAndItsDriver() {
        val screen = start(EditTruckForDriverActivity::class.java, Intent().putExtra("TRUCk_DETAILS", firstTruck()))
        // Only digits are compared; the field holds Sami's number without its +966 prefix.
        assertEquals("500000020", screen.requireViewById<EditText>(R.id.etMobileNumber).text.filter { it.isDigit() }.toString())
        assertEquals("samipass1", screen.requireViewById<EditText>(R.id.etConfirmPassword).text.toString())
        screen.type(R.id.etName, "Sami Ali")
        screen.type(R.id.etTruckNumber, "ABC-101")
        screen.click(R.id.btnAddNewTruck)
        waitUntil { screen.isFinishing }
        assertEquals("ABC-101", standIn.server.trucks.all[0].number)
        assertEquals("Sami Ali", sami.fields["UserName"])
        // The pdf licence extension survives the save even though no file was attached.
        assertEquals("pdf", standIn.server.trucks.all[0].licenseFileExtension)
    }

    @Test
    fun changeATrucksDriverToAnExistingOneAndToANewOne() {
        val karim = standIn.server.trucks.newDriver(owner, "+966500000021", "karimpass", "UserName" to "Karim")
        val truck = firstTruck()
        val change = {
            start(ChangeDriversActivity::class.java, Intent()
                .putExtra("driversList", arrayListOf(DriverItem(sami.id, "Sami"), DriverItem(karim.id, "Karim")) as Serializable)
                .putExtra("TRUCK_ID", truck.truckID).putExtra("TRUCk_DETAILS", truck))
        }
        val screen = change()
        // The screen opens with the truck's current driver, Sami, already picked.
        assertEquals("Sami", screen.requireViewById<TextView>(R.id.tvPickedDriver).text.toString())
        screen.click(R.id.btnAddNewTruck)
        // Saving with the driver the truck already has is refused with this toast.
        assertEquals(app.getString(R.string.driverAssignedBefore), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Row 1 is Karim, the second entry in driversList.
        screen.pickDriver(1)
        screen.click(R.id.btnAddNewTruck)
        waitUntil { screen.isFinishing }
        assertEquals(karim.id, standIn.server.trucks.all[0].driverId)

        val second = change()
        second.click(R.id.containerChooseNewDriverForm)
        // On this screen the new-driver form's licence picker is R.id.driverLicenceContainer.
        second.newDriver("500000031", R.id.driverLicenceContainer)
        second.click(R.id.btnAddNewTruck)
        waitUntil { second.isFinishing }
        // The truck's driver is now the account created from the form.
        assertEquals("+966500000031", standIn.server.accounts.byId(standIn.server.trucks.all[0].driverId)!!.mobile)
    }

    @Test
    fun detailsShowTheTruckAndOpenItsLicence() {
        val screen = start(TruckDetailsActivity::class.java, Intent().putExtra("TRUCk_DETAILS", firstTruck()))
        assertEquals("Sami", screen.requireViewById<TextView>(R.id.tvDriverName).text.toString())
        // The national ID comes from Sami's fields set in fleet.
        assertEquals("11112222333344", screen.requireViewById<TextView>(R.id.tvNationalID).text.toString())
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.ivDriverLicence).visibility)
        screen.click(R.id.tvTruckLicenceFile)
        // Tapping the licence file starts an intent whose data is the stored file's Uri.
        assertEquals(Uri.parse(standIn.server.trucks.all[0].licenseFile), shadowOf(screen).nextStartedActivity.data)
    }

    @Test
    fun theQrCodeCarriesTheDriversPhoneAndPassword() {
        val truck = firstTruck()
        val screen = start(QrCodeGenerateActivity::class.java,
            Intent().putExtra("driverPhone", truck.mobile).putExtra("password", truck.password))
        val image = screen.requireViewById<ImageView>(R.id.ivQRCode)
        // The QR image may be set after the activity starts, so the test waits for a bitmap
        // drawable.
        waitUntil { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ZXing reads the bitmap's ARGB pixels back into text. The test thus checks the encoded
        // content: phone and password joined by a comma.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("+966500000020,samipass1", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test
    fun theDriversScreenOpensTheChangeDriverScreen() {
        val screen = start(DriversListActivity::class.java)
        screen.click(R.id.btnAddNewDriver)
        // The drivers list opens the change screen for a result and passes no extras at all.
        val started = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(ChangeDriversActivity::class.java.name, started.component!!.className)
        assertNull(started.extras)
    }
}
