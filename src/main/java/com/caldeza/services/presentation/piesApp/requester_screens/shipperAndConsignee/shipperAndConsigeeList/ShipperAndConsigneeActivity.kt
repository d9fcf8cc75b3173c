/*
 * Loads the shipper and consignee list of the price owner passed in the intent and keeps two
 * lists. One is the full answer of the last load; the other holds the rows left after the search
 * filter, which the adapter reads. Every request goes through PriceOwnerViewModel, whose one
 * observer shows progress, errors or sign-out. handleResponse picks each answer by type to reload,
 * change a row's status or remove a row. Add and edit open AddShipperAndConsigneeActivity, and a
 * RESULT_OK answer triggers a full reload.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.shipperAndConsignee.shipperAndConsigeeList

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityShipperAndConsigneeBinding
import com.caldeza.services.domain.models.pies.priceOwnerListResp.ActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeletePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerListResp
import com.caldeza.services.presentation.piesApp.dialogs.CustomAlertDialog
import com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.PriceOwnerViewModel
import com.caldeza.services.presentation.piesApp.requester_screens.shipperAndConsignee.addShiperAndConsignee.AddShipperAndConsigneeActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

/**
 * The shippers and consignees of one price owner ("priceOwnerId"): search by name, add, edit,
 * activate, deactivate and delete, as the billing-party list does.
 */
@AndroidEntryPoint
class ShipperAndConsigneeActivity : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    ShipperAndConsigneeAdapter.SetShipperAndConsigneeSelectListeners {

    private lateinit var viewBinding: ActivityShipperAndConsigneeBinding
    private val priceOwnerViewModel: PriceOwnerViewModel by viewModels()
    private lateinit var shipperAndConsigneeAdapter: ShipperAndConsigneeAdapter
    /** The rows shown (filtered); changed in place since the adapter holds it. */
    private val shipperAndConsigneeList = ArrayList<PriceOwnerDetails>()
    /** The whole list of the last load, which the search filters. */
    private val mainShipperAndConsigneeList = ArrayList<PriceOwnerDetails>()
    private var priceOwnerId = 0

