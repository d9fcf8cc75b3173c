/*
 * Shows the signed-in user's requests in a paged list with current and previous tabs, a search by
 * request id and, for runners, a shipping-line filter, and sends each row action to
 * RequestsViewModel. initialization builds the views, listeners and observers and then calls
 * onRefresh, which empties the list, resets paging and calls sendGetRequestsListRequest; scrolling
 * to the end loads further pages into the same list. Both LiveData observers pass their data to
 * handleRequestsViewModelResponse, which picks a handler by response type. Driver row actions
 * store selectDriverRequest and selectedTaskId before calling the view model, and the reply
 * handlers use those two fields to find the row to change, so a second action sent before the
 * first reply changes which row is matched. For drivers, starting a delivery also runs a chain of
 * location-settings check, then permission request, then foreground BackgroundLocationService.
 */
package com.caldeza.services.presentation.piesApp.requestsFragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.core.BaseFragment
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import com.caldeza.services.R
import com.caldeza.services.data.services.BackgroundLocationService
import com.caldeza.services.data.utlits.EndlessRecyclerViewScrollListener
import com.caldeza.services.data.utlits.getDrawableCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.hasPermissions
import com.caldeza.services.data.utlits.hideKeyboard
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.FragmentRequestsPiesBinding
import com.caldeza.services.domain.models.pies.driverAssignResponse.AcceptDriverAssignResp
import com.caldeza.services.domain.models.pies.driverAssignResponse.RejectDriverAssignResp
import com.caldeza.services.domain.models.pies.driverAssignResponse.StuffingDriverStatusResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.caldeza.services.domain.models.pies.requestListResp.RequestListResp
import com.caldeza.services.domain.models.pies.requestListResp.StartDeliveryResp
import com.caldeza.services.domain.useCases.TahweelaUseCases
import com.caldeza.services.presentation.piesApp.dialogs.LocationPermissionDialog
import com.caldeza.services.presentation.piesApp.dialogs.RequestTypeDialog
import com.caldeza.services.presentation.piesApp.requestDetails.RequestDetailsActivity
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.AddRequestActivity
import com.caldeza.services.presentation.piesApp.requestsFragment.adapter.RequesterOrdersAdapter
import com.caldeza.services.presentation.piesApp.requestsFragment.viewModel.RequestsViewModel
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen.AllTasksSectionsActivity
import com.caldeza.services.presentation.piesApp.trackRequest.TrackRequestActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt injects tahweelaUseCases here. The class implements the request-type dialog, adapter row,
 * swipe refresh, activity-result and shipping-line dialog callbacks, so all of them call back into
 * this one instance.
 */
