package com.caldeza.services.presentation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.click
import com.caldeza.services.enterCode
import com.caldeza.services.next
import com.caldeza.services.presentation.piesApp.appInfoScreens.AppInfoActivity
import com.caldeza.services.presentation.piesApp.changePassword.ChangePasswordActivity
import com.caldeza.services.presentation.piesApp.contactUs.ContactUsActivity
import com.caldeza.services.presentation.piesApp.driver_screens.driversList.DriversListActivity
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.notificationScreen.NotificationActivity
import com.caldeza.services.presentation.piesApp.profile.checkMobileScreen.CheckMobileActivity
import com.caldeza.services.presentation.piesApp.profile.editProfile.EditProfileActivity
import com.caldeza.services.presentation.piesApp.profile.showProfile.ProfileActivity
import com.caldeza.services.presentation.piesApp.requestDetails.RequestDetailsActivity
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.AddRequestActivity
import com.caldeza.services.presentation.piesApp.requester_screens.billingParty.billingPartyList.BillingPartyListActivity
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.priceOwnerList.PriceOwnerListActivity
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen.RequesterUsersListActivity
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen.AllTasksSectionsActivity
import com.caldeza.services.presentation.piesApp.trackRequest.TrackRequestActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksListScreen.DriverTrucksActivity
import com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeActivity
import com.caldeza.services.presentation.splashScreen.SplashActivity
import com.caldeza.services.type
import com.caldeza.services.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class MainJobsTest {
    @get:Rule
    val standIn = StandIn()

    private val requests get() = standIn.server.requests
    private val owner get() = standIn.server.accounts.byId(1)!!
    private val driver get() = standIn.server.accounts.byId(3)!!
    private val mobiles = mapOf(3 to "+966500000001", 4 to "+966500000002", 5 to "+966500000003")

    private fun main(type: Int): Activity {
        standIn.signIn(type, mobiles.getValue(type))
        return Robolectric.buildActivity(PiesaMainActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The first row of a list, once the server stand-in has answered (bound again after each change). */
    private fun Activity.firstRow(): View {
        val list = requireViewById<RecyclerView>(R.id.recycler)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun Activity.settings() = apply {
        click(R.id.btnRequestsSettings)
        idle()
    }

    @Test
    fun theProfileIsShownEditedAndItsPhoneChangedWithACode() {
        val main = main(3).settings()
        main.click(R.id.btnProfile)
        val profile = main.next()
        waitUntil { profile.requireViewById<TextView>(R.id.tvName).text.toString() == "Requester" }
        profile.click(R.id.btnEditProfile)
        val edit = profile.next()
        assertEquals(EditProfileActivity::class.java, edit.javaClass)
        assertEquals("Requester", edit.requireViewById<TextView>(R.id.etName).text.toString())

        profile.click(R.id.containerEditPhone)
        val check = profile.next()
        assertEquals(CheckMobileActivity::class.java, check.javaClass)
        check.type(R.id.etMobileNumber, "511111111")
        check.click(R.id.btnCheckPhone)
        val verify = check.next()
        assertEquals(VerificationCodeActivity::class.java, verify.javaClass)
        verify.enterCode(standIn.server.lastCode("+966511111111")!!)
        verify.click(R.id.btnVerify)
        val shown = verify.next()
        assertEquals(ProfileActivity::class.java, shown.javaClass)
        assertEquals("+966511111111", shown.requireViewById<TextView>(R.id.tvMobileID).text.toString())
        assertEquals("+966511111111", owner.mobile)
    }

    @Test
    fun settingsOpensTheScreensOfEachUserTypeChangesTheLanguageAndSignsOut() {
        val everyone = mapOf(R.id.btnProfile to ProfileActivity::class.java, R.id.btnChangePassword to ChangePasswordActivity::class.java,
            R.id.btnNotifications to NotificationActivity::class.java, R.id.btnContactUs to ContactUsActivity::class.java,
            R.id.btnAboutUS to AppInfoActivity::class.java, R.id.btnPrivacyPolicy to AppInfoActivity::class.java,
            R.id.btnTerms to AppInfoActivity::class.java, R.id.btnDrivers to DriversListActivity::class.java)
        val requesterAdmin = mapOf(R.id.btnUsers to RequesterUsersListActivity::class.java,
            R.id.btnPriceOwner to PriceOwnerListActivity::class.java, R.id.btnBillingParty to BillingPartyListActivity::class.java)
        val fleet = mapOf(R.id.btnTrucks to DriverTrucksActivity::class.java)
        for ((type, own, hidden) in listOf(Triple(3, requesterAdmin, fleet), Triple(4, fleet, requesterAdmin), Triple(5, fleet, requesterAdmin))) {
            val main = main(type).settings()
            for ((button, screen) in everyone + own) {
                assertEquals(View.VISIBLE, main.requireViewById<View>(button).visibility)
                main.click(button)
                assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
            }
            hidden.keys.forEach { assertEquals(View.GONE, main.requireViewById<View>(it).visibility) }
        }

        val main = Robolectric.buildActivity(PiesaMainActivity::class.java).setup().get().settings()
        main.click(R.id.btnChangeLang)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnArabic).performClick()
        val arabic = main.next()
        assertEquals(PiesaMainActivity::class.java, arabic.javaClass)
        assertEquals("ar", standIn.preferences.lang)
        assertEquals(2, driver.lang)
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.window.decorView.layoutDirection)

        arabic.settings().click(R.id.btnSignOut)
        assertEquals(SplashActivity::class.java, arabic.next().javaClass)
        assertFalse(standIn.preferences.loginStatus)
        assertEquals(null, standIn.preferences.userData)
        assertEquals(false, driver.fields["AllowNotification"])
    }

    @Test
    fun theRequestsTabOpensEachScreenOfARequestForTheRequesterAndTheRunner() {
        val request = requests.add(owner, 1)
        val main = main(3)
        val row = main.firstRow()
        assertEquals(View.GONE, row.requireViewById<View>(R.id.btnTasks).visibility)
        // Each screen with the view that shows the request's number once it has loaded it.
        for ((button, screen, number) in listOf(Triple(R.id.btnDetails, RequestDetailsActivity::class.java, R.id.tvRequestID),
                Triple(R.id.btnTrack, TrackRequestActivity::class.java, R.id.tvRequestId), Triple(R.id.btnEditRequest, AddRequestActivity::class.java, null))) {
            assertEquals(View.VISIBLE, row.requireViewById<View>(button).visibility)
            row.requireViewById<View>(button).performClick()
            val opened = main.next()
            assertEquals(screen, opened.javaClass)
            assertEquals(request.id, opened.intent.getIntExtra("REQUEST_ID_KEY", 0))
            number?.let { waitUntil { opened.requireViewById<TextView>(it).text.endsWith("${request.id}") } }
        }
        assertEquals(true, shadowOf(main).nextStartedActivityForResult.intent.getBooleanExtra("editable", false))

        main.click(R.id.btnAddNewRequest)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnExport).performClick()
        val add = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(AddRequestActivity::class.java.name, add.component!!.className)
        assertEquals(2, add.getIntExtra("RequestType", 0))
        val saved = requests.add(owner, 2)
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, Intent())
        assertEquals(saved.id, main.firstRow().requireViewById<TextView>(R.id.tvRequestID).text.toString().filter { it.isDigit() }.toInt())

        val runner = main(4)
        runner.firstRow().requireViewById<View>(R.id.btnTasks).performClick()
        val tasks = runner.next()
        assertEquals(AllTasksSectionsActivity::class.java, tasks.javaClass)
        assertEquals(saved.id, tasks.intent.getIntExtra("REQUEST_ID_KEY", 0))
        assertEquals(2, tasks.intent.getIntExtra("requestType", 0))
        tasks.click(R.id.containerExportsStatementsSections)
        val statements = tasks.next().requireViewById<RecyclerView>(R.id.rvExportStatement)
        waitUntil { statements.findViewHolderForAdapterPosition(0) != null }
    }

    @Test
    fun aDriverAcceptsATaskAndMovesTheDeliveryThroughItsSteps() {
        val task = requests.assign(requests.add(owner, 2), driver)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val main = main(5)
        val step = { button: Int, done: () -> Boolean ->
            waitUntil { main.firstRow().requireViewById<View>(button).visibility == View.VISIBLE }
            main.firstRow().requireViewById<View>(button).performClick()
            waitUntil(done)
        }
        step(R.id.btnDriverAcceptRequest) { task.accept == 1 }
        step(R.id.btnStartDLivery) { task.delivery == 1 }
        step(R.id.btnDriverArrived) { task.delivery == 2 }
        step(R.id.btnStuffing) { task.delivery == 4 }
        step(R.id.btnDriverEndDLivery) { task.delivery == 3 }
    }

    @Test
    fun aNotificationOpensTheScreenItIsAbout() {
        val request = requests.add(owner, 2)
        requests.assign(request, driver)
        requests.notify(owner, 6, request.id, "On the way", "A driver is on the way")
        for ((type, screen) in listOf(5 to RequestDetailsActivity::class.java, 3 to TrackRequestActivity::class.java)) {
            standIn.signIn(type, mobiles.getValue(type))
            val notifications = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
            notifications.firstRow().performClick()
            val opened = notifications.next()
            assertEquals(screen, opened.javaClass)
            assertEquals(request.id, opened.intent.getIntExtra("REQUEST_ID_KEY", 0))
        }
    }
}
