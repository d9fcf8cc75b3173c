package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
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
class AddRequestActivity : BaseActivity(),
    AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck, SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {


    lateinit var viewBinding: ActivityAddRequestBinding

    private lateinit var dependOnPriceOwnerSpinnerAdapter: SpinnerBaseLkpsAdapter
    private lateinit var dependOnPriceOwnerList: ArrayList<BaseLkpsModel>
    private var estimatedCostDialog: EstimatedCostDialog? = null
    private var dependOnPriceOwnerId = 0
    private var requestType = 0
    private var editable = false
    private var requestID = 0


    override fun onAcceptAddRequest(data: HashMap<String, Any>, estimatedCost: Float) {
        estimatedCostDialog?.dismiss()

        // The cost picked in the dialog is written into the payload before either branch, so adds
        // and edits both carry it.
        data["EstimatedCost"] = estimatedCost

        // An edit goes out only when editing is enabled and an ID exists; a zero ID falls through
        // and the data is submitted as a new request.
        if (editable&&requestID!=0){

                data["ID"] = requestID
                println("hhhh ${Gson().toJson(data)}")
                getAddRequestViewModel().editRequest(data)

        }else{
            getAddRequestViewModel().addRequest(data)


        }
    }



    private fun scrollMainLayoutToView(view: View) {

        // Deferring to the view's message queue scrolls after the pending layout pass, so view.top
        // holds its laid-out position instead of a stale or zero value.
        viewBinding.mainScrollView.post {
            viewBinding.mainScrollView.smoothScrollTo(0, view.top)
        }
    }

    private fun resetDependOnPriceOwnerItem(){
        // Clearing resets the selection to the single placeholder entry below, and the id goes
        // back to 0 to match it.
        dependOnPriceOwnerList.clear()
        dependOnPriceOwnerId = 0

        // Export requests (type 2) are priced by the shipper, others by the consignee
        val title= if (requestType==2)
            getString(R.string.shipper)
        else
            getString(R.string.consignee)

        // The placeholder uses id 0, the same value as "nothing chosen", so picking it leaves no
        // owner selected.
        dependOnPriceOwnerList.add(
            BaseLkpsModel(
                id = 0,
                recordStauts = 1,
                title=title,
                titleEN = "",
                requestType = 0
            )
        )

        // The adapter shares this list, so it must be told after the in-place change.
        dependOnPriceOwnerSpinnerAdapter.notifyDataSetChanged()

        viewBinding.tvDependOnOwnerPriceError.gone()


    }

    override fun setLoginTheme(): Boolean {
        return false
    }
}