@AndroidEntryPoint
class PiesRequestsFragment : BaseFragment(),
    RequestTypeDialog.SetOnSelectedRequestTypeListeners, RequesterOrdersAdapter.SetRequesterOrdersListeners,
    SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<ActivityResult>,
    ShippingLinesDialog.GetSelectedShippingLines {
    private lateinit var viewBinding: FragmentRequestsPiesBinding

    private lateinit var requesterOrdersAdapter: RequesterOrdersAdapter

    /**
     * The list handed to the adapter in setupRequesterRecyclerView. After that it is only changed
     * in place (clear, addAll, removeAt, field updates), and each change is followed by
     * notifyDataSetChanged.
     */
    private lateinit var requestsArrayList: ArrayList<RequestDetails>

    private val requestsViewModel: RequestsViewModel by viewModels()

    private lateinit var requestLayoutManger: LinearLayoutManager

    private lateinit var requestTypeDialog: RequestTypeDialog

    private lateinit var shippingLinesDialog: ShippingLinesDialog

    /**
     * Null means no id filter. A number is set from the search box by doSearch or
     * onGetSelectedShippingLines and is cleared by the tab buttons and by a refresh after a
     * search.
     */
    private var searchRequestId: Int? = null

    /**
     * Holds the shipping-line ids last picked in the filter dialog. It is passed back to each new
     * ShippingLinesDialog as the current selection.
     */
    private var shippingLinesIdsList = ArrayList<Int>()

    /**
     * Page index sent with each list request. onRefresh and doSearchShippingLines set it to 0, and
     * onLoadMore sets it to the page the scroll listener asks for.
     */
    private var currentPage = 0

    /**
     * Selects the tab: 1 for current requests and 2 for previous ones. The value is sent with
     * every list request and passed to the adapter.
     */
    private var currentRequestsOrNot = 1

    /**
     * Registered while the fragment object is built, as the Activity Result API requires. Results
     * from the add, edit and details screens arrive in onActivityResult.
     */
    private val startActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)

    private lateinit var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener

    /**
     * Set by doSearchShippingLines. While it is true, onRefresh drops searchRequestId and
     * shippingLinesIDs before reloading. Only the tab buttons set it back to false.
     */
    private var doSearch = false

    /**
     * The request id of the row whose driver action is waiting for a reply. The accept and reject
     * handlers match rows against it.
     */
    private var selectDriverRequest: Int = 0

    /**
     * The task id of that same row. Every reply handler also matches on it, because the same
     * requestID can appear in several rows that have different tasks.
     */
    private var selectedTaskId: Int = 0

    @Inject
    lateinit var tahweelaUseCases: TahweelaUseCases

    /**
     * Comma-separated form of shippingLinesIdsList, built in onGetSelectedShippingLines. Only the
     * runner branch of sendGetRequestsListRequest sends it.
     */
    private var shippingLinesIDs: String = ""

    private var locationPermissionDialog:LocationPermissionDialog?= null
    /**
     * Used only to build the LocationSettingsRequest in checkLocationSetting. It is never used to
     * ask for location updates here.
     */
    private lateinit var locationRequest: LocationRequest

    /**
     * A RESULT_OK from an add, edit or details screen reloads the list from page 0. Any other
     * result leaves the list as it is.
     */
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }

    override fun setViewBinding(container: ViewGroup?): View {
        viewBinding = FragmentRequestsPiesBinding.inflate(layoutInflater, container, false)
        return viewBinding.root
    }

    /**
     * onRefresh has to run last because it uses the adapter, the list and the scroll listener,
     * which are lateinit and are only set in setUpSomeViews.
     */
    override fun initialization(view: View) {
        locationPermissionDialog= LocationPermissionDialog(requireActivity())
        locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // The interval is in milliseconds, so this asks for an update about every second.
        locationRequest.interval = 1000
        setUpSomeViews()
        setClickActionsListeners()
        setupRequestViewModel()
        onRefresh()
    }

    private fun setUpSomeViews() {
        shippingLinesIdsList = arrayListOf()
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // The dialog's choice comes back through onSelectedRequestType.
        requestTypeDialog = RequestTypeDialog(requireActivity(), this)

        setupRequesterRecyclerView()
        // The buttons shown depend on the user type: requester (3), runner (4) or driver (5).
        // Other types keep the layout's defaults.
        getGlobalPreferences().getUserData()?.let {
            when (it.userType) {
                // requester
                3 -> {
                    gone(viewBinding.ivFilter)
                }

                // runner
                4 -> {
                    gone(viewBinding.btnAddNewRequest)
                    visible(viewBinding.ivFilter)
                }

                // driver
                5 -> {
                    gone(viewBinding.btnAddNewRequest)
                    gone(viewBinding.ivFilter)
                }
            }
        }

    }

    private fun setupRequesterRecyclerView() {
        requestsArrayList = ArrayList()
        // The adapter only gets the tab value it has at creation time. The tab buttons later push
        // changes to it with updateCurrentTapSelected.
        requesterOrdersAdapter =
            RequesterOrdersAdapter(this, requestsArrayList, getGlobalPreferences(), currentRequestsOrNot)
        requestLayoutManger = LinearLayoutManager(
            requireActivity(), LinearLayoutManager.VERTICAL, false
        )
        viewBinding.recycler.apply {
            layoutManager = requestLayoutManger
            adapter = requesterOrdersAdapter

        }
        endlessRecyclerViewScrollListener =
            object : EndlessRecyclerViewScrollListener(requestLayoutManger) {
                // The listener passes the next page index. handleRequestListData adds the reply to
                // the end of the list, so the rows already shown stay in place.
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    currentPage = page
                    sendGetRequestsListRequest()
                }
            }
        viewBinding.recycler.addOnScrollListener(endlessRecyclerViewScrollListener)

    }

    private fun setClickActionsListeners() {
        viewBinding.btnAddNewRequest.setOnClickListener {
            requestTypeDialog.show()
        }

        viewBinding.ivSearch.setOnClickListener {
            doSearch()
        }


        // Returning true uses up the keyboard's search action. Any other action returns false, so
        // the default handling still runs.
        viewBinding.etSearchText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        viewBinding.btnCurrentRequest.setOnClickListener {
            currentRequestsOrNot = 1
            viewBinding.btnCurrentRequest.background =
                getDrawableCompat(requireActivity(), R.drawable.tap_selected)
            viewBinding.btnPreviousRequest.background = null
            // Cancels a list request that is still running, so a reply for the old tab is not
            // added to the list after onRefresh has cleared it.
            requestsViewModel.requestListJob?.cancel()
            searchRequestId = null
            // With doSearch false, onRefresh keeps shippingLinesIDs, so a runner's shipping-line
            // filter carries over into the other tab.
            doSearch = false
            onRefresh()
            requesterOrdersAdapter.updateCurrentTapSelected(currentRequestsOrNot)
        }
        viewBinding.btnPreviousRequest.setOnClickListener {
            currentRequestsOrNot = 2
            viewBinding.btnCurrentRequest.background = null
            viewBinding.btnPreviousRequest.background =
                getDrawableCompat(requireActivity(), R.drawable.tap_selected)
            requestsViewModel.requestListJob?.cancel()
            searchRequestId = null
            doSearch = false
            onRefresh()
            requesterOrdersAdapter.updateCurrentTapSelected(currentRequestsOrNot)
        }

        viewBinding.ivFilter.setOnClickListener {
            openFilterDialog()
        }

    }

    private fun setupRequestViewModel() {
        // A null value has no status and falls through to the empty else branch.
        requestsViewModel.requestsMainObserver.observe(this, Observer {
            when (it?.status) {
                // loading
                0 -> {
                    visible(viewBinding.progressBar)
                }

                // success
                1 -> {
                    gone(viewBinding.progressBar)
                    gone(viewBinding.progressLoadingMore)
                    it.data?.let { res -> handleRequestsViewModelResponse(res) }

                }

                // error
                2 -> {
                    gone(viewBinding.progressBar)
                    gone(viewBinding.progressLoadingMore)
                    // requestCode 0 shows the server's message in tvError. -9 shows a toast and
                    // signs the user out. Any other code shows the check-your-connection text.
                    if (it.requestCode == 0) {
                        showError(it.message.toString())
                    } else if (it.requestCode == -9) {
                        toastShort(
                            getString(R.string.notAuthorizedMessage), requireActivity()
                        )
                        signOut()

                    } else {
                        showError(getString(R.string.network_check_connection))
                    }
                }
                // loading the next page
                4 -> {
                    visible(viewBinding.progressLoadingMore)
                }

                else -> {
                }
            }

        })

        // Driver actions block the screen with the loading dialog instead of the list's progress
        // bar. Their data goes through the same type dispatch as list replies.
        requestsViewModel.driverAssignObserver.observe(this, Observer {

            when (it?.status) {
                0 -> {
                    getLoadingDialog().show()
                }

                1 -> {
                    getLoadingDialog().dismiss()
                    it.data?.let { res -> handleRequestsViewModelResponse(res) }
                }

                2 -> {
                    getLoadingDialog().dismiss()
                    if (it.requestCode == 0) {
                        showError(it.message.toString())
                    } else if (it.requestCode == -9) {
                        toastShort(
                            getString(R.string.notAuthorizedMessage), requireActivity()
                        )
                        signOut()

                    } else {
                        showError(getString(R.string.network_check_connection))
                    }
                }
                else -> {}
            }

        })
    }


    override fun onRefresh() {
        // Stops the swipe spinner at once. While the new request runs, progress is shown by the
        // observer's progress bar.
        viewBinding.swipeToRefresh.isRefreshing = false
        // After a search, a refresh drops the id and the shipping-line string, so the reload has
        // no filter. The doSearch flag itself stays set.
        if (doSearch) {
            searchRequestId = null
            shippingLinesIDs = ""
        }
        hideError()
        requestsArrayList.clear()
        requesterOrdersAdapter.notifyDataSetChanged()
        // Resets the scroll listener's paging state, so later page loads are counted again from
        // the emptied list.
        endlessRecyclerViewScrollListener.resetState()
        currentPage = 0
        sendGetRequestsListRequest()
    }

    private fun sendGetRequestsListRequest() {
        // Each user type calls its own endpoint. Only runners (4) send the shipping-line
        // filter, and drivers always send an empty one. With no user data or any other type, no
        // request is sent.
        getGlobalPreferences().getUserData()?.let {
            when (it.userType) {
                4 -> {
                    requestsViewModel.getRequestsByType(
                        userId = it.userID,
                        userType = it.userType,
                        pageNumber = currentPage,
                        apiLang = getLangApiID(),
                        currentRequests = currentRequestsOrNot,
                        searchRequestId = searchRequestId,
                        shippingLineIds = shippingLinesIDs)
                }

                3 -> {
                    requestsViewModel.getRequests(
                        it.userID,
                        currentPage,
                        getLangApiID(),
                        currentRequestsOrNot,
                        searchRequestId
                    )
                }

                // Drivers always send an empty shipping-line string, whatever filter is stored.
                5 -> {
                    requestsViewModel.getRequestsForDriver(
                        it.userID,
                        currentPage,
                        getLangApiID(),
                        currentRequestsOrNot,
                        searchRequestId,
                        ""
                    )
                }
            }

        }
    }

    /**
     * Responses of any type not listed here are ignored.
     */
    private fun handleRequestsViewModelResponse(any: Any) {
        when (any) {
            is RequestListResp -> {
                handleRequestListData(any)
            }

            is AcceptDriverAssignResp -> {
                handleAcceptDriverAssign(any)
            }

            is RejectDriverAssignResp -> {
                handleRejectDriverAssign(any)
            }

            is StartDeliveryResp -> {
                handleDeliveryResp(any)
            }

            is StuffingDriverStatusResp -> {
                handleStuffingResp(any)
            }

        }

    }

    /**
     * Shows the message in every case. On status 1 it finds the row whose requestID equals the
     * response's and whose taskID equals selectedTaskId, then copies the new deliveryStatus into
     * it. For example, if rows (7, task 1) and (7, task 2) exist and selectedTaskId is 2, only the
     * second row changes.
     */
    private fun handleStuffingResp(stuffingResp: StuffingDriverStatusResp) {
        toastShort(stuffingResp.message, requireActivity())
        if (stuffingResp.status == 1) {
            stuffingResp.requestDetails?.let {
                requestsArrayList.forEach { requestFromList ->
                    if (requestFromList.requestID == it.requestID && requestFromList.taskID == selectedTaskId) {
                        requestFromList.deliveryStatus = it.deliveryStatus
                        requesterOrdersAdapter.notifyDataSetChanged()
                        // forEach is inline, so this return leaves handleStuffingResp itself and
                        // stops at the first match.
                        return
                    }
                }

            }

        }
    }

    /**
     * Works the same way as handleStuffingResp, but takes the updated request from the response's
     * request field.
     */
    private fun handleDeliveryResp(deliveryResp: StartDeliveryResp) {
        toastShort(deliveryResp.message, requireActivity())
        if (deliveryResp.status == 1) {
            deliveryResp.request?.let {
                requestsArrayList.forEach { requestFromList ->
                    if (requestFromList.requestID == it.requestID && requestFromList.taskID == selectedTaskId) {
                        requestFromList.deliveryStatus = it.deliveryStatus
                        requesterOrdersAdapter.notifyDataSetChanged()
                        return
                    }
                }

            }

        }
    }

    /**
     * On status 1 it removes the first row that matches the stored request and task ids.
     * indexOfFirst gives -1 when no row matches, and then nothing is removed.
     */
    private fun handleRejectDriverAssign(rejectDriverAssignResp: RejectDriverAssignResp) {
        toastShort(rejectDriverAssignResp.message, requireActivity())
        if (rejectDriverAssignResp.status == 1) {
            val removeIndex = requestsArrayList.indexOfFirst {
                it.requestID == selectDriverRequest && it.taskID == selectedTaskId
            }
            if (removeIndex != -1) {
                requestsArrayList.removeAt(removeIndex)
                requesterOrdersAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * On status 1 it marks the first matching row as accepted by setting acceptStatusDriver to 1.
     * It notifies the adapter even when no row matched.
     */
    private fun handleAcceptDriverAssign(acceptDriverAssignResp: AcceptDriverAssignResp) {
        toastShort(acceptDriverAssignResp.message, requireActivity())
        if (acceptDriverAssignResp.status == 1) {
            for (requestFromList in requestsArrayList) {
                if (requestFromList.requestID == selectDriverRequest && requestFromList.taskID == selectedTaskId) {
                    requestFromList.acceptStatusDriver = 1
                    break
                }
            }
            requesterOrdersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Status 1 adds a page to the end: page 0 with 10 rows and then page 1 with 10 rows gives 20
     * rows. Status 0 shows its message only while the list is empty, so an empty later page keeps
     * the rows already shown. -14 shows a toast and signs the user out. Any other status only
     * shows a toast.
     */
    private fun handleRequestListData(requestListResp: RequestListResp) {
        if (requestListResp.status == 1) {
            requestsArrayList.addAll(requestListResp.requestsList)
            requesterOrdersAdapter.notifyDataSetChanged()
        } else if (requestListResp.status == 0) {
            if (requestsArrayList.isEmpty()) {
                showError(requestListResp.message)
            }

        } else if (requestListResp.status == -14) {
            toastShort(requestListResp.message, requireActivity())
            signOut()

        } else {
            toastShort(requestListResp.message, requireActivity())

        }
    }

    private fun showError(message: String) {
        visible(viewBinding.tvError)
        viewBinding.tvError.text = message
    }

    private fun hideError() {
        gone(viewBinding.tvError)
    }

    /**
     * A blank box puts an error on the field. Text such as " 42 " is trimmed and becomes 42. Text
     * that is not a number makes toInt throw, the empty catch swallows it, and no search is sent.
     */
    private fun doSearch() {
        if (viewBinding.etSearchText.text.toString().trim() == "") {
            viewBinding.etSearchText.error = getString(R.string.enterRequestID)
        } else {
            try {
                val searchText = viewBinding.etSearchText.text.toString()
                searchRequestId = searchText.trim().toInt()
                context?.hideKeyboard(viewBinding.root)
                doSearchShippingLines()
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Shared by the id search and the filter dialog. It reloads from page 0 using whatever
     * searchRequestId and shippingLinesIDs hold at this point.
     */
    private fun doSearchShippingLines() {
        doSearch = true
        hideError()
        // As in onRefresh, the adapter is told about the cleared list before the response arrives.
        requestsArrayList.clear()
        requesterOrdersAdapter.notifyDataSetChanged()
        endlessRecyclerViewScrollListener.resetState()
        currentPage = 0
        sendGetRequestsListRequest()
    }

    /**
     * A new request opens the add screen with editable false and request id 0. Any type other than
     * 1 or 2 does nothing.
     */
    override fun onSelectedRequestType(selectedType: Int) {
        when (selectedType) {
            // import
            1 -> {
                openImportAddRequestScreen(false, 0)
            }

            // export
            2 -> {
                openExportAddRequestScreen(false, 0)
            }
        }
    }

    /**
     * Sets RequestType to 2 and starts the screen through the result launcher, so a RESULT_OK when
     * it closes reloads the list.
     */
    private fun openExportAddRequestScreen(editable: Boolean, requestID: Int) {
        val intent = Intent(requireActivity(), AddRequestActivity::class.java)
        intent.putExtra("RequestType", 2)
        intent.putExtra("editable", editable)
        intent.putExtra("REQUEST_ID_KEY", requestID)
        startActivityForResult.launch(intent)
        loadTransitionAnimation(requireActivity())
    }

    /**
     * Same as openExportAddRequestScreen, but sets RequestType to 1.
     */
    private fun openImportAddRequestScreen(editable: Boolean, requestID: Int) {
        val intent = Intent(requireActivity(), AddRequestActivity::class.java)
        intent.putExtra("RequestType", 1)
        intent.putExtra("editable", editable)
        intent.putExtra("REQUEST_ID_KEY", requestID)
        startActivityForResult.launch(intent)
        loadTransitionAnimation(requireActivity())
    }

    /**
     * Rows with a null requestID are ignored. Details are opened for a result, so a RESULT_OK
     * refreshes the list, and the row's acceptStatusDriver is passed along with the id.
     */
    override fun onSetRequesterOrderDetailsListeners(position: Int) {
        requestsArrayList[position].requestID?.let {
            val intent = Intent(requireActivity(), RequestDetailsActivity::class.java)
            intent.putExtra("REQUEST_ID_KEY", it)
            intent.putExtra("acceptDriverStatus", requestsArrayList[position].acceptStatusDriver)
            startActivityForResult.launch(intent)
            loadTransitionAnimation(requireActivity())
        }
    }

    /**
     * Opened with plain startActivity, so closing the tracking screen never refreshes the list.
     */
    override fun onSetRequesterOrderTrackListeners(position: Int) {
        requestsArrayList[position].requestID?.let {
            val intent = Intent(requireActivity(), TrackRequestActivity::class.java)
            intent.putExtra("REQUEST_ID_KEY", it)
            startActivity(intent)
            loadTransitionAnimation(requireActivity())
        }
    }

    /**
     * Also opened with plain startActivity. The row's requestType is passed along with its id.
     */
    override fun onSetRequestTasksListeners(position: Int) {
        requestsArrayList[position].requestID?.let {
            val intent = Intent(requireActivity(), AllTasksSectionsActivity::class.java)
            intent.putExtra("REQUEST_ID_KEY", it)
            intent.putExtra("requestType", requestsArrayList[position].requestType)
            startActivity(intent)
            loadTransitionAnimation(requireActivity())
        }
    }

    /**
     * Stores the row's ids for handleAcceptDriverAssign. If there is no user data, the ids are
     * still stored but no call is made.
     */
    override fun onSetAcceptDriverAssignListeners(position: Int) {
        requestsArrayList[position].requestID?.let { requestId ->
            selectDriverRequest = requestId
            selectedTaskId = requestsArrayList[position].taskID

            getGlobalPreferences().getUserData()?.let {
                requestsViewModel.acceptDriverAssign(
                    it.userID, requestID = requestId, apiLang = getLangApiID(),taskId = selectedTaskId
                )
            }
        }
    }

    /**
     * Stores the row's ids for handleRejectDriverAssign, which removes the row on success.
     */
    override fun onSetRejectDriverAssignListeners(position: Int) {
        requestsArrayList[position].requestID?.let { requestId ->
            selectDriverRequest = requestId
            selectedTaskId = requestsArrayList[position].taskID

            getGlobalPreferences().getUserData()?.let {
                requestsViewModel.rejectDriverAssign(
                    it.userID, requestID = requestId, apiLang = getLangApiID(), taskId = selectedTaskId
                )
            }
        }
    }

    /**
     * Sends the start-delivery call and, once that reply comes back, handleDeliveryResp updates
     * the row. The location-service steps below run even when the row's requestID is null.
     */
    override fun onStartDeliveryListeners(position: Int) {
        requestsArrayList[position].requestID?.let { requestId ->
            selectDriverRequest = requestId
            selectedTaskId = requestsArrayList[position].taskID
            getGlobalPreferences().getUserData()?.let {
                requestsViewModel.startDeliveryForRequest(
                    it.userID, requestID = requestId, apiLang = getLangApiID(), taskId = selectedTaskId
                )
            }
        }
        // A running location service is stopped here. For drivers, the settings and permission
        // chain that follows ends in startService, which starts the service only when it reports
        // that it is not running.
        if (BackgroundLocationService.isServiceStarted()){
            val serviceIntent = Intent(requireContext(), BackgroundLocationService::class.java)
            requireContext().stopService(serviceIntent)
        }
        getGlobalPreferences().getUserData()?.let {
            if (it.userType == 5){
                // Skips the check while the permission dialog is open, so the settings and
                // permission prompts do not stack on top of it.
                if (locationPermissionDialog?.isShowing != true) {
                    checkLocationSetting()
                }
            }
        }
    }

    /**
     * Passes the row's taskID directly, which is the same value just stored in selectedTaskId.
     */
    override fun onArrivedDeliveryListeners(position: Int) {
        requestsArrayList[position].requestID?.let { requestId ->
            selectDriverRequest = requestId
            selectedTaskId = requestsArrayList[position].taskID
            getGlobalPreferences().getUserData()?.let {
                requestsViewModel.arrivedRequest(
                    it.userID, requestID = requestId, apiLang = getLangApiID(), taskId = requestsArrayList[position].taskID
                )
            }
        }
    }

    /**
     * Stores the row's ids so that handleStuffingResp can find the row when the reply arrives.
     */
    override fun onStuffingListeners(position: Int) {
        requestsArrayList[position].requestID?.let { requestId ->
            selectDriverRequest = requestId
            selectedTaskId = requestsArrayList[position].taskID
            getGlobalPreferences().getUserData()?.let {
                requestsViewModel.updateStuffingDriverStatus(
                    it.userID, requestID = requestId, apiLang = getLangApiID(), taskId = selectedTaskId
                )
            }
        }
    }

    /**
     * Opens the row in edit mode. A requestType of 1 uses the import form, 2 uses the export form,
     * and any other type does nothing.
     */
    override fun onEditRequestListeners(position: Int) {
        when (requestsArrayList[position].requestType) {
            1 -> {
                requestsArrayList[position].requestID?.let {
                    openImportAddRequestScreen(true, it)
                }
            }

            2 -> {
                requestsArrayList[position].requestID?.let {
                    openExportAddRequestScreen(true, it)
                }
            }
        }
    }


    /**
     * Stores the row's ids and asks the view model to cancel the delivery for that task.
     */
    override fun onCancelDeliveryListeners(position: Int) {
        requestsArrayList[position].requestID?.let { requestId ->
            selectDriverRequest = requestId
            selectedTaskId = requestsArrayList[position].taskID
            getGlobalPreferences().getUserData()?.let {
                requestsViewModel.cancelDeliveryForRequest(
                    it.userID, requestID = requestId, apiLang = getLangApiID(), taskId = requestsArrayList[position].taskID
                )
            }
        }
    }

    /**
     * Stores the row's ids and asks the view model to end the delivery for that task.
     */
    override fun onEndDeliveryListeners(position: Int) {
        requestsArrayList[position].requestID?.let { requestId ->
            selectDriverRequest = requestId
            selectedTaskId = requestsArrayList[position].taskID
            getGlobalPreferences().getUserData()?.let {
                requestsViewModel.endDeliveryForRequest(
                    it.userID, requestID = requestId, apiLang = getLangApiID(), taskId = selectedTaskId
                )
            }
        }

    }

    /**
     * A new dialog is built each time it opens. It is given the current selection list, and it
     * reports back through onGetSelectedShippingLines.
     */
    private fun openFilterDialog() {
        shippingLinesDialog = ShippingLinesDialog(
            requireActivity(), tahweelaUseCases, getGlobalPreferences(), this, shippingLinesIdsList
        )
        shippingLinesDialog.show()
    }

    /**
     * The parameter has the same name as the field, so the field is always reached through this.
     */
    override fun onGetSelectedShippingLines(shippingLinesIdsList: List<Int>) {
        shippingLinesDialog.dismiss()
        this.shippingLinesIdsList.clear()
        shippingLinesIDs = ""
        this.shippingLinesIdsList.addAll(shippingLinesIdsList)
        // builds a comma separated list of the selected ids
        this.shippingLinesIdsList.forEach {
            if (this.shippingLinesIdsList.indexOf(it) == (this.shippingLinesIdsList.size - 1)) {
                shippingLinesIDs += "$it"
            } else {
                shippingLinesIDs += "$it,"
            }
        }
        // Reads the search box again. Blank or non-numeric text throws, and the empty catch leaves
        // the previous searchRequestId in place.
        try {
            val searchText = viewBinding.etSearchText.text.toString()
            searchRequestId = searchText.trim().toInt()
        } catch (e: Exception) {
        }
        // Any selected shipping lines go through the search path, which sets doSearch. An empty
        // selection calls onRefresh, which keeps searchRequestId unless doSearch is already set.
        if (shippingLinesIDs.isNotEmpty()) {
            doSearchShippingLines()
        } else {
            onRefresh()
        }

    }

    /**
     * RESULT_OK means the user accepted the system's location-settings prompt, so the permission
     * check runs next. RESULT_CANCELED runs the settings check again, so the prompt comes back
     * until the user accepts it.
     */
    private val resolutionForResult = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK)
            checkLocationPermission()
        else if (activityResult.resultCode == Activity.RESULT_CANCELED){
            checkLocationSetting()
        }
    }

    /**
     * Checks whether the device settings meet locationRequest. Success goes on to the permission
     * check. A resolvable failure opens the system prompt through resolutionForResult. Any other
     * failure ends the chain with no service started.
     */
    private fun checkLocationSetting() {
        val builder: LocationSettingsRequest.Builder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val locationSettingsTask: Task<LocationSettingsResponse> =
            LocationServices.getSettingsClient(requireActivity()).checkLocationSettings(builder.build())

        locationSettingsTask.addOnSuccessListener(requireActivity()) { locationSettingsResponse ->
            checkLocationPermission()
        }

        locationSettingsTask.addOnFailureListener(requireActivity()){ e ->
            if (e is ResolvableApiException){
                try {
                    // Wraps the exception's PendingIntent so the IntentSender result contract can
                    // launch it.
                    val isr: IntentSenderRequest = IntentSenderRequest.Builder(e.resolution).build()
                    resolutionForResult.launch(isr)
                }catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    /**
     * On Android Q, background location is a separate permission, so it is asked for together with
     * fine and coarse location; later versions ignore a request that holds all three.
     */
    var PERMISSIONS = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    } else {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Starts the service only when every entry in PERMISSIONS is granted. Otherwise it asks for
     * them with code 2000, which onRequestPermissionsResult checks for.
     */
    private fun checkLocationPermission() {
        if (requireActivity().hasPermissions(*PERMISSIONS)) {
            startService()
        } else {
            requestPermissions(PERMISSIONS, 2000)
        }
    }


    /**
     * Handles only code 2000 with a non-empty result, since Android returns empty arrays when the
     * request is interrupted. Only the first entry, fine location, is checked.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2000 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Runs the full check again, because the other permissions in the array may still
                // be missing.
                checkLocationPermission()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !shouldShowRequestPermissionRationale(permissions[0])
            ) {
                // Shows the app's own dialog only once, because the system will no longer show the
                // prompt.
                if (locationPermissionDialog?.isShowing != true) {
                    locationPermissionDialog?.show()
                }//never ask again
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // The user denied but can still be asked, so the request is made again right away.
                requestPermissions(PERMISSIONS, 2000)
            }

        }
    }

    /**
     * Starts the service only when it reports that it is not running.
     * ContextCompat.startForegroundService uses startForegroundService on Android O and later, and
     * startService on older versions.
     */
    private fun startService() {
        if (!BackgroundLocationService.isServiceStarted()) {
            val serviceIntent = Intent(requireActivity(), BackgroundLocationService::class.java)
            ContextCompat.startForegroundService(requireActivity(), serviceIntent)
        }
    }

}
