package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.app.Activity
import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.cosigneeShippers.ConsigneeShippersResp
import com.caldeza.services.domain.models.pies.estimatedCostResponse.EstimatedCostResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.domain.models.pies.requestAddedResponse.RequestAddedResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddRequestActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck, SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {
    internal lateinit var viewBinding: ActivityAddRequestBinding

    private var addRequestDone = false
    private var estimatedCostDialog: EstimatedCostDialog? = null

    private var dataRequest: HashMap<String, Any>? = null
    private var requestType = 0
    private var editable = false
    private var editedRequestDetails: RequestDetails? = null
    private lateinit var dependOnPriceOwnerList: ArrayList<BaseLkpsModel>
    private var setConsigneeFOrEditRequestFristTime = false


    private fun handleConsigneeShipperResponse(data: ConsigneeShippersResp) {

        if (data.status == 1) {

            // The list is rebuilt on every successful response, so entries from a previous load
            // never pile up.
            dependOnPriceOwnerList.clear()

            val shipperOrConsignee =
                if (requestType == 2)
                    getString(R.string.shipper)
                else
                    getString(R.string.consignee)

            // Index 0 is a placeholder entry with id 0, so server entries start at index 1 and the
            // prompt shows first.
            dependOnPriceOwnerList.add(
                BaseLkpsModel(0, 1, shipperOrConsignee, "", 0)
            )
            data.consigneeList?.let { dependOnPriceOwnerList.addAll(it) }


            // The flag is cleared before matching, so the stored shipper or consignee is
            // preselected only on the first successful response, not on later reloads.
            if (setConsigneeFOrEditRequestFristTime) {

                setConsigneeFOrEditRequestFristTime = false

                editedRequestDetails?.shipperConsigneeID?.let {

                    // Throws if the stored id is not numeric text.
                    val consigneeID = it.toInt()

                    dependOnPriceOwnerList.forEach {

                        if (it.id == consigneeID) {
                            viewBinding.spinnerDependOnOwnerPrice
                                .setSelection(dependOnPriceOwnerList.indexOf(it))
                            // Stops at the first entry whose id matches; if none matches, the
                            // spinner keeps its current selection.
                            return
                        }
                    }

                }
            }
        } else
            toastShort(data.message, this)
    }

    private fun handleEstimatedCostResponse(estimatedCostResp: EstimatedCostResp) {


        if (estimatedCostResp.status == 1) {

            // No dialog is shown when no request data has been stored, even on success.
            dataRequest?.let {

                estimatedCostDialog =
                    EstimatedCostDialog(this, estimatedCostResp.estimatedCost, it, editable, this)

                estimatedCostDialog?.show()
            }

        } else
            toastShort(estimatedCostResp.message, this)
    }

    private fun handelRequestAdded(requestAddedResp: RequestAddedResp) {
        // The server message is shown for every status, success or not.
        toastShort(requestAddedResp.message, this)

        if (requestAddedResp.status == 1) {
            addRequestDone = true
            onBackPressed()
        } else if (requestAddedResp.status == -14) {
            signOut()
        }

    }



    override fun onBackPressed() {
        // After a successful add, the caller receives RESULT_OK; otherwise back behaves normally
        // and no result is set.
        if (addRequestDone) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        } else
            super.onBackPressed()
    }

}
