/*
 * Shows the trucks returned for the saved user as a paged, searchable list. Each row can be
 * edited, deleted, given a new driver, opened for details or used to open a QR screen. Every list
 * load goes through sendGetAllTrucks to TruckViewModel, and a single observed LiveData from it
 * delivers both list pages and delete results, which handleTruckViewModelResponse routes by type.
 * trucksList is the same ArrayList the adapter renders, so each change to it is followed by
 * notifyDataSetChanged. onRefresh and doSearch both clear the list and restart paging at page 0,
 * the scroll listener appends later pages, and child screens that return RESULT_OK trigger
 * onRefresh.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksListScreen

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.EndlessRecyclerViewScrollListener
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityDriverTrucksBinding
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.truckList.DeleteTruckResp
import com.caldeza.services.domain.models.pies.truckList.DriverItem
import com.caldeza.services.domain.models.pies.truckList.TruckDetails
import com.caldeza.services.domain.models.pies.truckList.TruckListResp
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen.DialogConfirmDelete
import com.caldeza.services.presentation.piesApp.trucks.qrCodeGenerateActivirty.QrCodeGenerateActivity
import com.caldeza.services.presentation.piesApp.trucks.truckDetails.TruckDetailsActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.AddTruckActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.ChangeDriversActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.EditTruckForDriverActivity
import com.caldeza.services.presentation.piesApp.trucks.trucksListScreen.adapter.TrucksAdapter
import com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable

/**
 * The activity acts as the adapter's row-action listener, the swipe-to-refresh listener and the
 * delete dialog's listener, so all three call back into it.
 */
