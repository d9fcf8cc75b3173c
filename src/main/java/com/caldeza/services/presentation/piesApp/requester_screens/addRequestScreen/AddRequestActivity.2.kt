package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint

/**
 * Implements the dialog and adapter callbacks itself, so the dialogs report back to this activity.
 */
@AndroidEntryPoint
class AddRequestActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {
    lateinit var viewBinding: ActivityAddRequestBinding

    /**
     * Chooses the layout in setupSomeViews; 0 matches neither branch there.
     */
    private var requestType = 0

    // Resets the screen's views, then shows, hides and labels them by request type (2 or 1)
    private fun setupSomeViews() {
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        with(viewBinding) {
            // Hides the optional sections first so each request type starts from one known state;
            // the type branches below only show what they need.
            tvTitleSpecialRequest.gone()
            etDescriptionTitleSpecialRequest.gone()
            tvAttackedBookingFile.gone()
            gensetContainer.gone()
            ivAddDivideTrack.gone()
            specialRequestContainer.gone()
            tvAttachedBillOfLadingFile.gone()
            ivAttachedBillOfLadingPlaceHolder.gone()
            containerCustomProceduresNumber.gone()
        }
        hideErrorMessage()
        // Type 2 uses export wording (shipper, stuffing location) and hides the bill-of-lading
        // attachment. Type 1 uses import wording (consignee, targeted location) and shows it. Any
        // other value keeps the default labels and visibility.
        if (requestType == 2) {
            with(viewBinding) {
                containerBillOfLoading.gone()
                containerArrivalDate.gone()
                containerStuffingLocation.visible()
                containerEmptiesLeftOff.gone()
                containerExport1.visible()
                containerEstimatedCost.gone()
                // Each title is paired with its error text so a failed validation names the same
                // field the user sees.
                tvDependOnOwnerPriceTitle.text = getString(R.string.shipper)
                tvDependOnOwnerPriceError.text = getString(R.string.enterShipper)
                tvDropOffPickUpTitle.text = getString(R.string.dropOff2)
                tvDropOffPickUpError.text = getString(R.string.enterDropOff2)
                tvDestinationsTitle.text = getString(R.string.stuffingLocation)
                tvDestinationsError.text = getString(R.string.enterStuffingLocation)
                tvGatewayPortTitle.text = getString(R.string.gatewayPortTitle2)
                tvGatewayPortError.text = getString(R.string.enterGatewayPort2)
                containerAttachBillOflAding.gone()
            }
        } else if (requestType == 1) {
            with(viewBinding) {
                containerBookingNumber.gone()
                containerArrivalDate.visible()
                containerStuffingLocation.gone()
                containerEmptiesLeftOff.visible()
                containerExport1.gone()
                // The estimated cost section is hidden for both types; it is only shown later by
                // other code.
                containerEstimatedCost.gone()
                tvDependOnOwnerPriceTitle.text = getString(R.string.consignee)
                tvDependOnOwnerPriceError.text = getString(R.string.enterConsignee)
                tvDropOffPickUpTitle.text = getString(R.string.dropOff)
                tvDropOffPickUpError.text = getString(R.string.enterDropOff)
                tvDestinationsTitle.text = getString(R.string.targetedLocation)
                tvDestinationsError.text = getString(R.string.enterTargetLocation)
                tvGatewayPortTitle.text = getString(R.string.gatewayPortTitle)
                tvGatewayPortError.text = getString(R.string.enterGatewayPort)
                containerAttachBillOflAding.visible()
            }
        }
        // Mirrors the back arrow horizontally for Arabic so it points the right way in a
        // right-to-left layout; the else branch resets the scale so a language switch back
        // restores the normal arrow.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }
        // The spinners and the truck list are set up after the visibility pass, so their setup
        // runs whatever the request type is.
        setUpBillingPartySpinner()
        setUpPriceOwnerSpinner()
        setUpDependOnPriceOwnerSpinner()
        setUpContainerTypeSpinner()
        setupCustomProceduresSpinner()
        setupGatewayPortSpinner()
        setupDropOffPickUpSpinner()
        setupTracksTypeSpinner()
        setupDestinationSpinner()
        setupGensetVendorSpinner()
        setupGeneratorLeftOnSpinner()
        setupGeneratorLeftOffSpinner()
        setupNumberOfTrunksRecyclerView()
        setUpMainRootSpinner()
        setUpLoadingWeightSpinner()
        setUpSpecialRequestTypeSpinner()
    }
}
