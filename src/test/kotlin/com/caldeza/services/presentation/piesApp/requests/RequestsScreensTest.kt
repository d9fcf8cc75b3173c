/*
 * Runs three Robolectric screen tests with the StandIn rule. The contact screen loads its phone
 * and email, rejects a blank message and sends a trimmed one. Each info page shows the title and
 * text that Requests.PAGES holds for it. The driver list built from an intent extra shows a row
 * per driver and opens a map view at a row's coordinates. Each test builds its activity with
 * setup(), and waitUntil polls for a view's state before the asserts read it.
 */
package com.caldeza.services.presentation.piesApp.requests

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.domain.models.pies.trackRequestResponse.DriversTrackDetails
import com.caldeza.services.presentation.piesApp.appInfoScreens.AppInfoActivity
import com.caldeza.services.presentation.piesApp.contactUs.ContactUsActivity
import com.caldeza.services.presentation.piesApp.trackRequest.TrackDriversListActivity
import com.caldeza.services.waitUntil
import java.io.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Requests

@RunWith(RobolectricTestRunner::class)
class RequestsScreensTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun contactUsShowsTheDetailsAndSendsAMessageButNotAnEmptyOne() {
        // The contact screen is built after signing in; the info page test below builds its
        // screens with no sign-in at all.
        standIn.signIn(3, "+966500000001")
        val screen = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        val phone = screen.requireViewById<TextView>(R.id.tvPhone)
        // The phone field is polled until it is not empty. The email and YouTube checks below read
        // the same load, so they run only after it.
        waitUntil { phone.text.isNotEmpty() }
        assertEquals("+966112345678", phone.text.toString())
        assertEquals("support@caldeza.example", screen.requireViewById<TextView>(R.id.tvEmail).text.toString())
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.tvYoutube).visibility)

        val message = screen.requireViewById<EditText>(R.id.etMessage)
        // This is whitespace only: pressing send must treat it as empty and set the field's error
        // to the enterMessageText string instead of sending.
        message.setText("   ")
        screen.requireViewById<View>(R.id.btnSend).performClick()
        assertEquals(screen.getString(R.string.enterMessageText), message.error.toString())
        // Leading and trailing spaces are stripped: the server records the trimmed text, expected
        // as 1 to "When does my truck come?".
        message.setText(" When does my truck come? ")
        screen.requireViewById<View>(R.id.btnSend).performClick()
        // An empty field marks the send as done, so the server's message list is read only after
        // it.
        waitUntil { message.text.isEmpty() }
        // The list holds exactly one entry, so the blank attempt above must have sent nothing.
        assertEquals(listOf(1 to "When does my truck come?"), standIn.server.requests.messages)
    }

    @Test
    fun eachInfoPageIsShownWithoutSigningIn() {
        // Pages 1 to 3 are each opened through INFO_PAGE_KEY.
        for (page in 1..3) {
            val intent = Intent(RuntimeEnvironment.getApplication(), AppInfoActivity::class.java).putExtra("INFO_PAGE_KEY", page)
            val screen = Robolectric.buildActivity(AppInfoActivity::class.java, intent).setup().get()
            val title = screen.requireViewById<TextView>(R.id.tvTitle)
            waitUntil { title.text.isNotEmpty() }
            // PAGES is keyed by page number. The first entry for each page is split into the
            // expected title and content.
            val (name, text) = Requests.PAGES[page]!![0]
            assertEquals(name, title.text.toString())
            assertEquals(text, screen.requireViewById<TextView>(R.id.tvContent).text.toString())
        }
    }

    @Test
    fun theTrackedDriversAreListedAndOneOpensAtItsLocation() {
        // Two drivers are given. The second one, at 21.5, 39.2 with truck TR-2, is the one the row
        // and click checks use.
        val drivers = arrayListOf(
            DriversTrackDetails(3, "+966500000003", "Driver", 24.7, 46.6, 7, "TR-1"),
            DriversTrackDetails(4, "+966500000004", "Second driver", 21.5, 39.2, 8, "TR-2")
        )
        // As the track screen starts it.
        val intent = Intent(RuntimeEnvironment.getApplication(), TrackDriversListActivity::class.java)
            .putExtra("driversList", drivers as Serializable)
        val screen = Robolectric.buildActivity(TrackDriversListActivity::class.java, intent).setup().get()
        val list = screen.requireViewById<RecyclerView>(R.id.recycler)
        // findViewHolderForAdapterPosition returns null until position 1 has a bound view holder,
        // so the row is read only after this wait.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Second driver", row.requireViewById<TextView>(R.id.tvDriverName).text.toString())
        // The truck number is shown with a "Truck: " prefix before it.
        assertEquals("Truck: TR-2", row.requireViewById<TextView>(R.id.tvTruckNumber).text.toString())
        row.performClick()
        // Robolectric records a started intent instead of launching it, and nextStartedActivity
        // takes it off that record.
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The data string must hold the second row's latitude and longitude, joined as 21.5,39.2.
        // That shows the click used that row's driver and not the first one.
        assertTrue(opened.dataString!!.contains("21.5,39.2"))
    }
}
