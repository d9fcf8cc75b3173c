/*
 * Shows the requester's price owners in a list that can be searched, refreshed by swiping and
 * acted on row by row: edit, delete, activate, deactivate, or open shipper and consignee.
 * initialization builds the lists and adapter, wires the listeners, subscribes to the view model's
 * single observer and then asks for the list. Every API result, whether list, delete, activate or
 * deactivate, comes back through priceOwnerMainObserver and is routed by the runtime type of its
 * payload. mainPriceOwnerList keeps the full server result, and priceOwnerList holds what is on
 * screen.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.priceOwnerList

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityPriceOwnerListBinding
import com.caldeza.services.domain.models.pies.priceOwnerListResp.ActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeletePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerListResp
import com.caldeza.services.presentation.piesApp.dialogs.CustomAlertDialog
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.addPriceOwner.AddPriceOwnerActivity
import com.caldeza.services.presentation.piesApp.requester_screens.shipperAndConsignee.shipperAndConsigeeList.ShipperAndConsigneeActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class PriceOwnerListActivity : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    PriceOwnerListAdapter.SetPriceOwnerSelectListeners {

    private val priceOwnerViewModel: PriceOwnerViewModel     by  viewModels()
    private lateinit var viewBinding: ActivityPriceOwnerListBinding
    /**
     * The adapter is built on this exact ArrayList, so it is always changed in place and followed
     * by notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private lateinit var priceOwnerList: ArrayList<PriceOwnerDetails>
    /**
     * Unfiltered copy of the last successful list; filter searches this, and clearing the search
     * restores it.
     */
    private lateinit var mainPriceOwnerList: ArrayList<PriceOwnerDetails>
    private var priceOwnerListResp: PriceOwnerListResp? = null
    /**
     * Row position of the most recent edit, confirmed delete, activate or deactivate.
     */
    private var lastSelectedPriceOwner: Int = 0
    private lateinit var priceOwnerListAdapter: PriceOwnerListAdapter


    override fun setViewBinding(): View {
        viewBinding = ActivityPriceOwnerListBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

    /**
     * setUpSomeViews must run first, because onRefresh clears the lists and notifies the adapter
     * that it creates. Observers are attached before the request so the loading state is seen.
     */
    override fun initialization() {
        setUpSomeViews()
        setActionListeners()
        setUpUserObservers()
        onRefresh()

        viewBinding.etSearchText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank is judged on trimmed text, so spaces alone restore the full list, but
                // filter gets the raw text: " ab" searches with its leading space. If the full
                // list is empty, clearing does nothing.
                if (viewBinding.etSearchText.text.toString().trim() == "") {
                    if (mainPriceOwnerList.isNotEmpty()) updateList(mainPriceOwnerList)
                } else {
                    if (s != null) {
                        filter(s)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
    }



    private fun setUpSomeViews() {
        mainPriceOwnerList = arrayListOf()
        priceOwnerList     = arrayListOf()
        viewBinding.swipeToRefresh.setOnRefreshListener(this)

        // Arabic mirrors the back arrow horizontally to point the other way.
        if (getGlobalPreferences().lang == "ar") viewBinding.ivBack.scaleX = -1f
        else                                     viewBinding.ivBack.scaleX = 1f
        setupRecyclerView()
    }



    /**
     * The swipe spinner is hidden at once; progressBar, shown on status 0, shows the loading
     * instead. Both lists are emptied before the request, so old rows disappear while it runs.
     * With no userData, no request is made and the list stays empty.
     */
    override fun onRefresh() {
        viewBinding.swipeToRefresh.isRefreshing = false
        gone(viewBinding.tvError)
        priceOwnerList.clear()
        mainPriceOwnerList.clear()
        priceOwnerListAdapter.notifyDataSetChanged()
        getGlobalPreferences().userData?.let {
            priceOwnerViewModel.getPriceOwnersListForRequester(it.userID, getLangApiID())
        }
    }



    private fun setupRecyclerView() {
        // Passes priceOwnerList itself, so row positions reported back index into the filtered
        // list.
        priceOwnerListAdapter        = PriceOwnerListAdapter(priceOwnerList,getGlobalPreferences(),this)
        viewBinding.recycler.layoutManager = linearLayoutManager(rec = viewBinding.recycler, orientation = RecyclerView.VERTICAL)
        viewBinding.recycler.adapter = priceOwnerListAdapter
    }

    private fun setActionListeners() {
        viewBinding.ivBack       .setOnClickListener { onBackPressed() }
        viewBinding.btnAddPriceOwner.setOnClickListener {
            val intent =  Intent(this, AddPriceOwnerActivity::class.java)
            // Reloads only when the add screen reports RESULT_OK.
            getActivityLauncher().launch(intent) { result ->
                if (result.resultCode == RESULT_OK) {
                    onRefresh()
                }
            }
            loadTransitionAnimation()
        }

    }


    private fun setUpUserObservers() {
        priceOwnerViewModel.priceOwnerMainObserver.observe(this) { apiResult ->
            if (apiResult != null) {
                // 0 = loading, 1 = success, 2 = error
                when (apiResult.status) {
                    0 -> {
                        visible(viewBinding.progressBar)
                    }

                    2 -> {
                        gone(viewBinding.progressBar)
                        // requestCode 0 shows the server's message; -9 is handled as unauthorized,
                        // with a toast and sign-out; any other code shows the connection message.
                        if (apiResult.requestCode == 0) showErrorMessage(apiResult.message.toString())
                        else if (apiResult.requestCode == -9) {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        }
                        else showErrorMessage(getString(R.string.network_check_connection))
                    }

                    1 -> {
                        gone(viewBinding.progressBar)
                        // A success with null data changes nothing on screen.
                        apiResult.data?.let { handlePriceOwnerResponse(it) }
                    }

                }
            }
        }
    }

    /**
     * Payload types other than these four are ignored.
     */
    private fun handlePriceOwnerResponse(apiResult: Any) {
        when (apiResult) {
            is PriceOwnerListResp -> {
                handlePriceOwnerListResp(apiResult)
            }

            is DeletePriceOwnerRequesterResp -> {
                handleDeletePriceOwnerResp(apiResult)
            }

            is ActivatePriceOwnerRequesterResp -> {
                handleActivatePriceOwnerResp(apiResult)
            }

            is DeActivatePriceOwnerRequesterResp -> {
                handleDeActivatePriceOwnerResp(apiResult)
            }


        }
    }

    /**
     * The toast appears whatever the status. On status 1 the first row with a matching id is set
     * to 1; the return inside forEach leaves the whole method, since forEach is inline. Rows in
     * both lists are the same objects, added by addAll, so the full list sees the change too.
     */
    private fun handleActivatePriceOwnerResp(apiResult: ActivatePriceOwnerRequesterResp) {
        toastShort(apiResult.message,this)
        when (apiResult.status) {
            1 -> {
                priceOwnerList.forEach {
                    if (it.id.equals(apiResult.id)) {
                        priceOwnerList[priceOwnerList.indexOf(it)].status = 1
                        priceOwnerListAdapter.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
    }

    private fun handleDeActivatePriceOwnerResp(apiResult: DeActivatePriceOwnerRequesterResp) {
        toastShort(apiResult.message,this)
        when (apiResult.status) {
            1 -> {
                priceOwnerList.forEach {
                    if (it.id.equals(apiResult.id)) {
                        // Deactivation marks the row with status -1, the opposite of activation's
                        // 1.
                        priceOwnerList[priceOwnerList.indexOf(it)].status = -1
                        priceOwnerListAdapter.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
    }



    private fun handleDeletePriceOwnerResp(apiResult: DeletePriceOwnerRequesterResp) {
        toastShort(apiResult.message,this)
        when (apiResult.status) {
            1 -> {
                // The break right after removeAt is needed: continuing the for-each over a list
                // just changed would throw a ConcurrentModificationException.
                for (priceOwner in priceOwnerList) {
                    if (priceOwner.id.equals(apiResult.id)) {
                        priceOwnerList.removeAt(priceOwnerList.indexOf(priceOwner))
                        // Removes the same object from the full list, so clearing the search does
                        // not bring the deleted row back.
                        mainPriceOwnerList.remove(priceOwner)
                        priceOwnerListAdapter.notifyDataSetChanged()
                        break
                    }
                }
                // Checks the visible list, so the no-data message also appears when the last row
                // matching the current search is deleted.
                if (priceOwnerList.isEmpty())
                     showErrorMessage(getString(R.string.noDate))
            }
        }
    }


    /**
     * Status 1 replaces both lists with the new data without reapplying any search text still in
     * the field. -14 means the session is no longer valid: long toast and sign-out. Any other
     * status puts the server message in tvError.
     */
    private fun handlePriceOwnerListResp(apiResult: PriceOwnerListResp) {
        when (apiResult.status) {
            1 -> {
                priceOwnerListResp = apiResult
                priceOwnerList.clear()
                mainPriceOwnerList.clear()
                apiResult.dataList?.let {
                    priceOwnerList.addAll(it)
                    mainPriceOwnerList.addAll(it)
                    priceOwnerListAdapter.notifyDataSetChanged()
                }
            }

            -14 -> {
                toastLong(apiResult.message, this)
                signOut()
            }

            else -> {
                showErrorMessage(apiResult.message)
            }
        }
    }


    /**
     * position comes from the adapter, so it indexes the filtered priceOwnerList. The chosen row
     * is sent with isEditable so the add screen opens in edit mode, and the list reloads only on
     * RESULT_OK.
     */
    override fun onPriceOwnerEditListeners(position: Int) {
        lastSelectedPriceOwner = position
        val intent = Intent(this, AddPriceOwnerActivity::class.java)
        intent.putExtra("priceOwner",priceOwnerList[position])
        intent.putExtra("isEditable",true)
        getActivityLauncher().launch(intent) { result ->
            if (result.resultCode == RESULT_OK) {
                onRefresh()
            }
        }
        loadTransitionAnimation()
    }

    override fun onPriceOwnerDeleteListeners(position: Int) {
        // Nothing is sent until the user confirms; cancelling leaves the list as it is.
        val alertDialog = CustomAlertDialog(
            context = this,
            message = getString(R.string.deleteThisItem),
            hideConfirmButton = false,
            setOnAlertDialogSelected = object : CustomAlertDialog.SetOnAlertDialogSelected{
                override fun onConfirmSelected() {
                    lastSelectedPriceOwner = position
                    // userData!! throws if no user is stored; the id is read when the user
                    // confirms, using the position captured when the dialog opened.
                    priceOwnerViewModel.deletePriceOwnerForRequester(getGlobalPreferences().userData!!.userID,priceOwnerList[position].id,getLangApiID())
                }

                override fun onCancelAlert() {

                }

            })
        alertDialog.show()
    }

    override fun onPriceOwnerActivatedListeners(position: Int) {
        lastSelectedPriceOwner = position
        // The row's status changes only when the response arrives, in
        // handleActivatePriceOwnerResp.
        priceOwnerViewModel.activatePriceOwnerForRequester(getGlobalPreferences().userData!!.userID,priceOwnerList[position].id,getLangApiID())
    }

    override fun onPriceOwnerDeactivatedListeners(position: Int) {
        lastSelectedPriceOwner = position
        // Handled in handleDeActivatePriceOwnerResp, which sets the row's status to -1 on success.
        priceOwnerViewModel.deactivatePriceOwnerForRequester(getGlobalPreferences().userData!!.userID,priceOwnerList[position].id,getLangApiID())
    }



    override fun openShipperAndConsignee(position: Int) {
        val intent = Intent(this, ShipperAndConsigneeActivity::class.java)
        // Only the id is passed; no result is awaited, so returning does not reload this list.
        intent.putExtra("priceOwnerId",priceOwnerList[position].id)
        startActivity(intent)
        loadTransitionAnimation()
    }




    /**
     * Case-insensitive substring match on name using the default locale: "ab" matches "Cabin".
     * Rows with a null name never match, and the result replaces the visible list.
     */
    fun filter(text: CharSequence) {
        val temp: MutableList<PriceOwnerDetails> = ArrayList()
        for (priceOwner in mainPriceOwnerList) {
            priceOwner.name?.let {
                if (it.lowercase(Locale.getDefault()).contains(text.toString().lowercase(Locale.getDefault()))) {
                    temp.add(priceOwner)
                }
            }
        }
        updateList(temp)
    }

    /**
     * Refills the adapter's own list in place instead of swapping the reference.
     */
    private fun updateList(temp: List<PriceOwnerDetails>) {
        priceOwnerList.clear()
        priceOwnerList.addAll(temp)
        priceOwnerListAdapter.notifyDataSetChanged()
    }


    /**
     * The message stays visible until onRefresh hides tvError again.
     */
    private fun showErrorMessage(message: String) {
        visible(viewBinding.tvError)
        viewBinding.tvError.text = message

    }
}
