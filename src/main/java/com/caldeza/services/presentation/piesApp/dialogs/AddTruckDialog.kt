/*
 * A dialog that collects a release date and a number of trucks, then either adds a new entry or
 * edits an existing one in truckList, and reports the result through SetOnAddTruck. initialization
 * totals the trucks already in truckList, fills in the fields when position names an existing
 * entry, and sends the submit button to the add check or the edit check. Each check works out how
 * many trucks are still available, tests the fields in a fixed order, and puts the first failure
 * as an error on its view. On success it calls onAddTruck with a new TruckDetails and the same
 * position, hides the keyboard and dismisses.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.utlits.getAcceptedDate
import com.caldeza.services.data.utlits.hideKeyboard
import com.caldeza.services.databinding.DialogAddTrauckBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class AddTruckDialog(
    context: Context,
    var allAvailableTrucksNumber: Int,
    var setOnAddTruck: SetOnAddTruck,
    var truckList: ArrayList<TruckDetails>,
    var position: Int
) :
    BaseDialog(context) {
    lateinit var viewBindings: DialogAddTrauckBinding
    private lateinit var datePickerDialog: DatePickerDialog
    private lateinit var releaseCalendar: GregorianCalendar
    private var releaseDate: String = ""
    private var avaliabletrucks: Int = 0
    /**
     * Sum of numberOfTrucks over every entry in truckList, including the entry being edited; both
     * checks subtract it from allAvailableTrucksNumber.
     */
    var takenTrucksNumber = 0
    override fun setViewBinding() {
        viewBindings = DialogAddTrauckBinding.inflate(layoutInflater)
        setContentView(viewBindings.root)
    }

    override fun initialization() {
        // Adds up the counts with += on takenTrucksNumber, which starts at 0, so an empty list
        // leaves it at 0.
        for (details in truckList) {
            takenTrucksNumber += details.numberOfTrucks
        }
        //Edit
        if (position != -1) {
            viewBindings.btnSubmit.text = context.getString(R.string.edit)
            viewBindings.tvReleaseDate.text = truckList[position].truckDate
            viewBindings.etNumberOfTrucks.text =
                Editable.Factory.getInstance().newEditable(truckList[position].numberOfTrucks.toString())
        }
        viewBindings.tvReleaseDate.setOnClickListener {
            // Clears any error left by an earlier failed submit before the picker opens.
            viewBindings.tvReleaseDate.error = null
            getReleaseDate()
        }
        viewBindings.btnSubmit.setOnClickListener {
            if (position == -1) {
                checkWhenAddTrack()
            } else {
                checkWhenEditTrack()
            }
        }
    }

    private fun checkWhenAddTrack() {
        // Remaining capacity, for example 10 total minus 7 already taken leaves 3.
        avaliabletrucks = allAvailableTrucksNumber - takenTrucksNumber

        // Checks run in this order: empty date, blank count, count of zero, then count above the
        // remaining capacity. Text that is not a number, or is too large for an Int such as
        // 99999999999, makes toIntOrNull return null. The Int.MAX_VALUE fallback turns that null
        // into a value that exceeds capacity, so it is reported as trucksNumberExceeds.
        if (viewBindings.tvReleaseDate.text.toString().trim()
                .isEmpty()
        ) viewBindings.tvReleaseDate.error =
            context.getString(R.string.enterReleaseDate) else
            if (viewBindings.etNumberOfTrucks.text.toString()
                    .trim() == ""
            )
                viewBindings.etNumberOfTrucks.error =
                    context.getString(R.string.enterNumberOfTrucks)
                else if (viewBindings.etNumberOfTrucks.text.toString().trim().toIntOrNull() == 0) {
                    viewBindings.etNumberOfTrucks.error =
                        context.getString(R.string.enterNumberOfTrucks)
                } else
                    if ((viewBindings.etNumberOfTrucks.text.toString().trim().toIntOrNull() ?: Int.MAX_VALUE) > avaliabletrucks) {
                        viewBindings.etNumberOfTrucks.error =
                            context.getString(R.string.trucksNumberExceeds)
                    } else {
                        // toInt cannot throw here, because any text that fails toIntOrNull has
                        // already been rejected by the Int.MAX_VALUE fallback above.
                        setOnAddTruck.onAddTruck(
                            TruckDetails(
                                viewBindings.tvReleaseDate.text.toString().trim(),
                                viewBindings.etNumberOfTrucks.text.toString().trim().toInt()
                            ), position
                        )
                        context.hideKeyboard(viewBindings.root)
                        dismiss()
                    }
    }

    private fun checkWhenEditTrack() {
        // The entry's own count is added back so that it can keep or change its share. For
        // example, with 10 total and 7 taken, of which this entry holds 4, up to 7 are allowed.
        avaliabletrucks =
            allAvailableTrucksNumber - takenTrucksNumber + truckList[position].numberOfTrucks
        if (viewBindings.tvReleaseDate.text.toString().trim()
                .isEmpty()
        ) viewBindings.tvReleaseDate.error =
            context.getString(R.string.enterReleaseDate) else
            if (viewBindings.etNumberOfTrucks.text.toString().trim() == "")
                viewBindings.etNumberOfTrucks.error =
                    context.getString(R.string.enterNumberOfTrucks)
                else if (viewBindings.etNumberOfTrucks.text.toString().trim().toIntOrNull() == 0) {
                    viewBindings.etNumberOfTrucks.error =
                        context.getString(R.string.enterNumberOfTrucks)
                } else
                    if ((viewBindings.etNumberOfTrucks.text.toString()
                            .trim().toIntOrNull() ?: Int.MAX_VALUE) > avaliabletrucks
                    ) {
                        viewBindings.etNumberOfTrucks.error =
                            context.getString(R.string.trucksNumberExceeds)
                    } else
                        if (viewBindings.etNumberOfTrucks.text.toString()
                                .trim().toInt() > allAvailableTrucksNumber
                        ) {
                            viewBindings.etNumberOfTrucks.error =
                                context.getString(R.string.trucksNumberExceeds)
                        } else {
                            setOnAddTruck.onAddTruck(
                                TruckDetails(
                                    viewBindings.tvReleaseDate.text.toString().trim(),
                                    viewBindings.etNumberOfTrucks.text.toString().trim().toInt()
                                ), position
                            )
                            context.hideKeyboard(viewBindings.root)
                            dismiss()
                        }
    }

    private fun getReleaseDate() {
        // A new UTC calendar is made on each open and holds the current time, so the picker starts
        // at today's date.
        releaseCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                releaseCalendar[Calendar.YEAR] = year
                releaseCalendar[Calendar.MONTH] = monthOfYear
                releaseCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                // format in the calendar's own zone so the picked day is shown unchanged
                format.timeZone = releaseCalendar.timeZone
                try {
                    // Formatting, parsing and formatting again in the same zone and pattern gives
                    // the picked day as yyyy-MM-dd. If a ParseException is thrown it is ignored,
                    // and the label keeps its previous text.
                    val parsedDate = format.parse(format.format(releaseCalendar.time))
                    releaseDate = format.format(parsedDate!!)
                    viewBindings.tvReleaseDate.text = releaseDate
                } catch (e: ParseException) {
                }
            }
        datePickerDialog = DatePickerDialog(context, date,
            releaseCalendar[Calendar.YEAR],
            releaseCalendar[Calendar.MONTH],
            releaseCalendar[Calendar.DAY_OF_MONTH]
        )
        // Days before the date from getAcceptedDate cannot be picked.
        datePickerDialog.datePicker.minDate = getAcceptedDate().time
        datePickerDialog.show()
    }

    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = true
    override fun isFullScreen(): Boolean = false

    /**
     * The position is passed back unchanged, -1 for an add or the entry's index for an edit, so
     * the receiver can tell the two apart.
     */
    interface SetOnAddTruck {
        fun onAddTruck(trackItem: TruckDetails, position: Int)
    }
}
