package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint

/**
 * The activity receives the callbacks of the dialogs, the trucks adapter and the swipe-to-refresh
 * layout.
 */
@AndroidEntryPoint
class AddRequestActivity : Hilt_AddRequestActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {

    /**
     * Passed to the lookup request on every refresh; it stays 0 unless reassigned elsewhere in
     * this class.
     */
    private var requestType = 0
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so
     * hideErrorMessage and onRefresh need the binding set first.
     */
    lateinit var viewBinding: ActivityAddRequestBinding

    // Hides every validation error label on the form.
    private fun hideErrorMessage() {
        gone(viewBinding.tvContainerTypeError)
        gone(viewBinding.tvGensetVendorError)
        gone(viewBinding.tvGeneratorLeftOnError)
        gone(viewBinding.tvGeneratorLeftOffError)
        gone(viewBinding.tvStuffingDateError)
        gone(viewBinding.tvShippingLineError)
        gone(viewBinding.tvLoadingWeightError)
        gone(viewBinding.tvSpecialRequestError)
        gone(viewBinding.tvAttackedBookingFileError)
        gone(viewBinding.tvArrivalDateError)
        gone(viewBinding.tvOwnerPriceError)
        gone(viewBinding.tvDependOnOwnerPriceError)
        gone(viewBinding.tvBillingPartyError)
        gone(viewBinding.tvCustomProceduresError)
        gone(viewBinding.tvRequestedDeliveryDateError)
        gone(viewBinding.tvRequestedDeliveryTimeError)
        gone(viewBinding.tvGatewayPortError)
        gone(viewBinding.tvDropOffPickUpError)
        gone(viewBinding.tvLocationOnMapError)
        gone(viewBinding.tvDestinationsError)
        gone(viewBinding.tvAttachedBillOfLadingFileError)
        gone(viewBinding.tvTrucksTypeError)
    }


    override fun onRefresh() {
        // The spinner is stopped at once rather than when the lookups arrive, so the gesture never
        // waits on the network call below.
        viewBinding.swipeToRefresh.isRefreshing = false
        resetView()
        // When no user data is stored, the view is still reset but no lookups are requested, so
        // the form stays empty until a later refresh finds a user.
        globalPreferences.userData?.let {
            addRequestViewModel.getExportLkps(it.userID, requestType, getLangApiID())
        }
    }

}
