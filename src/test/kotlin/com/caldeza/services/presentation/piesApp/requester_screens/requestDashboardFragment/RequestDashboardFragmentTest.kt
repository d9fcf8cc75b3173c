/*
 * Opens the dashboard from the main screen with eight requests stored on known days: six by the
 * owner account and two by a second user of the same company. The tests then read back the points
 * its line chart draws. filter drives the filter dialog, pick sets its dates, and assertDraws
 * waits for the chart and then compares. A later filter without dates keeps the period picked
 * before, so the month, year and user views count the six requests of that period.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.click
import com.caldeza.services.inAnotherDay
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.waitUntil
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RequestDashboardFragmentTest {
    @get:Rule
    val standIn = StandIn()
    private lateinit var screen: View
    /**
     * A getter, so it looks the chart up in the current screen on every use.
     */
    private val chart get() = screen.requireViewById<LineChart>(R.id.mChart)

    @Before
    fun open() {
        // a selection reaches the listener after layout, with its row, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // the owner's requests and two of a second user of the company, made on these days
        val owner = standIn.server.accounts.byId(1)!!
        val user = standIn.server.accounts.create(3, "+966500000009", "123456789", "RoleID" to 2, "UserName" to "Sami", "CompanyID" to 1001)
        // Owner: 11-28, 12-03 twice, 12-20, 01-15 and 02-10. User: 12-05 and 01-15. So 2023-12-03
        // and 2024-01-15 each count 2.
        for ((account, day) in listOf(owner to "2023-11-28", owner to "2023-12-03", owner to "2023-12-03", owner to "2023-12-20",
                owner to "2024-01-15", owner to "2024-02-10", user to "2023-12-05", user to "2024-01-15")) {
            standIn.server.requests.add(account, 1).date = day + "T10:00:00"
        }
        standIn.signIn(3, "+966500000001")
        // the main screen's button opens the owner's dashboard
        val main = Robolectric.buildActivity(PiesaMainActivity::class.java).setup().get()
        main.click(R.id.fab)
        shadowOf(Looper.getMainLooper()).idle()
        // The search starts from the window's decor view, so it reaches the views of whatever the
        // button opened in the main screen.
        screen = main.window.decorView
    }

    /** The points the chart draws: the x axis label and the count of each. */
    private fun drawn() = if (chart.visibility != View.VISIBLE) emptyList() else
        chart.data.mDataSets[0].mEntries.map { chart.xAxis.label(it.x) to it.y.toInt() }

    private fun assertDraws(vararg points: Pair<String, Int>) {
        // Every expected list starts with an entry labelled "" with count 0, since the chart draws
        // one ahead of the data.
        val expected = listOf("" to 0) + points
        // A timeout is swallowed so that assertEquals reports the expected and the actual points.
        runCatching { waitUntil { drawn() == expected } }
        assertEquals(expected, drawn())
    }

    private fun pick(dialog: Dialog, id: Int, date: String) {
        dialog.requireViewById<View>(id).performClick()
        // The month is shifted down by one because the picker counts months from 0.
        val (year, month, day) = date.split("-").map { it.toInt() }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            updateDate(year, month - 1, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the filter, picks a period (or keeps the last one) and a sort type, and searches. */
    private fun filter(sortType: Int, from: String? = null, to: String? = null) {
        screen.requireViewById<View>(R.id.ivOpenFilter).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.requireViewById<View>(R.id.rbGetCustomRequest).performClick()
        if (from != null && to != null) {
            pick(dialog, R.id.tvFromDate, from)
            pick(dialog, R.id.tvToDate, to)
        }
        dialog.requireViewById<Spinner>(R.id.spinnerSortType).setSelection(sortType)
        // Idled so the sort selection, reported only after layout in this mode, reaches the dialog
        // before the search.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireViewById<View>(R.id.btnSearch).performClick()
    }

    @Test
    fun theDashboardDrawsTheCountsOfAllRequestsAndOfAPeriodByDayMonthYearAndUser() {
        assertDraws("2023-11-28" to 1, "2023-12-03" to 2, "2023-12-05" to 1, "2023-12-20" to 1,
            "2024-01-15" to 2, "2024-02-10" to 1)
        // a period whose first and last days have requests, picked where the day is not UTC's
        inAnotherDay { filter(1, "2023-12-03", "2024-01-15") }
        // From 12-03 to 01-15 inclusive: 2 + 1 + 1 + 2 = 6 requests.
        assertDraws("2023-12-03" to 2, "2023-12-05" to 1, "2023-12-20" to 1, "2024-01-15" to 2)
        filter(2)
        // Sort 2 groups the same six by month: December has 2 + 1 + 1 = 4 and January has 2.
        assertDraws("2023-12" to 4, "2024-01" to 2)
        filter(3)
        // Sort 3 groups them by year, which here gives the same split as the months.
        assertDraws("2023" to 4, "2024" to 2)
        filter(4)
        // Sort 4 groups them by user: the owner's 4 in the period and Sami's 2.
        assertDraws("Requester" to 4, "Sami" to 2)
    }

    @Test
    fun aPeriodWithoutRequestsShowsItsMessage() {
        // Waiting for the first load keeps its points from arriving after the filter's empty
        // answer.
        waitUntil { drawn().isNotEmpty() }
        filter(1, "2022-01-01", "2022-01-31")
        val error = screen.requireViewById<TextView>(R.id.tvError)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals("No data found", error.text.toString())
        // With no data the chart is hidden, so drawn answers an empty list.
        assertEquals(View.GONE, chart.visibility)
    }
}
