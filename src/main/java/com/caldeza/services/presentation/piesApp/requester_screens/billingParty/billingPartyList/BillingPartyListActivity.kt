/*
 * Shows the signed-in requester's billing parties and lets the user search, add, edit, delete,
 * activate and deactivate them through PriceOwnerViewModel. Two lists are kept:
 * mainBillingPartyList is the full copy from the last successful list response, and
 * billingPartyList is the list handed to the adapter, which is changed in place and then followed
 * by notifyDataSetChanged. Every view-model result arrives through the single
 * priceOwnerMainObserver and is routed by its runtime type to a handler that updates both lists.
 * Setup has to finish before the first refresh, because the refresh clears the lists and notifies
 * the adapter.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.billingParty.billingPartyList

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityBillingPartyListBinding
import com.caldeza.services.domain.models.pies.priceOwnerListResp.ActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeletePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerListResp
import com.caldeza.services.presentation.piesApp.dialogs.CustomAlertDialog
import com.caldeza.services.presentation.piesApp.requester_screens.billingParty.addBillingParty.AddBillingPartyActivity
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView

@AndroidEntryPoint
class BillingPartyListActivity : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    BillingPartyListAdapter.SetBillingPartySelectListeners {

    private lateinit var billingPartyListAdapter: BillingPartyListAdapter
    private lateinit var viewBinding: ActivityBillingPartyListBinding
    private val priceOwnerViewModel: PriceOwnerViewModel by viewModels()

    /**
     * Filtering always searches this list, and clearing the search field restores it, so it must
     * hold every row from the server.
     */
    private lateinit var mainBillingPartyList: ArrayList<PriceOwnerDetails>
    private var priceOwnerListResp: PriceOwnerListResp? = null
    /**
     * The same instance is passed to the adapter at construction and is never reassigned; only
     * clear, addAll and remove keep the adapter in step.
     */
    private lateinit var billingPartyList: ArrayList<PriceOwnerDetails>
    /**
     * Holds the row position of the latest edit, activate or deactivate tap; delete sets it only
     * after the user confirms.
     */
    private var lastSelectedPriceOwner = 0

    override fun setViewBinding(): View {
        viewBinding = ActivityBillingPartyListBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The order matters: setUpSomeViews creates the lists and the adapter that onRefresh then
     * uses, so calling onRefresh first would fail on the uninitialised lateinit fields.
     */
    override fun initialization() {
        setUpSomeViews()
        setActionListeners()
        setUpUserObservers()
        onRefresh()

        viewBinding.etSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Blank or whitespace-only input restores the full list, and any other text filters on
            // it; for example, typing "ab" and then deleting it back to "" shows every row again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = viewBinding.etSearchText.text.toString()
                if (input.trim() == "") {
                    if (mainBillingPartyList.isNotEmpty()) updateList(mainBillingPartyList)
                } else s?.let { filter(it) }
            }
        })
    }

    private fun setUpSomeViews() {
        mainBillingPartyList = ArrayList()
        billingPartyList = ArrayList()
        viewBinding.swipeToRefresh.setOnRefreshListener(this)

        // Mirror the back arrow for right-to-left Arabic layout
        if (getGlobalPreferences().lang == "ar") {
            viewBinding.ivBack.scaleX = -1.0f
        } else viewBinding.ivBack.scaleX = 1.0f

        setupRecyclerView()
    }

    /**
     * Both lists are emptied and the error text is hidden before the request is made, so stale
     * rows and old messages do not stay on screen while loading. If userData is null, no request
     * is sent and the list stays empty with no message.
     */
    override fun onRefresh() {
        viewBinding.swipeToRefresh.isRefreshing = false
        gone(viewBinding.tvError)
        billingPartyList.clear()
        mainBillingPartyList.clear()
        billingPartyListAdapter.notifyDataSetChanged()

        getGlobalPreferences().userData?.let {
            priceOwnerViewModel.getBillingPartyListForRequester(
                it.userID, getLangApiID()
            )
        }
    }

    private fun setupRecyclerView() {
        billingPartyListAdapter = BillingPartyListAdapter(
            billingPartyList,
            getGlobalPreferences(),
            this
        )
        viewBinding.recycler.apply {
            layoutManager = linearLayoutManager(this, RecyclerView.VERTICAL)
            adapter = billingPartyListAdapter
        }
    }

    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }

        // The list is reloaded only when the add screen returns RESULT_OK; a cancelled add leaves
        // the list untouched.
        viewBinding.btnAddPriceOwner.setOnClickListener {
            val intent = (Intent(this, AddBillingPartyActivity::class.java))
            getActivityLauncher().launch(intent) { result ->
                if (result.resultCode == Activity.RESULT_OK) onRefresh()
            }
            loadTransitionAnimation()
        }
    }

    private fun setUpUserObservers() {
        priceOwnerViewModel.priceOwnerMainObserver.observe(this) { apiResult ->
            apiResult?.let { result ->
                // 0 = loading, 1 = success, 2 = error
                when (result.status) {
                    0 ->
                        visible(viewBinding.progressBar)

                    1 -> {
                        gone(viewBinding.progressBar)
                        result.data?.let { data ->
                            handlePriceOwnerResponse(data)
                        }
                    }

                    2 -> {
                        gone(viewBinding.progressBar)
                        // Error results with requestCode 0 show the server's message. Any code
                        // other than 0 and -9 shows the generic network message.
                        when (result.requestCode) {
                            0 -> showErrorMessage(result.message.toString())
                            // -9 means the session is no longer authorized
                            -9 -> {
                                toastShort(
                                    getString(R.string.notAuthorizedMessage),
                                    this@BillingPartyListActivity
                                )
                                signOut()
                            }
                            else -> showErrorMessage(getString(R.string.network_check_connection))
                        }
                    }
                }
            }
        }
    }

    /**
     * One LiveData carries every response type, so the type check picks the handler. Any other
     * type is ignored.
     */
    private fun handlePriceOwnerResponse(apiResult: Any) {
        when (apiResult) {
            is PriceOwnerListResp -> handlePriceOwnerListResp(apiResult)
            is DeletePriceOwnerRequesterResp -> handleDeletePriceOwnerResp(apiResult)
            is ActivatePriceOwnerRequesterResp -> handleActivatePriceOwnerResp(apiResult)
            is DeActivatePriceOwnerRequesterResp -> handleDeActivatePriceOwnerResp(apiResult)
        }
    }

    /**
     * The row is found by the id in the response, not by lastSelectedPriceOwner, so later list
     * changes cannot set the wrong row. If that id is not in the displayed, possibly filtered,
     * list, nothing changes. Both lists hold the same objects, so the new status also shows once
     * the filter is cleared.
     */
    private fun handleActivatePriceOwnerResp(apiResult: ActivatePriceOwnerRequesterResp) {
        toastShort(apiResult.message, this)
        if (apiResult.status == 1) {
            val result =
                billingPartyList.firstOrNull { it.id == apiResult.id } ?: return
            val position = billingPartyList.indexOf(result)
            billingPartyList[position].status = 1
            billingPartyListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Mirrors activation but sets status to -1. A failed response only shows its toast.
     */
    private fun handleDeActivatePriceOwnerResp(apiResult: DeActivatePriceOwnerRequesterResp) {
        toastShort(apiResult.message, this)
        if (apiResult.status == 1) {
            val result =
                billingPartyList.firstOrNull { it.id == apiResult.id } ?: return
            val position = billingPartyList.indexOf(result)
            billingPartyList[position].status = -1
            billingPartyListAdapter.notifyDataSetChanged()
        }
    }

    private fun handleDeletePriceOwnerResp(apiResult: DeletePriceOwnerRequesterResp) {
        toastShort(apiResult.message, this)
        if (apiResult.status == 1) {
            // The break matters: removing from billingPartyList inside its own for-each loop would
            // throw ConcurrentModificationException on the next iteration. The same item is also
            // dropped from mainBillingPartyList so that it does not come back when the filter is
            // cleared.
            for (item in billingPartyList) {
                if (item.id == apiResult.id) {
                    billingPartyList.removeAt(billingPartyList.indexOf(item))
                    mainBillingPartyList.remove(item)
                    billingPartyListAdapter.notifyDataSetChanged()
                    break
                }
            }
            // Removing the last visible row shows the no-data message, even if a search filter is
            // hiding other rows.
            if (billingPartyList.isEmpty())
                showErrorMessage(getString(R.string.noDate))
        }
    }

    /**
     * Status 1 replaces both lists; a null dataList leaves them empty without any message. Status
     * -14 signs the user out after a toast, and any other status shows the server's message.
     */
    private fun handlePriceOwnerListResp(apiResult: PriceOwnerListResp) {
        when (apiResult.status) {
            1 -> {
                priceOwnerListResp = apiResult
                billingPartyList.clear()
                mainBillingPartyList.clear()
                apiResult.dataList?.let { data ->
                    billingPartyList.addAll(data)
                    mainBillingPartyList.addAll(data)
                    billingPartyListAdapter.notifyDataSetChanged()
                }
            }
            -14 -> {
                toastLong(apiResult.message, this)
                signOut()
            }
            else ->
                showErrorMessage(apiResult.message)
        }
    }

    override fun onBillingPartyEditListeners(position: Int) {
        lastSelectedPriceOwner = position
        val intent = (Intent(this, AddBillingPartyActivity::class.java))
        // The position comes from the displayed list, so while a filter is active it points into
        // the filtered rows, not into mainBillingPartyList.
        intent.putExtra("billingParty", billingPartyList[position])
        intent.putExtra("isEditable", true)
        getActivityLauncher().launch(intent) { result ->
            if (result.resultCode == Activity.RESULT_OK) onRefresh()
        }
        loadTransitionAnimation()
    }

    override fun onBillingPartyDeleteListeners(position: Int) {
        // Deletion waits for confirmation. The position is captured when the row is tapped and is
        // looked up again in billingPartyList only when the user confirms.
        CustomAlertDialog(
            this,
            getString(R.string.deleteThisItem),
            false,
            object : CustomAlertDialog.SetOnAlertDialogSelected {
                override fun onConfirmSelected() {
                    lastSelectedPriceOwner = position
                    priceOwnerViewModel.deleteBillingPartyForRequester(
                        getGlobalPreferences().userData!!.userID,
                        billingPartyList[position].id, getLangApiID()
                    )
                }

                override fun onCancelAlert() {}
            }
        ).show()
    }

    /**
     * The result is applied in handleActivatePriceOwnerResp, which matches by id. userData!!
     * throws if no user is stored.
     */
    override fun onBillingPartyActivatedListeners(position: Int) {
        lastSelectedPriceOwner = position
        priceOwnerViewModel.activateBillingPartyForRequester(
            getGlobalPreferences().userData!!.userID,
            billingPartyList[position].id, getLangApiID()
        )
    }

    override fun onBillingPartyDeactivatedListeners(position: Int) {
        lastSelectedPriceOwner = position
        priceOwnerViewModel.deactivateBillingPartyForRequester(
            getGlobalPreferences().userData!!.userID,
            billingPartyList[position].id, getLangApiID()
        )
    }

    /**
     * Matching is a case-insensitive substring test on name using the default locale, and rows
     * with a null name never match. For example, "bc" matches "ABC Co". The result replaces the
     * displayed list through updateList.
     */
    fun filter(text: CharSequence) {
        val temp = ArrayList<PriceOwnerDetails>()
        for (d in mainBillingPartyList) {
            if (d.name?.lowercase(Locale.getDefault())
                    ?.contains(text.toString().lowercase(Locale.getDefault())) == true
            ) temp.add(d)
        }
        updateList(temp)
    }

    /**
     * Clearing before addAll means billingPartyList itself must never be passed in, or it would
     * end up empty. Callers pass mainBillingPartyList or a new filtered list.
     */
    private fun updateList(temp: List<PriceOwnerDetails>) {
        billingPartyList.clear()
        billingPartyList.addAll(temp)
        billingPartyListAdapter.notifyDataSetChanged()
    }

    /**
     * The message stays visible until onRefresh hides it again; a later successful list load does
     * not hide it.
     */
    private fun showErrorMessage(message: String) {
        visible(viewBinding.tvError)
        viewBinding.tvError.text = message
    }

    override fun setLoginTheme(): Boolean = false
}
