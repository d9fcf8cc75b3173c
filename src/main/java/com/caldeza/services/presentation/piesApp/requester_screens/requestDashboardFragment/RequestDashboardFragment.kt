/*
 * Shows a requester dashboard as a line chart of per-item counts, with filtering by date range and
 * sort type and refresh by swipe. The view model's observed events drive the flow: a successful
 * response refills chartList, then setLineChart rebuilds the entries and axes. chartList always
 * starts with an empty placeholder at x = 0, so real items are plotted from x = 1.
 * IndexAxisValueFormatter maps each x value back to a title by matching positions between yVals
 * and chartList.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.caldeza.services.R
import com.caldeza.services.core.BaseFragment
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.FragmentRequesterDashboardBinding
import com.caldeza.services.domain.models.pies.dashboardResponse.ChartDetails
import com.caldeza.services.domain.models.pies.dashboardResponse.DashBoardResp
import com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment.viewModel.DashboardViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RequestDashboardFragment : BaseFragment(),
    DashBoardFilterDialog.SetOnSelectFilterType, SwipeRefreshLayout.OnRefreshListener {


    private lateinit var dashBoardFilterDialog: DashBoardFilterDialog
    private var dashboardFilter: Int = 0
    private lateinit var viewBinding: FragmentRequesterDashboardBinding


    private val dashboardViewModel: DashboardViewModel by viewModels()

    /**
     * Current filter state; it is passed to each new DashBoardFilterDialog and reset to these
     * defaults by onRefresh.
     */
    private var isGetAllRequests: Boolean = true
    private var dateFrom: String = ""
    private var dateTo: String = ""
    private var sortType: Int = 1


    override fun setViewBinding(container: ViewGroup?): View {
        viewBinding = FragmentRequesterDashboardBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    /**
     * Order matters: setUpMainObserver creates chartList and yVals before setLineChart reads them,
     * so the first chart pass shows only the placeholder point while the chart stays hidden.
     */
    override fun initialization(view: View) {
        gone(viewBinding.mChart)
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        setUpMainObserver()
        setLineChart()

        // The dialog is built with the field values present at this point, and again when a
        // refresh resets them. Later filter changes come back through onSelectFilterType.
        dashBoardFilterDialog = DashBoardFilterDialog(
            requireActivity(),
            isGetAllRequests,
            dateFrom,
            dateTo,
            sortType,
            this
        )

        viewBinding.ivOpenFilter.setOnClickListener {
            dashBoardFilterDialog.show()
        }

        // No request is made when there is no stored user, so the chart stays hidden.
        val userDto = globalPreferences.getUserData()
        if (userDto != null) {
            // "null" dates mean no date range filter
            dashboardViewModel.getDashboardDAta(
                userDto.userID,
                langApiID,
                sortType = sortType,
                dateFrom = "null",
                dateTo = "null"
            )
        }
    }

    private fun setUpMainObserver() {

        // Placeholder entry that occupies x = 0 before any data arrives.
        chartList = ArrayList()
        chartList.add(ChartDetails(0, ""))

        yVals = ArrayList()

        // Event status 0 shows loading, 1 carries a DashBoardResp, and 2 is an error whose
        // requestCode picks the message.
        dashboardViewModel.dashboardMainObserver.observe(this) { event ->
            if (event != null) {

                when (event.status) {

                    0 -> {
                        loadingDialog.show()
                    }

                    1 -> {
                        loadingDialog.dismiss()

                        val dashboardViewModelResponse = event.data as DashBoardResp?

                        if (dashboardViewModelResponse != null) {
                            handelDashboardViewModelResponse(dashboardViewModelResponse)
                        }

                    }

                    2 -> {
                        loadingDialog.dismiss()
                        // requestCode 0 shows the server message, -9 signs the user out, and any
                        // other code shows the connection message.
                        if (event.requestCode == 0) {
                            showError(event.message.toString())

                        } else if (event.requestCode == -9) {
                            toastShort(getString(R.string.notAuthorizedMessage), requireActivity())
                            signOut()

                        } else {
                            showError(getString(R.string.network_check_connection))
                        }
                    }
                }
            }
        }
    }

    /**
     * A response status other than 1 shows its message; status 1 with an empty list hides the
     * chart and shows the no-data text.
     */
    private fun handelDashboardViewModelResponse(dashboardViewModelResponse: DashBoardResp) {
        if (dashboardViewModelResponse.status == 1) {
            hideError()
            // Placeholder is added back first so real items start at index 1; with three items
            // chartList holds four entries, plotted at x = 0 to 3.
            chartList.clear()
            if (dashboardViewModelResponse.chartList.isNotEmpty()) {
                visible(viewBinding.mChart)
                chartList.add(ChartDetails(0, ""))
                chartList.addAll(dashboardViewModelResponse.chartList)
                // setData only appends, so old entries must be cleared first or they would remain
                // alongside the new ones.
                yVals.clear()
                setLineChart()
            } else {
                gone(viewBinding.mChart)
                showError(getString(R.string.noDate))
            }
        } else {
            showError(dashboardViewModelResponse.message)
        }
    }


    /**
     * Called by the filter dialog; the chosen values are kept so the fragment's state matches the
     * dialog's.
     */
    override fun onSelectFilterType(
        isGetAllRequests: Boolean,
        dateFrom: String,
        dateTo: String,
        sortType: Int
    ) {
        this.isGetAllRequests = isGetAllRequests
        this.dateFrom = dateFrom
        this.dateTo = dateTo
        this.sortType = sortType

        val userDto = globalPreferences.getUserData()
        if (userDto != null) {
            // An empty dateFrom means no range, sent as "null" for both ends; otherwise both dates
            // are sent exactly as the dialog gave them.
            if (dateFrom == "") {
                dashboardViewModel.getDashboardDAta(
                    userDto.userID,
                    langApiID,
                    sortType = sortType,
                    dateFrom = "null",
                    dateTo = "null"
                )
            } else {
                dashboardViewModel.getDashboardDAta(
                    userDto.userID,
                    langApiID,
                    sortType = sortType,
                    dateFrom = dateFrom,
                    dateTo = dateTo
                )
            }


        }
    }

    /**
     * Hides the chart as well, so error text and chart never show together through this path.
     */
    private fun showError(message: String?) {
        visible(viewBinding.tvError)
        viewBinding.tvError.text = message
        gone(viewBinding.mChart)
    }

    private fun hideError() {
        gone(viewBinding.tvError)
    }


    lateinit var chartList: ArrayList<ChartDetails>
    lateinit var yVals: ArrayList<Entry>

    /**
     * Rebuilds styling, marker, data and axes each time it is called, both on first setup and
     * after each successful response.
     */
    private fun setLineChart() {

        viewBinding.mChart.setBackgroundColor(Color.WHITE)
        viewBinding.mChart.setGridBackgroundColor(Color.WHITE)
        viewBinding.mChart.setDrawGridBackground(true)

        viewBinding.mChart.setDrawBorders(false)
        viewBinding.mChart.description.isEnabled = false
        viewBinding.mChart.setPinchZoom(false)
        // Marker layout shown on a tapped point; it needs the chart reference to place itself.
        val markerView = MyMarkerView(requireActivity(), R.layout.cutome_marker_view)
        markerView.chartView = viewBinding.mChart
        viewBinding.mChart.marker = markerView
        viewBinding.mChart.setDrawGridBackground(false)


        viewBinding.mChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(
                e: Entry?, h: Highlight?,
            ) {


            }

            override fun onNothingSelected() {}
        })


        val legend: Legend = viewBinding.mChart.legend
        legend.isEnabled = true

        // Data is filled before the axes are set up so that yVals.size gives the current point
        // count for the label counts.
        setData()


        val x: XAxis = viewBinding.mChart.xAxis
        x.position = XAxis.XAxisPosition.BOTTOM
        x.setDrawGridLines(false)
        x.setLabelCount(yVals.size, false)
        x.setGranularity(1f)
        x.setTextSize(12f)
        x.mLabelRotatedWidth = 1
        x.labelRotationAngle = 60f

        // A new formatter is given the current lists each time, so labels follow the latest
        // response.
        x.setValueFormatter(IndexAxisValueFormatter(chartList, yVals))


        val leftAxis: YAxis = viewBinding.mChart.axisLeft
        leftAxis.textColor =
            ContextCompat.getColor(requireActivity(), R.color.black)
        leftAxis.textSize = 12f

        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.setLabelCount(yVals.size, false)
        leftAxis.granularity = 1f

        // Counts start at zero, and spaceTop leaves 15 percent room above the highest point.
        leftAxis.axisMinimum = 0f
        leftAxis.spaceTop = 15f


        val rightAxis: YAxis = viewBinding.mChart.axisRight

        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawZeroLine(false)
        // Right axis labels are white on the white background, so in effect only the left axis is
        // read.
        rightAxis.textColor = Color.WHITE
        rightAxis.setDrawGridLines(false)
    }

    /**
     * x is each item's list position and y its count; for example the list [placeholder, A(count
     * 4)] gives points (0, 0) and (1, 4).
     */
    private fun setData() {
        // one entry per chart item, x = its position in the list
        for (details in chartList) {
            // indexOf finds the position by equality, so with distinct items the x value equals
            // the loop index.
            yVals.add(Entry(chartList.indexOf(details).toFloat(), details.count.toFloat()))
        }

        // The label shown in the legend comes from the numbersOfRequest string.
        val set = LineDataSet(yVals, getString(R.string.numbersOfRequest))
        set.setAxisDependency(YAxis.AxisDependency.LEFT)
        set.setColor(ContextCompat.getColor(requireActivity(), R.color.appDarkRead))
        set.setDrawCircles(true)
        set.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.appDarkRead))
        set.setLineWidth(3f)
        set.setDrawFilled(true)
        set.setFillColor(ContextCompat.getColor(requireActivity(), R.color.chartBackGround))
        set.setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.chartBackGround))
        set.setCircleRadius(5f)
        set.setCircleHoleColor(ContextCompat.getColor(requireActivity(), R.color.appDarkRead))
        set.setValueTextSize(10f)

        val data = LineData(set)
        // Point values are not drawn on the line; the marker shows a value on selection.
        data.setDrawValues(false)

        viewBinding.mChart.data = data
        viewBinding.mChart.invalidate()
        viewBinding.mChart.animateXY(1000, 1000)
    }


    /**
     * Turns an x-axis value into the title of the chart item plotted there.
     */
    class IndexAxisValueFormatter(
        var mValues: ArrayList<ChartDetails>,
        var yVals: ArrayList<Entry>
    ) :
        ValueFormatter() {

        private var mValueCount = 0

        /**
         * Returns the title of the chart item whose entry sits at [value] on the x-axis.
         */
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {

            // Linear search: for value 2f it finds the entry with x = 2, takes its position in
            // yVals, and reads the title at that same position in mValues.
            yVals.forEach {
                if (it.x == value) {
                    // A null title gives an empty label, as does an x with no matching entry.
                    return if (mValues[yVals.indexOf(it)].title != null) {
                        mValues[yVals.indexOf(it)].title!!
                    } else ""
                }

            }
            return ""

        }
    }

/**
 * Pull to refresh resets every filter to its default and asks for unfiltered data again.
 */
override fun onRefresh() {
        // The spinner is stopped at once; the loading dialog shown by the observer signals
        // progress instead.
        viewBinding.swipeToRefresh.isRefreshing = false
        hideError()
        isGetAllRequests = true
        dateFrom = ""
        dateTo = ""
        sortType = 1
        // A new dialog is built so its next opening shows the reset defaults rather than the old
        // selection.
        dashBoardFilterDialog = DashBoardFilterDialog(requireActivity(), isGetAllRequests, dateFrom, dateTo, sortType, this)
        val userDto = globalPreferences.getUserData()
        if (userDto != null) {

            dashboardViewModel.getDashboardDAta(
                userDto.userID,
                langApiID,
                sortType = sortType,
                dateFrom = "null",
                dateTo = "null"
            )
        }
    }
}
