/*
 * Tests the driver's status screen, opened from the main screen's fab for the signed-in type-5
 * driver (account 3). The helpers set each spinner and then idle the main looper, so that
 * selection listeners have run before the next step. One test saves a busy status with containers
 * and an end date, then saves an available status without containers. The other test leaves the
 * required fields empty and checks that each shows its error and that nothing reaches the server.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.click
import com.caldeza.services.inAnotherDay
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.waitUntil
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangeDriverStatesFragmentTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * The property is set when the test object is constructed, before any activity is built.
     */
    init {
        // a selection reaches the listener after layout, with its row, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /** The main screen's button opens the driver's status. */
    private fun open() = Robolectric.buildActivity(PiesaMainActivity::class.java).setup().get().also { screen ->
        screen.click(R.id.fab)
        // A shipping-line spinner with 4 entries shows that the lookup data has loaded;
        // findViewById with ?. covers the time before the view exists.
        waitUntil { screen.findViewById<Spinner>(R.id.spinnerShippingLine)?.count == 4 }
    }

    /**
     * Selecting and then idling lets the real spinner selection deliver its listener call before
     * the next field is set.
     */
    private fun View.select(id: Int, position: Int) {
        requireViewById<Spinner>(id).setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDriverSetsHisStatusShippingLineAndContainersAndTheServerKeepsThem() {
        standIn.signIn(5, "+966500000003")
        val screen = open().window.decorView
        val driver = standIn.server.accounts.byId(3)!!
        screen.select(R.id.spinnerDriverStatus, 2)
        screen.requireViewById<EditText>(R.id.etCurrentLocation).setText("Dammam port")
        screen.select(R.id.spinnerShippingLine, 2)
        screen.requireViewById<CheckBox>(R.id.cbHaveContainers).isChecked = true
        screen.select(R.id.spinnerContainerType, 3)
        screen.select(R.id.spinnerContainerStatus, 2)
        screen.requireViewById<View>(R.id.tvAllowedPeriod).performClick()
        // The end date is ten days after today.
        val end = LocalDate.now().plusDays(10)
        // picked where the day is not UTC's
        inAnotherDay {
            (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
                // DatePicker months start at 0, so monthValue is reduced by one.
                updateDate(end.year, end.monthValue - 1, end.dayOfMonth)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The button id is spelled btnSvae in the layout.
        screen.requireViewById<View>(R.id.btnSvae).performClick()
        // The toast count tells the first save from the second one below.
        waitUntil { ShadowToast.shownToastCount() == 1 }
        assertEquals("Your status was updated", ShadowToast.getTextOfLatestToast())
        assertEquals(2, driver.fields["DriverStatus"])
        assertEquals("Dammam port", driver.fields["CurrentLocation"])
        assertEquals(2, driver.fields["ShippingLineID"])
        assertEquals(true, driver.fields["HaveContainers"])
        assertEquals(3, driver.fields["ContainerType"])
        assertEquals(2, driver.fields["ContainerStatus"])
        // EndDate is saved as the yyyy-MM-dd text of the chosen day, even though it was picked in
        // another zone.
        assertEquals(end.toString(), driver.fields["EndDate"])

        // available again, without containers
        screen.select(R.id.spinnerDriverStatus, 1)
        // Unchecking containers and setting status 1 makes the save clear ContainerType and
        // EndDate to null.
        screen.requireViewById<CheckBox>(R.id.cbHaveContainers).isChecked = false
        screen.requireViewById<View>(R.id.btnSvae).performClick()
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals(1, driver.fields["DriverStatus"])
        assertEquals(false, driver.fields["HaveContainers"])
        assertNull(driver.fields["ContainerType"])
        assertNull(driver.fields["EndDate"])
    }

    @Test
    fun eachRequiredFieldLeftEmptyShowsItsMessageAndNothingIsSent() {
        standIn.signIn(5, "+966500000003")
        val screen = open().window.decorView
        // With containers checked, the container type, container status and allowed period become
        // required, so five error labels are expected.
        screen.requireViewById<CheckBox>(R.id.cbHaveContainers).isChecked = true
        screen.requireViewById<View>(R.id.btnSvae).performClick()
        for (id in listOf(R.id.tvStatuesError, R.id.tvShippingLineError, R.id.tvContainerTypeError,
                R.id.tvContainerStatuesError, R.id.tvAllowedPeriodError)) {
            assertEquals(View.VISIBLE, screen.requireViewById<View>(id).visibility)
        }
        assertEquals("Enter your current location", screen.requireViewById<EditText>(R.id.etCurrentLocation).error.toString())
        // Idles the looper so that any queued work has run before the test checks that
        // DriverStatus was never written.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(standIn.server.accounts.byId(3)!!.fields["DriverStatus"])
    }
}
