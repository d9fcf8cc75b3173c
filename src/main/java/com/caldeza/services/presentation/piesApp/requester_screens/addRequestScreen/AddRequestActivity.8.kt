package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.domain.models.pies.lkpsExportResponse.LkpsExportResp
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.CustomAlertDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

@AndroidEntryPoint
class AddRequestActivity : AddCommonService(),
    AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {

    lateinit var viewBinding: ActivityAddRequestBinding
    /**
     * Stays 0 unless set elsewhere. Only the value 2 changes the placeholder labels in
     * setLkpsData.
     */
    private var requestType = 0
    private var requestID = 0
    /**
     * All lookup lists are lateinit and must be assigned before setLkpsData runs. Otherwise
     * accessing them throws UninitializedPropertyAccessException.
     */
    private lateinit var billingPartyList: ArrayList<BaseLkpsModel>
    private lateinit var priceOwnerList: ArrayList<BaseLkpsModel>
    private lateinit var containerTypeList: ArrayList<BaseLkpsModel>
    private lateinit var shippingLinesList: ArrayList<BaseLkpsModel>
    private lateinit var customProceduresList: ArrayList<BaseLkpsModel>
    private lateinit var gensetVendorList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOffList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOnList: ArrayList<BaseLkpsModel>
    private lateinit var gatewayPortList: ArrayList<BaseLkpsModel>
    private lateinit var droopOffPickUpList: ArrayList<BaseLkpsModel>
    private lateinit var destinationList: ArrayList<BaseLkpsModel>
    private lateinit var loadingWeightList: ArrayList<BaseLkpsModel>
    private lateinit var specialRequestList: ArrayList<BaseLkpsModel>
    private var lkpsExportResp: LkpsExportResp? = null
    /**
     * Together with a nonzero requestID, this controls whether setLkpsData loads existing request
     * details.
     */
    private var editable = false


    private fun setLkpsData(lkpsExportResp: LkpsExportResp) {
        // The response is stored even when its status is not 1.
        this.lkpsExportResp = lkpsExportResp
        if (lkpsExportResp.status == 1) {
            // With no contract, an alert is shown and cancelling it leaves the screen. The lists
            // are still filled below either way.
            if (!lkpsExportResp.lkps.hasContract) {
                CustomAlertDialog(this, getString(R.string.hasNoContract),
                    true, object : CustomAlertDialog.SetOnAlertDialogSelected {
                        override fun onCancelAlert() {
                            onBackPressed()
                        }
                        override fun onConfirmSelected() { }
                    }).show()
            }
            // Any failure while reading or formatting the cost is swallowed, so the cost text
            // keeps its previous value.
            try {
                var estimatedPrice = lkpsExportResp.lkps.estimatedCost
                val estimatedPriceStr =
                    NumberFormat.getNumberInstance(Locale.US).format((estimatedPrice * 100).roundToInt() / 100.0).toString()
                viewBinding.tvEstimatedCost.text = estimatedPriceStr
            } catch (_: Exception) { }
            // Each list is cleared before it is refilled, so a repeated response (such as after a
            // refresh) does not add duplicate entries.
            billingPartyList.clear()
            // Index 0 of every list is a placeholder whose name is the field label. A null list
            // from the response leaves only this placeholder.
            billingPartyList.add(BaseLkpsModel(0, 1, getString(R.string.billingParty), "",0))
            lkpsExportResp.lkps.billingPartiesList?.let { it -> billingPartyList.addAll(it) }
            priceOwnerList.clear()
            priceOwnerList.add(BaseLkpsModel(0, 1, getString(R.string.priceOwner), "",0))
            lkpsExportResp.lkps.priceOwnersList?.let { it -> priceOwnerList.addAll(it) }
            containerTypeList.clear()
            containerTypeList.add(BaseLkpsModel(0, 1, getString(R.string.containerType), "",0))
            lkpsExportResp.lkps.containersTypes?.let { it -> containerTypeList.addAll(it) }
            shippingLinesList.clear()
            shippingLinesList.add(BaseLkpsModel(0, 1, getString(R.string.shippingLine), "",0))
            lkpsExportResp.lkps.shippingLines?.let { it -> shippingLinesList.addAll(it) }
            customProceduresList.clear()
            customProceduresList.add(BaseLkpsModel(0, 1, getString(R.string.customProcedures), "",0))
            lkpsExportResp.lkps.customProceduresList?.let { it -> customProceduresList.addAll(it) }
            gensetVendorList.clear()
            gensetVendorList.add(BaseLkpsModel(0, 1, getString(R.string.gensetVendor), "",0))
            lkpsExportResp.lkps.genestVendors?.let { it -> gensetVendorList.addAll(it) }
            generatorLeftOffList.clear()
            generatorLeftOffList.add(BaseLkpsModel(0, 1, getString(R.string.generatorLeftOffLocation), "",0))
            lkpsExportResp.lkps.generators_Left_Off_Location?.let { it -> generatorLeftOffList.addAll(it)}
            generatorLeftOnList.clear()
            generatorLeftOnList.add(BaseLkpsModel(0, 1,
                getString(R.string.generatorLeftOnLocation), "",0))
            lkpsExportResp.lkps.generators_Left_On_Location?.let { it -> generatorLeftOnList.addAll(it) }
            gatewayPortList.clear()
            gatewayPortList.add(BaseLkpsModel(0, 1, getString(R.string.gatewayPort), "",0))
            lkpsExportResp.lkps.gatewayPortsList?.let { it -> gatewayPortList.addAll(it) }
            droopOffPickUpList.clear()
            droopOffPickUpList.add(BaseLkpsModel(0, 1,
                if (requestType == 2) getString(R.string.dropOff2) else getString(R.string.dropOff), "",0))
            lkpsExportResp.lkps.dropOffPickUp?.let { it -> droopOffPickUpList.addAll(it) }
            destinationList.clear()
            // Request type 2 uses a different label for the placeholder than every other type.
            destinationList.add(BaseLkpsModel(0, 1, if (requestType == 2) getString(R.string.stuffingLocation) else getString(R.string.targetedLocation), "",0))
            lkpsExportResp.lkps.destinationsList?.let { it -> destinationList.addAll(it) }
            loadingWeightList.clear()
            loadingWeightList.add(BaseLkpsModel(0, 1, getString(R.string.loadingWeight), "",0))
            lkpsExportResp.lkps.loadingWeights?.let { it -> loadingWeightList.addAll(it) }
            specialRequestList.clear()
            specialRequestList.add(BaseLkpsModel(0, 1, getString(R.string.specialRequestType), "",0))
            lkpsExportResp.lkps.specialRequests?.let { it -> specialRequestList.addAll(it) }
            //-------------------------------------------requester request details----------------------------------------------------
            if (editable && requestID != 0) {
                getAddRequestViewModel().getRequestDetails(requestID, getLangApiID())
            }
        } else {
            // Any status other than 1 shows the response message and leaves every list unchanged.
            toastShort(lkpsExportResp.message, this)
        }
    }

}
