/*
 * Drives the truck list screen end to end against StandIn's server. It seeds twelve trucks for the
 * signed-in owner, opens the list activity and checks paging, search, each row button, the add
 * button, and deletion through its confirm dialog. After each action the test waits on the
 * adapter's item count, because pages and search results arrive after the calls return; the count
 * is the signal that they have landed.
 */
package com.caldeza.services.presentation.piesApp.trucks

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.presentation.piesApp.trucks.qrCodeGenerateActivirty.QrCodeGenerateActivity
import com.caldeza.services.presentation.piesApp.trucks.truckDetails.TruckDetailsActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.AddTruckActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.ChangeDriversActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.EditTruckForDriverActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksListScreen.DriverTrucksActivity
import com.caldeza.services.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DriverTrucksScreenTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun theListPagesSearchesDeletesAndOpensTheOtherScreens() {
        standIn.signIn(5, "+966500000003")
        // Account 3 is the owner that the driver and trucks are added under.
        val owner = standIn.server.accounts.byId(3)!!
        val sami = standIn.server.trucks.newDriver(owner, "+966500000020", "samipass1", "UserName" to "Sami")
        // Twelve trucks, XYZ-200 to XYZ-211, span two pages. The first load shows ten, and
        // scrolling to the tenth row (position 9) loads the other two, for 12.
        repeat(12) { standIn.server.trucks.add(owner, "XYZ-${200 + it}", null, sami) }
        val screen = Robolectric.buildActivity(DriverTrucksActivity::class.java).setup().get()
        val recycler = screen.requireViewById<RecyclerView>(R.id.recycler)
        waitUntil { recycler.adapter!!.itemCount == 10 }
        recycler.scrollToPosition(9)
        waitUntil { recycler.adapter!!.itemCount == 12 }

        val search = screen.requireViewById<EditText>(R.id.etSearchText)
        // Searching with an empty field sets an error on the field instead of loading anything.
        screen.requireViewById<View>(R.id.ivSearch).performClick()
        assertEquals(screen.getString(R.string.enterTruckNumber), search.error.toString())
        // Lower-case "xyz-211" still finds XYZ-211, so the match ignores case; no other number
        // contains it.
        search.setText("xyz-211")
        screen.requireViewById<View>(R.id.ivSearch).performClick()
        waitUntil { recycler.adapter!!.itemCount == 1 }
        // A row's view holder exists only after layout, so the test waits for it before it reads
        // the row's buttons.
        waitUntil { recycler.findViewHolderForAdapterPosition(0) != null }
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        // Clicks a row button and returns the class of the activity it started.
        // nextStartedActivity also removes that intent, so each assert sees only its own click.
        val next = { id: Int -> row.requireViewById<View>(id).performClick(); shadowOf(screen).nextStartedActivity.component!!.className }
        assertEquals(TruckDetailsActivity::class.java.name, next(R.id.btnDetails))
        assertEquals(QrCodeGenerateActivity::class.java.name, next(R.id.btnQrCodeGenerator))
        assertEquals(EditTruckForDriverActivity::class.java.name, next(R.id.ivEditDriver))
        assertEquals(ChangeDriversActivity::class.java.name, next(R.id.btnChangeDriver))
        assertEquals(AddTruckActivity::class.java.name, screen.requireViewById<View>(R.id.btnAddNewTruck).let { it.performClick(); shadowOf(screen).nextStartedActivity.component!!.className })

        row.requireViewById<View>(R.id.ivDeleteDriver).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnDelete).performClick()
        // Deleting the one shown truck through the dialog empties the filtered list, while the
        // server keeps the other 11 of 12.
        waitUntil { recycler.adapter!!.itemCount == 0 }
        assertEquals(11, standIn.server.trucks.all.size)
        // The same search now finds nothing, which brings up the error view.
        screen.requireViewById<View>(R.id.ivSearch).performClick()
        waitUntil { screen.requireViewById<View>(R.id.tvError).visibility == View.VISIBLE }
    }
}