@AndroidEntryPoint
class DriverTrucksActivity : BaseActivity(), TrucksAdapter.SetOnDriverSelectListeners,
    SwipeRefreshLayout.OnRefreshListener, DialogConfirmDelete.SetonDeleteListeners {

    lateinit var viewBinding: ActivityDriverTrucksBinding
    /**
     * This list is shared with TrucksAdapter by reference, and the adapter positions passed to the
     * row callbacks index straight into it.
     */
    private lateinit var trucksList: ArrayList<TruckDetails>
    lateinit var trucksAdapter: TrucksAdapter

    private lateinit var requestLayoutManger: LinearLayoutManager
    private lateinit var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener
    /**
     * This value is sent as pageNo. It is zeroed on refresh and search, then set from the scroll
     * listener's page on each load-more.
     */
    private var currentPage = 0

    private var doSearch = false
    /**
     * The term is sent as truckNo on every load, including load-more pages, so paging after a
     * search stays within that search. An empty value is sent for the unfiltered list.
     */
    private var searchTruckNumberText = ""

    /**
     * When true, status 0 shows the modal loadingDialog instead of the inline progress bar. It is
     * set just before a delete request.
     */
    private var showLoadingDialog = false
    /**
     * Holds the truck ID chosen in the delete prompt. It is sent as TruckID and is used again to
     * find the row to drop once the delete succeeds.
     */
    private var lastUpdatedItemId: Int = 0

    private var readyToAdd = true
    /**
     * Stays null until a list response carries driversList. The add and change-driver actions need
     * it to pass the driver choices on.
     */
    private var driverList: List<DriverItem>? = null

    override fun setViewBinding(): View {
        viewBinding = ActivityDriverTrucksBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme(): Boolean = false
    private val truckViewModel: TruckViewModel by viewModels()
    private var dialogConfirmDelete: DialogConfirmDelete? = null

    /**
     * The order matters because onRefresh touches trucksList, trucksAdapter and the scroll
     * listener, all lateinit and created in setupSomeViews. Calling it first would throw.
     */
    override fun initialization() {
        setupSomeViews()
        setClickEventListeners()
        setupTruckViewModel()
        onRefresh()
    }

    private fun setupSomeViews() {
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // Mirror the back arrow for right-to-left layouts
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1F
        } else viewBinding.ivBack.scaleX = 1F

        setupTrucksRecyclerView()
    }

    private fun setupTrucksRecyclerView() {
        trucksList = ArrayList()
        trucksAdapter = TrucksAdapter(this, trucksList)
        requestLayoutManger = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        viewBinding.recycler.layoutManager = requestLayoutManger
        viewBinding.recycler.adapter = trucksAdapter

        endlessRecyclerViewScrollListener = object : EndlessRecyclerViewScrollListener(
            requestLayoutManger
        ) {
            // Fires as the user scrolls toward the end of the list. The page it supplies replaces
            // currentPage before the request, and the results are appended to trucksList.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                currentPage = page
                sendGetAllTrucks()
            }
        }

        viewBinding.recycler.addOnScrollListener(endlessRecyclerViewScrollListener)
    }

    private fun setClickEventListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        viewBinding.btnAddNewTruck.setOnClickListener {
            // driverList is filled only from a list response, so before one arrives the user is
            // asked to refresh instead.
            if (driverList == null) {
                toastShort(getString(R.string.refreshThePage), this)
            } else driverList?.let {
                val intent = Intent(this, AddTruckActivity::class.java)
                intent.putExtra("driversList", it as Serializable)
                // A RESULT_OK return reloads from page 0 so the new truck shows up in the list.
                activityLauncher.launch(intent) { result: ActivityResult ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        onRefresh()
                    }
                }
                loadTransitionAnimation()
            }
        }
        viewBinding.etSearchText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                // Only the keyboard's search action runs a search. Returning false for other
                // actions leaves them to the default handling.
                EditorInfo.IME_ACTION_SEARCH -> {
                    doSearch()
                    true
                }
                else -> false
            }
        }

        viewBinding.ivSearch.setOnClickListener {
            doSearch()
        }
    }

    private fun setupTruckViewModel() {
        // The same observer handles list loads and deletes, so the spinners are hidden for both
        // before the data is dispatched by type. A null result or an unmatched status does
        // nothing.
        truckViewModel.truckResponseMainObserver.observe(this, { apiResult ->
            when (apiResult?.status) {
                0 -> {
                    if (showLoadingDialog)
                        loadingDialog.show()
                    else viewBinding.progressBar.visible()
                }
                1 -> {
                    if (loadingDialog.isShowing) loadingDialog.dismiss()
                    viewBinding.progressBar.gone()
                    viewBinding.progressLoadingMore.gone()
                    if (apiResult.data != null) handleTruckViewModelResponse(apiResult.data)
                }
                2 -> {
                    if (loadingDialog.isShowing) loadingDialog.dismiss()
                    viewBinding.progressBar.gone()
                    viewBinding.progressLoadingMore.gone()
                    // requestCode 0 shows the server's message, -9 also signs the user out, and
                    // any other code is reported as a connection problem.
                    when (apiResult.requestCode) {
                        0 -> {
                            toastShort(apiResult.message.toString(), this)
                        }
                        -9 -> {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        }
                        else -> {
                            toastShort(getString(R.string.network_check_connection), this)
                        }
                    }
                }
                // This status only reveals the footer spinner. Statuses 1 and 2 hide it again.
                4 -> {
                    viewBinding.progressLoadingMore.visible()
                }
            }
        })
    }

    private fun handleTruckViewModelResponse(apiResult: Any?) {
        when (apiResult) {
            is TruckListResp -> handleTrucksListResp(apiResult)
            is DeleteTruckResp -> handleDeleteTruckResp(apiResult)
        }
    }

    private fun handleDeleteTruckResp(deleteTruckResp: DeleteTruckResp) {
        if (deleteTruckResp.status == 1) {
            toastShort(deleteTruckResp.message, this)
            // The row is looked up by ID, not by the position tapped, so a list that changed while
            // the request ran still loses the right row. For example, deleting truck 17 finds its
            // current index, say 3, and removes that entry. If the truck is gone, nothing is
            // removed.
            val index = trucksList.indexOfFirst { item -> item.truckID == lastUpdatedItemId }
            if (index != -1) {
                trucksList.removeAt(index)
                trucksAdapter.notifyDataSetChanged()
            }
        } else if (deleteTruckResp.status == -44)
            // On status -44 the saved user's roleID is rewritten from userType (5 becomes 4, 4
            // becomes 6) and the screen closes. Any other userType falls through with no toast and
            // the activity stays open. The else branch belongs to the status check, so any other
            // status toasts the message.
            globalPreferences.userData?.let {
                if (it.userType == 5) {
                    it.roleID = 4
                    globalPreferences.saveUserData(it)
                    toastLong(getString(R.string.notAccessedScreen), this)
                    finish()
                } else if (it.userType == 4) {
                    it.roleID = 6
                    globalPreferences.saveUserData(it)
                    toastLong(getString(R.string.notAccessedScreen), this)
                    finish()
                }
            } else
                toastShort(deleteTruckResp.message, this)

    }

    private fun handleTrucksListResp(truckListResp: TruckListResp) {
        // Drivers are cached from any response that includes them, before the status is checked.
        truckListResp.driversList?.let {
            driverList = it
        }

        if (truckListResp.status == 1) {
            // Pages are appended, so onRefresh and doSearch must clear the list first. The
            // no-trucks message appears only when nothing has been loaded at all.
            trucksList.addAll(truckListResp.trucksList)
            trucksAdapter.notifyDataSetChanged()
            if (trucksList.isEmpty()) {
                showError(getString(R.string.noTrucksFound))
            }
        } else if (truckListResp.status == 0) {
            if (trucksList.isEmpty()) {
                showError(getString(R.string.noTrucksFound))
            }

        } else if (truckListResp.status == -14) {
            // Status -14 signs out directly, unlike the -44 handling below.
            signOut()
        } else if (truckListResp.status == -44)
            // This follows the same -44 handling as the delete response. Here the else branch
            // shows the server message in the error view for any other status.
            globalPreferences.userData?.let {
                if (it.userType == 5) {
                    it.roleID = 4
                    globalPreferences.saveUserData(it)
                    toastLong(getString(R.string.notAccessedScreen), this)
                    finish()
                } else if (it.userType == 4) {
                    it.roleID = 6
                    globalPreferences.saveUserData(it)
                    toastLong(getString(R.string.notAccessedScreen), this)
                    finish()
                }
            } else {
                showError(truckListResp.message.toString())
            }
    }

    override fun onRefresh() {
        // The swipe gesture's spinner is stopped at once. Progress is shown by the observer's
        // status-0 handling instead.
        viewBinding.swipeToRefresh.isRefreshing = false
        // Clearing the term makes a refresh return to the unfiltered list.
        searchTruckNumberText = ""
        currentPage = 0
        doSearch = false
        trucksList.clear()
        trucksAdapter.notifyDataSetChanged()
        hideError()
        // The listener is reset together with currentPage = 0, so paging for the cleared list
        // starts over.
        endlessRecyclerViewScrollListener.resetState()
        sendGetAllTrucks()
    }

    fun doSearch() {
        // A blank or whitespace-only entry flags the field and sends nothing.
        if (viewBinding.etSearchText.text.toString().trim() == "") {
            viewBinding.etSearchText.error = getString(R.string.enterTruckNumber)
            return
        }
        searchTruckNumberText = viewBinding.etSearchText.text.toString().trim()
        currentPage = 0
        doSearch = true
        trucksList.clear()
        trucksAdapter.notifyDataSetChanged()
        hideError()
        endlessRecyclerViewScrollListener.resetState()
        sendGetAllTrucks()
    }

    private fun sendGetAllTrucks() {
        // No request is made when there is no saved user data. The user's userType is sent as
        // roleID.
        globalPreferences.userData?.let {
            truckViewModel.getAllTrucksList(
                userID = it.userID,
                roleID = it.userType,
                lang = langApiID,
                pageNo = currentPage,
                truckNo = searchTruckNumberText
            )
        }

    }

    private fun showError(message: String) {
        viewBinding.tvError.visible()
        viewBinding.tvError.text = message
    }

    private fun hideError() {
        viewBinding.tvError.gone()
    }

    override fun onDriverEditListeners(position: Int) {
        val intent = Intent(this, EditTruckForDriverActivity::class.java)
        // The row's TruckDetails is passed as the extra, and a RESULT_OK return reloads the list
        // from page 0.
        intent.putExtra("TRUCk_DETAILS", trucksList[position])
        activityLauncher.launch(intent) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                onRefresh()
            }
        }
        loadTransitionAnimation()
    }

    /**
     * This only records the ID and shows the confirm dialog. The request is sent from
     * onSelectDelete once the user confirms.
     */
    override fun onDriverDeleteListeners(position: Int) {
        lastUpdatedItemId = trucksList[position].truckID
        dialogConfirmDelete = DialogConfirmDelete(this, getString(R.string.deleteTruck), this)
        dialogConfirmDelete?.show()
    }

    override fun onSelectDelete() {
        dialogConfirmDelete?.dismiss()

        // Builds the delete body from the recorded ID, the current user and the language. The
        // result comes back through the shared observer as a DeleteTruckResp.
        globalPreferences.userData?.let {
            val map = HashMap<String, Any>()
            map["TruckID"] = lastUpdatedItemId
            map["CurrentUserID"] = it.userID
            map["Lang"] = langApiID
            showLoadingDialog = true
            truckViewModel.deleteTruck(map)
        }
    }

    override fun onDriverDetailsSelectedListeners(position: Int) {
        val intent = Intent(this, TruckDetailsActivity::class.java)
        // This screen is opened without a result callback, so the list is not reloaded on return.
        intent.putExtra("TRUCk_DETAILS", trucksList[position])
        startActivity(intent)
        loadTransitionAnimation()
    }

    override fun onGenerateQrCode(position: Int) {

        // The QR screen opens only for trucks with a mobile number, and it receives that number
        // together with the truck's password.
        trucksList[position].mobile?.let {
            val intent = Intent(this, QrCodeGenerateActivity::class.java)
            intent.putExtra("driverPhone", it)
            intent.putExtra("password", trucksList[position].password)
            startActivity(intent)
            loadTransitionAnimation()
        }
    }

    override fun onChangeDriver(position: Int) {
        // Unlike the add button, a missing driver list makes this tap do nothing, with no message.
        driverList?.let {
            val intent = Intent(this, ChangeDriversActivity::class.java)
            intent.putExtra("driversList", it as Serializable)
            intent.putExtra("TRUCK_ID", trucksList[position].truckID)
            intent.putExtra("TRUCk_DETAILS", trucksList[position])
            activityLauncher.launch(intent) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    onRefresh()
                }
            }
            loadTransitionAnimation()
        }
    }

}
