/*
 * Drives the app's main screens end to end on Robolectric against the server that StandIn starts,
 * signing in as user type 3, 4 or 5. Each test opens screens by clicking real views and follows
 * the activity each click starts with next. It then checks both what the screen shows and what the
 * server recorded. The areas covered are profile and phone changes, the settings menu per user
 * type, the requests tab, one export request from form through delivery steps to the dashboard,
 * and notifications. Lists are read through row and firstRow, which wait until the server has
 * answered.
 */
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
import com.caldeza.services.presentation.piesApp.trackRequest.TrackRequestActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksListScreen.DriverTrucksActivity
import com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeActivity
import com.caldeza.services.presentation.splashScreen.SplashActivity
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.fillExport
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.openForm
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.pickLocation
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.sendAndConfirm
import com.caldeza.services.row
import com.caldeza.services.type
import com.github.mikephil.charting.charts.LineChart
import java.time.LocalDate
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

/**
 * Native graphics mode lets views such as the LineChart lay out and draw with real graphics code.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainJobsTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * These are getters rather than stored values because the rule's before creates the server
     * only after this test instance is constructed. A plain val would touch the uninitialized
     * lateinit.
     */
    private val requests get() = standIn.server.requests
    private val owner get() = standIn.server.accounts.byId(1)!!
    private val driver get() = standIn.server.accounts.byId(3)!!
    /**
     * Each user type signs in with its own mobile. Both main and the notification test look it up
     * by type.
     */
    private val mobiles = mapOf(3 to "+966500000001", 4 to "+966500000002", 5 to "+966500000003")

    /**
     * Signing in comes first, so the preferences already hold the user when the main screen is set
     * up.
     */
    private fun main(type: Int): Activity {
        standIn.signIn(type, mobiles.getValue(type))
        return Robolectric.buildActivity(PiesaMainActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The first row of a list, once the server stand-in has answered (bound again after each change). */
    private fun Activity.firstRow() = requireViewById<RecyclerView>(R.id.recycler).row(0)

    /**
     * apply returns the same activity, so a call can chain on settings(). Idling runs whatever the
     * click posted before the buttons are checked.
     */
    private fun Activity.settings() = apply {
        click(R.id.btnRequestsSettings)
        idle()
    }

    @Test
    fun theProfileIsShownEditedAndItsPhoneChangedWithACode() {
        val main = main(3).settings()
        main.click(R.id.btnProfile)
        val profile = main.next()
        // The name appears only once the profile answer arrives, so the test waits for it before
        // checking the document views.
        waitUntil { profile.requireViewById<TextView>(R.id.tvName).text.toString() == "Requester" }
        // the owner has no company documents: neither their pictures nor their links show
        for (view in listOf(R.id.ivCommercialRegistryNumber, R.id.tvCommercialRegistryFile, R.id.ivTaxLicenceNumber,
                R.id.tvTaxLicenceFile, R.id.ivValueAddedTax, R.id.tvValueAddedTaxFile)) {
            assertEquals(View.GONE, profile.requireViewById<View>(view).visibility)
        }
        profile.click(R.id.btnEditProfile)
        val edit = profile.next()
        assertEquals(EditProfileActivity::class.java, edit.javaClass)
        assertEquals("Requester", edit.requireViewById<TextView>(R.id.etName).text.toString())

        // The phone change starts from the profile screen. It goes through the mobile check and
        // then the code, and ends on a profile showing the new number.
        profile.click(R.id.containerEditPhone)
        val check = profile.next()
        assertEquals(CheckMobileActivity::class.java, check.javaClass)
        // The number is typed without its country code. The assertions below expect it stored and
        // shown as +966511111111, which is also the key used to look up the sent code.
        check.type(R.id.etMobileNumber, "511111111")
        check.click(R.id.btnCheckPhone)
        val verify = check.next()
        assertEquals(VerificationCodeActivity::class.java, verify.javaClass)
        verify.enterCode(standIn.server.lastCode("+966511111111")!!)
        verify.click(R.id.btnVerify)
        val shown = verify.next()
        assertEquals(ProfileActivity::class.java, shown.javaClass)
        assertEquals("+966511111111", shown.requireViewById<TextView>(R.id.tvMobileID).text.toString())
        // The server's account is checked as well, not only the screen.
        assertEquals("+966511111111", owner.mobile)
    }

    @Test
    fun settingsOpensTheScreensOfEachUserTypeChangesTheLanguageAndSignsOut() {
        // These are the buttons every user type sees, each mapped to the screen it opens. Three of
        // them open the same AppInfoActivity.
        val everyone = mapOf(R.id.btnProfile to ProfileActivity::class.java, R.id.btnChangePassword to ChangePasswordActivity::class.java,
            R.id.btnNotifications to NotificationActivity::class.java, R.id.btnContactUs to ContactUsActivity::class.java,
            R.id.btnAboutUS to AppInfoActivity::class.java, R.id.btnPrivacyPolicy to AppInfoActivity::class.java,
            R.id.btnTerms to AppInfoActivity::class.java, R.id.btnDrivers to DriversListActivity::class.java)
        val requesterAdmin = mapOf(R.id.btnUsers to RequesterUsersListActivity::class.java,
            R.id.btnPriceOwner to PriceOwnerListActivity::class.java, R.id.btnBillingParty to BillingPartyListActivity::class.java)
        val fleet = mapOf(R.id.btnTrucks to DriverTrucksActivity::class.java)
        // Type 3 sees the requester-admin buttons and not the trucks one. Types 4 and 5 see trucks
        // and not the requester-admin ones.
        for ((type, own, hidden) in listOf(Triple(3, requesterAdmin, fleet), Triple(4, fleet, requesterAdmin), Triple(5, fleet, requesterAdmin))) {
            val main = main(type).settings()
            for ((button, screen) in everyone + own) {
                assertEquals(View.VISIBLE, main.requireViewById<View>(button).visibility)
                main.click(button)
                // nextStartedActivity takes the start off Robolectric's record, so each click is
                // checked on its own.
                assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
            }
            hidden.keys.forEach { assertEquals(View.GONE, main.requireViewById<View>(it).visibility) }
        }

        // No new signIn happens here, so the last user from the loop, type 5, stays signed in. Its
        // server account is checked below as driver.
        val main = Robolectric.buildActivity(PiesaMainActivity::class.java).setup().get().settings()
        main.click(R.id.btnChangeLang)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnArabic).performClick()
        // Choosing Arabic starts the main screen again, and next returns that new instance.
        val arabic = main.next()
        assertEquals(PiesaMainActivity::class.java, arabic.javaClass)
        assertEquals("ar", standIn.preferences.lang)
        // The language choice also reaches the server, which records 2 for Arabic, the same number
        // langApiID gives.
        assertEquals(2, driver.lang)
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.window.decorView.layoutDirection)

        arabic.settings().click(R.id.btnSignOut)
        assertEquals(SplashActivity::class.java, arabic.next().javaClass)
        assertFalse(standIn.preferences.loginStatus)
        assertEquals(null, standIn.preferences.userData)
        // Signing out also switches AllowNotification off on the server account.
        assertEquals(false, driver.fields["AllowNotification"])
    }

    @Test
    fun theRequestsTabOpensEachScreenOfARequestForTheRequesterAndTheRunner() {
        val request = requests.add(owner, 1)
        val main = main(3)
        val row = main.firstRow()
        // For type 3 the tasks button is hidden, while the three buttons checked below are shown.
        assertEquals(View.GONE, row.requireViewById<View>(R.id.btnTasks).visibility)
        // Each screen with the view that shows the request's number once it has loaded it.
        for ((button, screen, number) in listOf(Triple(R.id.btnDetails, RequestDetailsActivity::class.java, R.id.tvRequestID),
                Triple(R.id.btnTrack, TrackRequestActivity::class.java, R.id.tvRequestId), Triple(R.id.btnEditRequest, AddRequestActivity::class.java, null))) {
            assertEquals(View.VISIBLE, row.requireViewById<View>(button).visibility)
            row.requireViewById<View>(button).performClick()
            val opened = main.next()
            assertEquals(screen, opened.javaClass)
            // Every screen gets the request's id under REQUEST_ID_KEY. A value of 0 would mean the
            // extra was missing.
            assertEquals(request.id, opened.intent.getIntExtra("REQUEST_ID_KEY", 0))
            number?.let { waitUntil { opened.requireViewById<TextView>(it).text.endsWith("${request.id}") } }
        }
        // next consumed only the plain started-activity record. The edit screen's start is
        // therefore still on the for-result record, where editable must be true.
        assertEquals(true, shadowOf(main).nextStartedActivityForResult.intent.getBooleanExtra("editable", false))
    }

    @Test
    fun searchingTheRequestsTabShowsTheRequestOfThatNumber() {
        // There are twelve requests, but the list waits for ten rows, the size of the first page.
        repeat(12) { requests.add(owner, 1) }
        val main = main(3)
        val list = main.requireViewById<RecyclerView>(R.id.recycler)
        waitUntil { list.adapter?.itemCount == 10 }
        main.type(R.id.etSearchText, "5")
        main.click(R.id.ivSearch)
        // the old rows are gone at once, so a scroll before the answer binds none of them
        list.scrollBy(0, 3000)
        waitUntil { list.adapter?.itemCount == 1 }
        // filter keeps only the digits, dropping whatever label the row puts before the number.
        assertEquals("5", main.firstRow().requireViewById<TextView>(R.id.tvRequestID).text.filter { it.isDigit() }.toString())
    }

    @Test
    fun aRequestSentFromTheFormReachesTheRunnerTheTrucksDriverAndTheDashboard() {
        // This property is set for this test only and cleared at its end.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // This is the only truck on the server. The runner assigns it below, and the account read
        // as driver then works the task.
        standIn.server.trucks.add(standIn.server.accounts.byId(2)!!, "ABC 1234", null, driver)
        // another company's import on another shipping line, which the runner's filter leaves out
        requests.add(standIn.server.accounts.create(3, "+966533333333", "123456789", "CompanyID" to 2002), 1, "ShippingLineID" to 1)

        // The owner adds a billing party in settings and sends an export for it from the requests tab.
        val settings = main(3).settings()
        settings.click(R.id.btnBillingParty)
        val parties = settings.next()
        parties.click(R.id.btnAddPriceOwner)
        val party = parties.next()
        party.type(R.id.etNameInArabic, "الشحن السريع")
        party.type(R.id.etNameinEnglish, "Fast Freight")
        party.click(R.id.btnAddPriceOwner)
        // Saving closes the billing-party screen. Waiting for that ensures the server has the
        // party before the form lists parties.
        waitUntil { party.isFinishing }
        val requester = main(3)
        requester.click(R.id.btnAddNewRequest)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnExport).performClick()
        // The form is built from the intent started by the dialog's export button. The helpers
        // that follow then fill it in, pick the location and send it.
        val started = shadowOf(requester).nextStartedActivityForResult.intent
        val form = openForm(started)
        form.fillExport("Fast Freight")
        form.pickLocation(null)
        form.sendAndConfirm()
        // The form's OK result is handed back to the requests tab, as the system would do once the
        // form finishes.
        shadowOf(requester).receiveResult(started, Activity.RESULT_OK, Intent())
        val sent = requests.all.last()
        // The sent request's BillingPartyID must point at the party just added, matched by its
        // English name.
        assertEquals("Fast Freight", standIn.server.masterData.billingParties.single { it.id == sent.fields.get("BillingPartyID").asInt }.nameEn)
        assertEquals("${sent.id}", requester.firstRow().requireViewById<TextView>(R.id.tvRequestID).text.filter { it.isDigit() }.toString())

        // The runner filters his list by its shipping line (Gulf Line), sees its port and destination and assigns the truck.
        val runner = main(4)
        val list = runner.requireViewById<RecyclerView>(R.id.recycler)
        // Before filtering there are two requests: the new export and the other company's import.
        waitUntil { list.adapter?.itemCount == 2 }
        runner.click(R.id.ivFilter)
        val lines = ShadowDialog.getLatestDialog()
        // Picking row 1 and confirming must leave one request. That shows the filter dropped the
        // import on the other line.
        lines.requireViewById<RecyclerView>(R.id.rvShippingLines).row(1).performClick()
        lines.requireViewById<View>(R.id.btnConfirm).performClick()
        waitUntil { list.adapter?.itemCount == 1 }
        val row = runner.firstRow()
        assertEquals(runner.getString(R.string.gatewayPort) + ": King Abdulaziz Port", row.requireViewById<TextView>(R.id.tvGatewayPort).text.toString())
        assertEquals(runner.getString(R.string.destination) + ": Jeddah", row.requireViewById<TextView>(R.id.tvDestination).text.toString())
        row.requireViewById<View>(R.id.btnTasks).performClick()
        val sections = runner.next()
        sections.click(R.id.containerAssignTrucksSections)
        val tasks = sections.next().requireViewById<RecyclerView>(R.id.rvAssignTrucks)
        tasks.row(0).requireViewById<View>(R.id.btnActionAssignDrivers).performClick()
        // The first click puts the row into editing, shown by the button's text becoming the save
        // string. Only after that is the driver button pressed.
        waitUntil { tasks.row(0).requireViewById<TextView>(R.id.btnActionAssignDrivers).text == runner.getString(R.string.save) }
        tasks.row(0).requireViewById<View>(R.id.btnAssignDrivers).performClick()
        val trucks = ShadowDialog.getLatestDialog()
        trucks.requireViewById<RecyclerView>(R.id.recycler).row(0).performClick()
        trucks.requireViewById<View>(R.id.btnAssign).performClick()
        // The dialog closing marks the assignment as done.
        waitUntil { !trucks.isShowing }

        // The truck's driver accepts the task and moves the delivery through its steps.
        val task = sent.tasks.single()
        // All three location permissions are granted before the driver's screen opens, unlike the
        // service test, which grants only the foreground ones.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val driving = main(5)
        // Each step waits for its button on the first row, clicks it, and waits for the server
        // task to reach the expected state.
        val step = { button: Int, done: () -> Boolean ->
            waitUntil { driving.firstRow().requireViewById<View>(button).visibility == View.VISIBLE }
            driving.firstRow().requireViewById<View>(button).performClick()
            waitUntil(done)
        }
        step(R.id.btnDriverAcceptRequest) { task.accept == 1 }
        step(R.id.btnStartDLivery) { task.delivery == 1 }
        step(R.id.btnDriverArrived) { task.delivery == 2 }
        // Stuffing sets delivery to 4 and ending sets it to 3, so the codes do not follow the step
        // order.
        step(R.id.btnStuffing) { task.delivery == 4 }
        step(R.id.btnDriverEndDLivery) { task.delivery == 3 }

        // The owner's dashboard counts the new request on its day.
        val dashboard = main(3)
        dashboard.click(R.id.fab)
        // The lambda returns an empty list until the chart exists and is visible. After that it
        // returns each entry as its x-axis label paired with its whole-number count.
        val drawn = {
            val chart = dashboard.findViewById<LineChart>(R.id.mChart)
            if (chart?.visibility != View.VISIBLE) emptyList() else chart.data.mDataSets[0].mEntries.map { chart.xAxis.label(it.x) to it.y.toInt() }
        }
        // runCatching lets a timeout fall through to the assertion. The assertion then reports
        // what was drawn rather than only that nothing arrived.
        runCatching { waitUntil { drawn().isNotEmpty() } }
        // Two points are expected: a first with an empty label and 0, then today's date with the
        // one new request.
        assertEquals(listOf("" to 0, LocalDate.now().toString() to 1), drawn())
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    @Test
    fun aNotificationOpensTheScreenItIsAbout() {
        val request = requests.add(owner, 2)
        requests.assign(request, driver)
        requests.notify(owner, 6, request.id, "On the way", "A driver is on the way")
        // The same notification opens request details for type 5 and tracking for type 3.
        for ((type, screen) in listOf(5 to RequestDetailsActivity::class.java, 3 to TrackRequestActivity::class.java)) {
            // signIn replaces the stored user, so each pass builds its notification screen as that
            // user.
            standIn.signIn(type, mobiles.getValue(type))
            val notifications = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
            notifications.firstRow().performClick()
            val opened = notifications.next()
            assertEquals(screen, opened.javaClass)
            assertEquals(request.id, opened.intent.getIntExtra("REQUEST_ID_KEY", 0))
        }
    }
}