    override fun setViewBinding(): View {
        viewBinding = ActivityShipperAndConsigneeBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme(): Boolean = false

    override fun initialization() {
        // Defaults to 0 when the extra is missing, and that 0 is then sent as the price owner of
        // every load.
        priceOwnerId = intent.getIntExtra("priceOwnerId", 0)
        // Mirrors the back arrow horizontally for Arabic, whose layout reads right to left.
        viewBinding.ivBack.scaleX = if (globalPreferences.lang == "ar") -1f else 1f
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // The adapter keeps a reference to shipperAndConsigneeList, so updateList changes that
        // list's contents in place and never assigns a new list.
        shipperAndConsigneeAdapter = ShipperAndConsigneeAdapter(shipperAndConsigneeList, globalPreferences, this)
        viewBinding.recycler.layoutManager = linearLayoutManager(viewBinding.recycler, RecyclerView.VERTICAL)
        viewBinding.recycler.adapter = shipperAndConsigneeAdapter
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.btnAddShipperAndConsignee.setOnClickListener {
            openAddScreen(Intent(this, AddShipperAndConsigneeActivity::class.java))
        }
        viewBinding.etSearchText.doOnTextChanged { text, _, _, _ ->
            // Blank input shows the whole list again.
            val query = text.toString().trim().lowercase(Locale.getDefault())
            // Filtering always starts from the full list. For the query " Port ", the trimmed,
            // lowercased "port" keeps a row named "North Port". A row with a null name is kept
            // only when the query is empty.
            updateList(mainShipperAndConsigneeList.filter {
                query == "" || it.name?.lowercase(Locale.getDefault())?.contains(query) == true
            })
        }
        setUpObserver()
        onRefresh()
    }

    override fun onRefresh() {
        // The swipe spinner stops at once; progressBar shows the loading state instead.
        viewBinding.swipeToRefresh.isRefreshing = false
        gone(viewBinding.tvError)
        // Both lists are emptied before the load, so old rows do not stay on screen while it runs
        // or if it fails.
        mainShipperAndConsigneeList.clear()
        updateList(emptyList())
        priceOwnerViewModel.getShipperAndConsigneeListForRequester(priceOwnerId, langApiID)
    }

    /** Add or edit screen for this price owner; a RESULT_OK reloads the list. */
    private fun openAddScreen(intent: Intent) {
        intent.putExtra("priceOwnerId", priceOwnerId)
        // The launcher and loadTransitionAnimation come from BaseActivity. After a reload,
        // handleResponse shows the whole new list, because the search filter runs again only when
        // its text changes.
        activityLauncher.launch(intent) { result ->
            if (result.resultCode == Activity.RESULT_OK) onRefresh()
        }
        loadTransitionAnimation()
    }

    private fun setUpObserver() {
        // Status 0 shows progress, 1 hands the data to handleResponse and 2 shows an error. A null
        // result matches no branch.
        priceOwnerViewModel.priceOwnerMainObserver.observe(this) { result ->
            when (result?.status) {
                0 -> visible(viewBinding.progressBar)
                1 -> {
                    gone(viewBinding.progressBar)
                    result.data?.let { handleResponse(it) }
                }
                2 -> {
                    gone(viewBinding.progressBar)
                    when (result.requestCode) {
                        // requestCode 0 shows the server's message and -9 signs the user out. Any
                        // other code is treated as a connection problem.
                        0 -> showErrorMessage(result.message.toString())
                        -9 -> {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        }
                        else -> showErrorMessage(getString(R.string.network_check_connection))
                    }
                }
            }
        }
    }

    private fun handleResponse(data: Any) {
        // Types not listed here are ignored, as this when has no else branch.
        when (data) {
            is PriceOwnerListResp -> when (data.status) {
                1 -> {
                    mainShipperAndConsigneeList.clear()
                    data.dataList?.let { mainShipperAndConsigneeList.addAll(it) }
                    updateList(mainShipperAndConsigneeList)
                }
                -14 -> {
                    toastLong(data.message, this)
                    signOut()
                }
                else -> showErrorMessage(data.message)
            }
            is ActivatePriceOwnerRequesterResp -> setStatus(data.status, data.message, data.id, 1)
            is DeActivatePriceOwnerRequesterResp -> setStatus(data.status, data.message, data.id, -1)
            is DeletePriceOwnerRequesterResp -> {
                // The message is shown whatever the status; only status 1 removes the row, by id,
                // from both lists.
                toastShort(data.message, this)
                if (data.status == 1) {
                    mainShipperAndConsigneeList.removeAll { it.id == data.id }
                    // Example: 10 rows are loaded and the search shows 3. Deleting id 7 leaves 9
                    // in the full list and 2 shown. The empty-list text appears only once no rows
                    // are shown.
                    updateList(shipperAndConsigneeList.filter { it.id != data.id })
                    if (shipperAndConsigneeList.isEmpty()) showErrorMessage(getString(R.string.noDate))
                }
            }
        }
    }

    /**
     * newStatus is 1 for activate and -1 for deactivate. The copies made in updateList hold the
     * same row objects, so changing a row in the full list also changes the shown row before the
     * redraw.
     */
    private fun setStatus(status: Int, message: String, id: Int, newStatus: Int) {
        toastShort(message, this)
        if (status == 1) {
            mainShipperAndConsigneeList.firstOrNull { it.id == id }?.status = newStatus
            shipperAndConsigneeAdapter.notifyDataSetChanged()
        }
    }

    private fun updateList(list: List<PriceOwnerDetails>) {
        // Copied before clear, so an argument that is shipperAndConsigneeList itself, or a view of
        // it, is not emptied before it is read.
        val rows = ArrayList(list)
        shipperAndConsigneeList.clear()
        shipperAndConsigneeList.addAll(rows)
        shipperAndConsigneeAdapter.notifyDataSetChanged()
    }

    private fun showErrorMessage(message: String) {
        visible(viewBinding.tvError)
        viewBinding.tvError.text = message
    }

    override fun onShipperAndConsigneeEditListeners(position: Int) {
        // The chosen row goes to the add screen with isEditable set to true, and openAddScreen
        // adds the priceOwnerId.
        openAddScreen(
            Intent(this, AddShipperAndConsigneeActivity::class.java)
                .putExtra("shipperAndConsignee", shipperAndConsigneeList[position])
                .putExtra("isEditable", true)
        )
    }

    override fun onShipperAndConsigneeDeleteListeners(position: Int) {
        // Deletion waits for confirmation. The position chosen when the dialog opens is read again
        // when the user confirms, and cancel does nothing.
        CustomAlertDialog(this, getString(R.string.deleteThisItem), false,
            object : CustomAlertDialog.SetOnAlertDialogSelected {
                override fun onConfirmSelected() {
                    // userData must be set here, since !! throws NullPointerException when it is
                    // null.
                    priceOwnerViewModel.deleteShipperAndConsigneeForRequester(
                        globalPreferences.userData!!.userID, shipperAndConsigneeList[position].id, langApiID
                    )
                }

                override fun onCancelAlert() {}
            }).show()
    }

    override fun onShipperAndConsigneeActivatedListeners(position: Int) {
        // Activate and deactivate go out at once with no confirmation; setStatus applies the
        // answer to the row.
        priceOwnerViewModel.activateShipperAndConsigneeForRequester(
            globalPreferences.userData!!.userID, shipperAndConsigneeList[position].id, langApiID
        )
    }

    override fun onShipperAndConsigneeDeactivatedListeners(position: Int) {
        priceOwnerViewModel.deactivateShipperAndConsigneeForRequester(
            globalPreferences.userData!!.userID, shipperAndConsigneeList[position].id, langApiID
        )
    }
}
