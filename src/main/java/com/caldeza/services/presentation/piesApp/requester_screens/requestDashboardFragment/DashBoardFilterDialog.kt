/*
 * A full-screen filter dialog where the user picks either all requests or a date range, plus a
 * sort type, and gets the choice back through a callback. Constructor values set the radio
 * buttons, the spinner position and the starting date strings. Listeners then update
 * isGetAllRequests, sortType, dateFromString/dateToString and fromDate/toDate as the user works.
 * The two date pickers share fromDate and toDate: the end picker cannot go before the start, and a
 * later start clears the end. Search checks the range, dismisses, then calls
 * SetOnSelectFilterType.onSelectFilterType.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.utlits.getAcceptedDate
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.DialogDashboardFilterBinding
import com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment.adapter.SpinnerSortTypesAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class DashBoardFilterDialog(
    context: Context,
    var isGetAllRequests: Boolean,
    var dateFromString: String,
    var dateToString: String,
    var sortType: Int,
    var setOnSelectFilterType: SetOnSelectFilterType
) : BaseDialog(context) {
    /**
     * Start day at midnight, as parsed from the picker. It stays null until the from picker is
     * used, and the to picker uses it as its minimum date.
     */
    var fromDate: Date? = null
    private lateinit var datePickerDialog: DatePickerDialog
    private lateinit var calendarTo: GregorianCalendar
    private lateinit var calendarFrom: GregorianCalendar
    /**
     * End day at midnight, set only by the to picker. The from picker compares against it to spot
     * a reversed range.
     */
    var toDate: Date? = null
    private lateinit var viewBinding: DialogDashboardFilterBinding
    private lateinit var spinnerSortTypesAdapter: SpinnerSortTypesAdapter
    private lateinit var sortTypesList: ArrayList<String>
    /**
     * Inflates the layout and makes its root the dialog content. initialization reads viewBinding,
     * so it depends on this having run first.
     */
    override fun setViewBinding() {
        viewBinding = DialogDashboardFilterBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun initialization() {
        viewBinding.dateContainer.gone()
        // Both calendars work in the device's zone, as the formatters do. They start at the current
        // moment and then keep the last picked date, so a picker opens again on that date.
        calendarTo = GregorianCalendar()
        calendarFrom = GregorianCalendar()
        setupSortTypeSpinner()
        if (isGetAllRequests)
            viewBinding.rbGetAllRequest.isChecked = true
        else
            viewBinding.rbGetCustomRequest.isChecked = true

        viewBinding.rgButtons.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbGetAllRequest) {
                isGetAllRequests = true
                viewBinding.dateContainer.gone()

            } else {
                isGetAllRequests = false
                viewBinding.dateContainer.visible()
            }
        }

        // Codes 1 to 4 select the spinner row with the same index. Any other value leaves the
        // spinner on the hint row at position 0.
        when (sortType) {
            1 -> {
                viewBinding.spinnerSortType.setSelection(1)

            }
            2 -> {
                viewBinding.spinnerSortType.setSelection(2)

            }
            3 -> {
                viewBinding.spinnerSortType.setSelection(3)

            }
            4 -> {
                viewBinding.spinnerSortType.setSelection(4)

            }

        }
        // Both the line and the filter icon close the dialog without calling the callback, so
        // nothing picked here is applied.
        viewBinding.line.setOnClickListener {
            dismiss()
        }
        viewBinding.ivOpenFilter.setOnClickListener {
            dismiss()
        }

        viewBinding.tvFromDate.setOnClickListener {
            showFromDatePicker()
        }

        viewBinding.tvToDate.setOnClickListener {
            showToDatePicker()
        }

        viewBinding.btnSearch.setOnClickListener {
            doSearch()

        }
    }

    /**
     * In custom mode both date strings must be non-empty. Otherwise a toast is shown and the
     * dialog stays open. In all-requests mode empty strings are sent, whatever dates were picked.
     */
    private fun doSearch() {
        if (!isGetAllRequests) {
            if (dateFromString == "" || dateToString == "")
                toastShort(context.getString(R.string.enterDate), context)

            else {
                dismiss()
                setOnSelectFilterType.onSelectFilterType(
                    isGetAllRequests,
                    dateFromString,
                    dateToString,
                    sortType
                )
            }
        } else {
            dismiss()
            setOnSelectFilterType.onSelectFilterType(isGetAllRequests, "", "", sortType)
        }
    }

    /**
     * Receives the final filter. The dates are "yyyy-MM-dd" strings, or empty in all-requests
     * mode, and sortType is a spinner index from 0 to 4.
     */
    interface SetOnSelectFilterType {

        fun onSelectFilterType(
            isGetAllRequests: Boolean,
            dateFrom: String,
            dateTo: String,
            sortType: Int
        )

    }

    /**
     * The list order sets the sort codes: each entry's index is the sortType value sent. For
     * example, the month entry is at index 2, so choosing it sets sortType to 2.
     */
    private fun setupSortTypeSpinner() {
        sortTypesList = arrayListOf()
        sortTypesList.add(context.getString(R.string.sortBy))
        sortTypesList.add(context.getString(R.string.day))
        sortTypesList.add(context.getString(R.string.month))
        sortTypesList.add(context.getString(R.string.year))
        sortTypesList.add(context.getString(R.string.users))

        spinnerSortTypesAdapter =
            SpinnerSortTypesAdapter(context, sortTypesList)
        viewBinding.spinnerSortType.adapter = spinnerSortTypesAdapter
        viewBinding.spinnerSortType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Position 0 is the "sort by" hint and means no sorting
                sortType = when (position) {
                    0 -> 0
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    4 -> 4
                    else -> 0
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun showToDatePicker() {

        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                calendarTo.set(Calendar.YEAR, year)
                calendarTo.set(Calendar.MONTH, monthOfYear)
                calendarTo.set(Calendar.DATE, dayOfMonth)
                // Formatting then parsing with the date-only pattern drops the time of day. A
                // calendar at 14:30 becomes midnight of the same day, so after() comparisons work
                // on whole days.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

                try {
                    toDate = sdf.parse(sdf.format(calendarTo.time))

                    viewBinding.tvToDate.setText(sdf.format(toDate!!))
                    // Reads back the text just set, so dateToString equals the formatted
                    // "yyyy-MM-dd" value.
                    dateToString = viewBinding.tvToDate.text.toString().trim { it <= ' ' }

                } catch (e: ParseException) {
                }
            }

        // Opens on calendarTo's day, which is the last picked end day or today. The minimum is the
        // picked start day, so the end cannot come before it. The maximum comes from
        // getAcceptedDate.
        datePickerDialog = DatePickerDialog(
            context, dateSetListener,
            calendarTo.get(Calendar.YEAR),
            calendarTo.get(Calendar.MONTH),
            calendarTo.get(Calendar.DATE)
        )
        if (fromDate != null)
            datePickerDialog.datePicker.minDate = fromDate!!.time

        datePickerDialog.datePicker.maxDate = getAcceptedDate().time
        datePickerDialog.show()
    }

    private fun showFromDatePicker() {

        // Changing the start never changes toDate itself, only the end text and string when the
        // range would be reversed.
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                calendarFrom.set(Calendar.YEAR, year)
                calendarFrom.set(Calendar.MONTH, monthOfYear)
                calendarFrom.set(Calendar.DATE, dayOfMonth)
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)


                try {
                    fromDate = sdf.parse(sdf.format(calendarFrom.time))

                    viewBinding.tvFromDate.setText(sdf.format(fromDate!!))
                    dateFromString = viewBinding.tvFromDate.text.toString().trim { it <= ' ' }
                    // A start later than the current end clears the end's text and string.
                    // doSearch then asks for a new end before it will search.
                    if (toDate != null) {
                        if (fromDate!!.after(toDate)) {
                            dateToString = ""
                            viewBinding.tvToDate.setText(null)
                        }
                    }

                } catch (e: ParseException) {
                }
            }

        // Unlike the end picker, this one has no minimum, only the same upper bound from
        // getAcceptedDate.
        datePickerDialog = DatePickerDialog(
            context, dateSetListener,
            calendarFrom.get(Calendar.YEAR),
            calendarFrom.get(Calendar.MONTH),
            calendarFrom.get(Calendar.DATE)
        )


        datePickerDialog.datePicker.maxDate = getAcceptedDate().time
        datePickerDialog.show()
    }

    /**
     * Flags read by BaseDialog: full screen, not a loading dialog, and closable by the user.
     */
    override fun isFullScreen() = true

    override fun isLoadingDialog() = false

    override fun isCancelable() = true
}
