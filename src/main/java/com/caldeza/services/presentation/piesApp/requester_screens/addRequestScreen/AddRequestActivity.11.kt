package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.view.View
import android.widget.AdapterView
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

/**
 * Screen for building a new request. Each lookup spinner keeps a selected id, where 0 means
 * nothing chosen. The activity also handles callbacks from the trucks list, the file and image
 * pickers, the add-truck dialog, swipe refresh and the estimated-cost dialog.
 */
@AndroidEntryPoint
class AddRequestActivity : ParentPiesActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected ,
EstimatedCostDialog.SetOnAcceptAddRequest{

    private lateinit var viewBinding: ActivityAddRequestBinding

    private lateinit var specialRequestList: ArrayList<BaseLkpsModel>
    private lateinit var specialRequestSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var specialRequesttId = 0

    private lateinit var loadingWeightList: ArrayList<BaseLkpsModel>
    private lateinit var loadingWeightSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var loadingWeightId = 0

    private lateinit var shippingLinesList: ArrayList<BaseLkpsModel>
    private lateinit var mainRootSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var shippingLineId = 0

    private lateinit var priceOwnerList: ArrayList<BaseLkpsModel>
    private lateinit var priceOwnerSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var priceOwnerId = 0

    private lateinit var dependOnPriceOwnerList: ArrayList<BaseLkpsModel>
    private lateinit var dependOnPriceOwnerSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var dependOnPriceOwnerId = 0

    private var requestType = 0


    private fun setUpLoadingWeightSpinner() {
        loadingWeightList = ArrayList()
        // Row 0 is a hint, not a real choice, so every list must keep it first. The selection
        // listener treats position 0 as "nothing chosen". Lookup data loaded later has to be added
        // after this row, not in its place.
        loadingWeightList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.loadingWeight),
            "",
            0
        ))
        // The adapter is built over this same list object. The list field must not be reassigned,
        // or the spinner would keep showing the old list.
        loadingWeightSpinnerAdapter =
            SpinnerBaseLkpsAdapter(this, loadingWeightList)
        viewBinding.spinnerLoadingWeight.adapter = loadingWeightSpinnerAdapter
        viewBinding.spinnerLoadingWeight.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    rowId: Long
                ) {
                    // Picking the hint row puts the id back to 0. The error label is hidden only
                    // when a real entry is picked.
                    if (position != 0) {
                        loadingWeightId = loadingWeightList[position].id
                        viewBinding.tvLoadingWeightError.gone()
                    } else loadingWeightId = 0
                }

                // Nothing needs to happen here, because the id keeps its last value.
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setUpSpecialRequestTypeSpinner() {
        specialRequestList = ArrayList()
        specialRequestList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.specialRequestType),
            "",
            0
        ))
        specialRequestSpinnerAdapter =
            SpinnerBaseLkpsAdapter(this, specialRequestList)
        viewBinding.spinnerSpecialRequestType.adapter = specialRequestSpinnerAdapter
        viewBinding.spinnerSpecialRequestType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    rowId: Long
                ) {
                    // Position 0 resets the id to 0, the same as on the other spinners.
                    if (position != 0) {
                        specialRequesttId = specialRequestList[position].id
                        viewBinding.tvSpecialRequestError.gone()
                        specialRequestList[position].title
                        // Only entries with a non-empty title show the title label and the
                        // description field. They stay visible until another entry with a title
                        // replaces the label text.
                        if (specialRequestList[position].title != ""){
                            viewBinding.tvTitleSpecialRequest.text =specialRequestList[position].title
                            viewBinding.tvTitleSpecialRequest.visible()
                            viewBinding.etDescriptionTitleSpecialRequest.visible()
                        }

                    } else specialRequesttId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setUpMainRootSpinner() {
        shippingLinesList = ArrayList()
        shippingLinesList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.shippingLine),
            "",
            0
        ))
        mainRootSpinnerAdapter = SpinnerBaseLkpsAdapter(this, shippingLinesList)
        viewBinding.spinnerShippingLine.adapter = mainRootSpinnerAdapter
        viewBinding.spinnerShippingLine.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    rowId: Long
                ) {
                    // A real shipping line stores its id and hides the shipping line error.
                    if (position != 0) {
                        shippingLineId = shippingLinesList[position].id
                        viewBinding.tvShippingLineError.gone()
                    } else shippingLineId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setUpPriceOwnerSpinner() {
        priceOwnerList = ArrayList()
        priceOwnerList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.priceOwner),
            "",
            0
        ))
        priceOwnerSpinnerAdapter = SpinnerBaseLkpsAdapter(this, priceOwnerList)
        viewBinding.spinnerOwnerPrice.adapter = priceOwnerSpinnerAdapter
        viewBinding.spinnerOwnerPrice.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    rowId: Long
                ) {
                    // The dependent lookup is reloaded only for a real owner. Choosing the hint
                    // row just sets priceOwnerId to 0 and leaves the dependent list as it is.
                    if (position != 0) {
                        priceOwnerId = priceOwnerList[position].id
                        viewBinding.tvOwnerPriceError.gone()
                        // Clear the dependent selection before loading the lookups for the new
                        // owner. Otherwise the old consignee or shipper id would still count as
                        // chosen after the owner changes.
                        resetDependOnPriceOwnerItem()
                        // This load is tied to the owner just picked. The language id is passed so
                        // the returned titles match the UI language.
                        getAddRequestViewModel().getCosigneeShippersLkps(priceOwnerId  , getLangApiID() )
                    } else priceOwnerId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setUpDependOnPriceOwnerSpinner() {
        dependOnPriceOwnerList = ArrayList()
        // The dependent list starts with only its hint row. Its entries come from the lookup for
        // the owner chosen on spinnerOwnerPrice.
        dependOnPriceOwnerList.add(
            BaseLkpsModel(
                0, 1,
                if ( requestType == 2)
                    getString(R.string.shipper)
                else  getString(R.string.consignee),
                "",
                0
            )
        )
        dependOnPriceOwnerSpinnerAdapter =
            SpinnerBaseLkpsAdapter(this, dependOnPriceOwnerList)
        viewBinding.spinnerDependOnOwnerPrice.adapter =
            dependOnPriceOwnerSpinnerAdapter
        viewBinding.spinnerDependOnOwnerPrice.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    rowId: Long
                ) {
                    // A consignee or shipper counts as chosen only for positions above 0.
                    if (position != 0) {
                        dependOnPriceOwnerId = dependOnPriceOwnerList[position].id
                        viewBinding.tvDependOnOwnerPriceError.gone()
                    } else dependOnPriceOwnerId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }
}
