package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.view.View
import android.widget.AdapterView
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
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
class AddRequestActivity :
    BaseActivity<AddRequestViewModel>(R.layout.activity_add_request),
    AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {
    /**
     * Public lateinit: reading it before it is assigned throws
     * UninitializedPropertyAccessException, so every setUp* method here needs it assigned first.
     */
    lateinit var viewBinding: ActivityAddRequestBinding
    override val viewModel by viewModels<AddRequestViewModel>()

    /**
     * Each lookup below follows one pattern: a list whose index 0 is a placeholder row with id 0,
     * an adapter over that same list, and an id field that stays 0 until a real row is picked.
     */
    private lateinit var containerTypeList: ArrayList<BaseLkpsModel>
    private lateinit var containerTypeSpinnerAdapter: SpinnerBaseLkpsAdapter
    /**
     * 0 means no container type chosen; it matches the placeholder id and the value restored when
     * position 0 is selected.
     */
    private var containersTypeId = 0

    private lateinit var customProceduresList: ArrayList<BaseLkpsModel>
    private lateinit var customProceduresSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var customProceduresId = 0

    private lateinit var gatewayPortList: ArrayList<BaseLkpsModel>
    private lateinit var gatewayPortSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var gatewayPortId = 0

    private lateinit var droopOffPickUpList: ArrayList<BaseLkpsModel>
    private lateinit var droopOffPickUpSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var droopOffPickUpId = 0

    private lateinit var billingPartyList: ArrayList<BaseLkpsModel>
    private lateinit var billingPartySpinnerAdapter: SpinnerBaseLkpsAdapter
    private var billingPartyId = 0

    /**
     * Read by setupDropOffPickUpSpinner when it builds the placeholder, so it must be set before
     * that method runs or the placeholder keeps the default label.
     */
    private var requestType = 0

    /**
     * Calling this again replaces the list and adapter, so any rows added to the previous list are
     * dropped and only the placeholder remains.
     */
    private fun setUpBillingPartySpinner() {
        billingPartyList = ArrayList()
        // The placeholder's label is the field name itself, so the spinner shows the prompt until
        // the user picks a row.
        billingPartyList.add(
            BaseLkpsModel(
                nameA = getString(R.string.billingParty),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        // The adapter gets the same list instance that the listener indexes, so rows added to
        // billingPartyList later must go through this list for positions to line up.
        billingPartySpinnerAdapter = SpinnerBaseLkpsAdapter(this, billingPartyList)
        viewBinding.spinnerBillingPartyPrice.adapter = this.billingPartySpinnerAdapter

        viewBinding.spinnerBillingPartyPrice.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    // Position 0 is the placeholder, so its id is never taken as a selection;
                    // picking a real row also hides the field's error text.
                    if (position != 0) {
                        billingPartyId = billingPartyList[position].id
                        gone(viewBinding.tvBillingPartyError)

                    } else {
                        // Going back to the placeholder resets the id to 0 but leaves the error
                        // view as it is.
                        billingPartyId = 0
                    }
                }

                // The spinner keeps its last selection here, so the stored id is left unchanged.
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setUpContainerTypeSpinner() {
        containerTypeList = ArrayList()
        containerTypeList.add(
            BaseLkpsModel(
                nameA = getString(R.string.containerType),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        containerTypeSpinnerAdapter = SpinnerBaseLkpsAdapter(this, containerTypeList)
        viewBinding.spinnerContainerType.adapter = this.containerTypeSpinnerAdapter

        viewBinding.spinnerContainerType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    if (position != 0) {
                        containersTypeId = containerTypeList[position].id
                        gone(viewBinding.tvContainerTypeError)

                    } else {
                        containersTypeId = 0
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setupCustomProceduresSpinner() {
        customProceduresList = ArrayList()
        customProceduresList.add(
            BaseLkpsModel(
                nameA = getString(R.string.customProcedures),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        customProceduresSpinnerAdapter = SpinnerBaseLkpsAdapter(this, customProceduresList)
        viewBinding.spinnerCustomProcedures.adapter = this.customProceduresSpinnerAdapter

        viewBinding.spinnerCustomProcedures.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    // Only a real selection shows the number field; selecting the placeholder
                    // again does not hide it.
                    if (position != 0) {
                        visible(viewBinding.containerCustomProceduresNumber)
                        customProceduresId = customProceduresList[position].id
                        gone(viewBinding.tvCustomProceduresError)

                    } else {
                        customProceduresId = 0
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setupGatewayPortSpinner() {
        gatewayPortList = ArrayList()
        gatewayPortList.add(
            BaseLkpsModel(
                nameA = getString(R.string.gatewayPort),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        gatewayPortSpinnerAdapter = SpinnerBaseLkpsAdapter(this, gatewayPortList)
        viewBinding.spinnerGatewayPort.adapter = this.gatewayPortSpinnerAdapter

        viewBinding.spinnerGatewayPort.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    if (position != 0) {
                        gatewayPortId = gatewayPortList[position].id
                        gone(viewBinding.tvGatewayPortError)

                    } else {
                        gatewayPortId = 0
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setupDropOffPickUpSpinner() {
        // A fresh list on each call, so the placeholder label follows the current requestType.
        droopOffPickUpList = ArrayList()
        // Request type 2 uses the alternate drop-off label
        val droppOff = if (requestType == 2) R.string.dropOff2
        else R.string.dropOff

        droopOffPickUpList.add(
            BaseLkpsModel(
                nameA = getString(droppOff),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        droopOffPickUpSpinnerAdapter = SpinnerBaseLkpsAdapter(this, droopOffPickUpList)
        viewBinding.spinnerDropOffPickUp.adapter = this.droopOffPickUpSpinnerAdapter

        viewBinding.spinnerDropOffPickUp.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    // As with the other spinners, index 0 is the placeholder and maps to id 0,
                    // which marks the field as unset.
                    if (position != 0) {
                        droopOffPickUpId = droopOffPickUpList[position].id
                        gone(viewBinding.tvDropOffPickUpError)

                    } else {
                        droopOffPickUpId = 0
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

}
