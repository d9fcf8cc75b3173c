package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.SpinnerBaseLkpsAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddRequestActivity : AppCompatActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {

    /**
     * Each id below is 0 while its spinner shows the prompt row, and is set to the chosen row's id
     * otherwise.
     */
    private var destinationId = 0
    private lateinit var destinationList: ArrayList<BaseLkpsModel>
    private lateinit var destinationSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var generatorLeftOffId = 0
    private lateinit var generatorLeftOffList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOffSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var generatorLeftOnId = 0
    private lateinit var generatorLeftOnList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOnSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var gensetVendorId = 0
    private lateinit var gensetVendorList: ArrayList<BaseLkpsModel>
    private lateinit var gensetVendorSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var requestType = 0
    private var trucksTypeId = 0
    private lateinit var trucksTypeList: ArrayList<BaseLkpsModel>
    private lateinit var trucksTypeSpinnerAdapter: SpinnerBaseLkpsAdapter
    lateinit var viewBinding: ActivityAddRequestBinding

    override fun onStart() {
        super.onStart()

        // Extras are read on every start, so returning to the screen reloads requestType and
        // currentRequestId; a missing extra gives 0 and 0L.
        if (intent != null) {
            requestType = intent.getIntExtra("requestType", 0)
            currentRequestId = intent.getLongExtra("currentRequestId", 0L)
        }
    }

    override fun onRefresh() {

        // Refresh does no reload here; it only stops the pull-to-refresh indicator.
        viewBinding.swipeRefresh.finishRefresh()
    }

    private fun setupNumberOfTrucks() {
        viewBinding.tvNumberOfTrucks.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field is skipped rather than parsed, so clearing the text leaves the
                // last parsed number in requestModel and keeps the error label hidden.
                if (viewBinding.tvNumberOfTrucks.text.isNotEmpty()) {
                    requestModel.numberOfTruck = viewBinding.tvNumberOfTrucks.text.toString().toInt()
                    gone(viewBinding.tvNumberOfTrucksError)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }

    private fun setupTracksTypeSpinner() {

        trucksTypeList = ArrayList()
        // The first row is a prompt with id 0. The real types have ids 1 to 3, matching their
        // positions, so the selected position and id agree.
        trucksTypeList.add(BaseLkpsModel(0, 1, getString(R.string.trucksType), "", 0))
        trucksTypeList.add(BaseLkpsModel(1, 1, getString(R.string.truckTypeMarket), "", 0))
        trucksTypeList.add(BaseLkpsModel(2, 1, getString(R.string.truckTypeLease), "", 0))
        trucksTypeList.add(
            BaseLkpsModel(3, 1, getString(R.string.bothMarketAndLease), "", 0)
        )

        trucksTypeSpinnerAdapter = SpinnerBaseLkpsAdapter(this, trucksTypeList)
        viewBinding.spinnerTrucksType.adapter = trucksTypeSpinnerAdapter

        viewBinding.spinnerTrucksType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    // Position 0 is the prompt row, so choosing it clears the selection back to 0
                    // instead of taking the prompt's id.
                    if (position != 0) {

                        trucksTypeId = trucksTypeList[position].id
                        gone(viewBinding.tvTrucksTypeError)

                    } else {

                        trucksTypeId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    private fun setupDestinationSpinner() {

        destinationList = ArrayList()
        // The prompt text depends on requestType when this runs: type 2 shows the
        // stuffing-location label, any other value shows the targeted-location label. requestType
        // must be read from the intent before this setup, or the prompt falls back to the non-2
        // text.
        destinationList.add(
            BaseLkpsModel(
                0,
                 1,
                if (requestType == 2)
                    getString(R.string.stuffingLocation) else getString(R.string.targetedLocation),
                "",
                0
            )
        )

        destinationSpinnerAdapter = SpinnerBaseLkpsAdapter(this, destinationList)
        viewBinding.spinnerDestinations.adapter = destinationSpinnerAdapter

        viewBinding.spinnerDestinations.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    // Position 0 is only the prompt; any real destination sits at position 1 or
                    // later, and only then is its id taken and the error label hidden.
                    if (position != 0) {

                        destinationId = destinationList[position].id
                        gone(viewBinding.tvDestinationsError)

                    } else {

                        destinationId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    private fun setupTargetedVisitDate() {
        viewBinding.tvTargetedVisitDate.setOnClickListener {
            showDatDialog(viewBinding.tvTargetedVisitDate.text.toString()) { data ->

                viewBinding.tvTargetedVisitDate.text = data.second
                // The dialog returns a pair: the first value is stored in the view's tag and the
                // second is the text shown. Code that reads the date should use the tag, not the
                // display text.
                viewBinding.tvTargetedVisitDate.tag = data.first
                // Switching to color251 marks the field as filled, setting it apart from the
                // unfilled hint color.
                viewBinding.tvTargetedVisitDate.setTextColor(
                    getColor(
                        R.color.color251
                    )
                )


            }
        }

    }

    private fun setupFromTargetedVisit() {

        viewBinding.tvTargetedVisitFromTime.setOnClickListener {

            // The current label text is passed so the picker can open on the time already shown;
            // the returned string replaces it as is.
            showTimePSDialog(viewBinding.tvTargetedVisitFromTime.text.toString()) { data ->
                viewBinding.tvTargetedVisitFromTime.text = data
                viewBinding.tvTargetedVisitFromTime.setTextColor(
                    getColor(
                        R.color.color251
                    )
                )

            }

        }
    }

    private fun setupToTargetedVisit() {
        viewBinding.tvTargetedVisitToTime.setOnClickListener {

            showTimePSDialog(viewBinding.tvTargetedVisitToTime.text.toString()) { data ->
                viewBinding.tvTargetedVisitToTime.text = data
                viewBinding.tvTargetedVisitToTime.setTextColor(
                    getColor(
                        R.color.color251
                    )
                )

            }

        }
    }

    private fun setupGensetVendorSpinner() {

        // The list starts with only the prompt row; any rows added later must go after it so
        // position 0 stays the prompt.
        gensetVendorList = ArrayList()
        gensetVendorList.add(
            BaseLkpsModel(0, 1, getString(R.string.gensetVendor), "", 0)
        )

        gensetVendorSpinnerAdapter = SpinnerBaseLkpsAdapter(this, gensetVendorList)
        viewBinding.spinnerGensetVendor.adapter = gensetVendorSpinnerAdapter

        viewBinding.spinnerGensetVendor.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    // Same rule as the other spinners: the prompt at position 0 maps to 0, meaning
                    // "no vendor chosen".
                    if (position != 0) {

                        gensetVendorId = gensetVendorList[position].id
                        gone(viewBinding.tvGensetVendorError)

                    } else {

                        gensetVendorId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    private fun setupKvaRequired() {

        viewBinding.tvKvaRequired.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same as the truck count: only non-empty text is parsed into kvaRequired, and
                // clearing the field keeps the previous value.
                if (viewBinding.tvKvaRequired.text!!.isNotEmpty()) {
                    requestModel.kvaRequired = viewBinding.tvKvaRequired.text.toString().toInt()
                    gone(viewBinding.tvKvaRequiredError)

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }

    private fun setupHoursRequired() {

        viewBinding.tvHoursRequired.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only non-empty text updates hoursRequired; an emptied field keeps the last
                // value.
                if (viewBinding.tvHoursRequired.text!!.isNotEmpty()) {
                    requestModel.hoursRequired = viewBinding.tvHoursRequired.text.toString().toInt()
                    gone(viewBinding.tvHoursRequiredError)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }


    private fun setupGeneratorLeftOnSpinner() {

        // Holds only the prompt row here; real locations must follow it at position 1 or later.
        generatorLeftOnList = ArrayList()
        generatorLeftOnList.add(
            BaseLkpsModel(0, 1, getString(R.string.generatorLeftOnLocation), "", 0)
        )

        generatorLeftOnSpinnerAdapter = SpinnerBaseLkpsAdapter(this, generatorLeftOnList)
        viewBinding.spinnerGeneratorLeftOnLocation.adapter = generatorLeftOnSpinnerAdapter

        viewBinding.spinnerGeneratorLeftOnLocation.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    // Picking the prompt row resets the id to 0 so a stale earlier choice is not
                    // kept.
                    if (position != 0) {

                        generatorLeftOnId = generatorLeftOnList[position].id
                        gone(viewBinding.tvGeneratorLeftOnError)

                    } else {

                        generatorLeftOnId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    private fun setupGeneratorLeftOnDate() {


        viewBinding.tvGeneratorLeftOnDate.setOnClickListener {
            showDatDialog(viewBinding.tvGeneratorLeftOnDate.text.toString()) { data ->

                viewBinding.tvGeneratorLeftOnDate.text = data.second
                // As with the visit date, the tag holds the pair's first value and the label holds
                // the second.
                viewBinding.tvGeneratorLeftOnDate.tag = data.first
                viewBinding.tvGeneratorLeftOnDate.setTextColor(
                    getColor(
                        R.color.color251
                    )
                )

            }
        }

    }

    private fun setupGeneratorLeftOnTime() {

        viewBinding.tvGeneratorLeftOnTime.setOnClickListener {

            showTimePSDialog(viewBinding.tvGeneratorLeftOnTime.text.toString()) { data ->
                viewBinding.tvGeneratorLeftOnTime.text = data
                viewBinding.tvGeneratorLeftOnTime.setTextColor(
                    getColor(
                        R.color.color251
                    )
                )

            }


        }
    }

    private fun setupGeneratorLeftOffSpinner() {
        // Position 0 is reserved for the prompt row; real entries go after it.
        generatorLeftOffList = ArrayList()
        generatorLeftOffList.add(
            BaseLkpsModel(0, 1, getString(R.string.generatorLeftOffLocation), "", 0)
        )

        generatorLeftOffSpinnerAdapter = SpinnerBaseLkpsAdapter(this, generatorLeftOffList)
        viewBinding.spinnerGeneratorLeftOffLocation.adapter = generatorLeftOffSpinnerAdapter

        viewBinding.spinnerGeneratorLeftOffLocation.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {


                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {

                    // Position 0 is the prompt; only a real row sets the id and clears the error
                    // label.
                    if (position != 0) {

                        generatorLeftOffId = generatorLeftOffList[position].id
                        gone(viewBinding.tvGeneratorLeftOffError)

                    } else {

                        generatorLeftOffId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }

            }

    }


}
