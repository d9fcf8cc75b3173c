/*
 * Shows the signed-in user's notifications as a paged list and opens a related screen when one is
 * tapped. initialization wires the views and the observer on the view model's
 * notificationObserver, then calls onRefresh, which clears the list, resets paging and asks for
 * page 0. Later pages are requested by the endless scroll listener. Each successful page is
 * appended to notificationsArrayList, the list handed to the adapter. Status codes on the observed
 * response drive the two progress bars and the error text.
 */
package com.caldeza.services.presentation.piesApp.notificationScreen

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.EndlessRecyclerViewScrollListener
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityNotificationBinding
import com.caldeza.services.domain.models.pies.notificationResponse.NotificationDetails
import com.caldeza.services.domain.models.pies.notificationResponse.NotificationResp
import com.caldeza.services.presentation.piesApp.notificationScreen.adapter.NotificationAdapter
import com.caldeza.services.presentation.piesApp.notificationScreen.viewModel.NotificationViewModel
import com.caldeza.services.presentation.piesApp.requestDetails.RequestDetailsActivity
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen.RequesterUsersListActivity
import com.caldeza.services.presentation.piesApp.trackRequest.TrackRequestActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NotificationActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    NotificationAdapter.SetOnNotificationSelect {
    private lateinit var viewBinding: ActivityNotificationBinding
    private lateinit var notificationAdapter: NotificationAdapter
    private val notificationsViewModel: NotificationViewModel by viewModels()
    /**
     * Holds the items of every page loaded so far. It is created in setupRecyclerView and passed
     * to the adapter, so it is cleared and appended to in place, and the adapter is notified after
     * each change.
     */
    private lateinit var notificationsArrayList: ArrayList<NotificationDetails>
    private lateinit var notificationsLayoutManger: LinearLayoutManager
    /**
     * Page index sent with each request. It is set to 0 by onRefresh and set from the page value
     * that the scroll listener passes to onLoadMore.
     */
    private var currentPage = 0
    lateinit var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener
    override fun setViewBinding(): View {
        viewBinding = ActivityNotificationBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * Order matters: onRefresh uses notificationsArrayList, notificationAdapter and
     * endlessRecyclerViewScrollListener, which are lateinit and only assigned inside
     * setupSomeViews. Calling it first would throw UninitializedPropertyAccessException.
     */
    override fun initialization() {
        setupSomeViews()
        setActionListeners()
        setUpNotificationObserver()
        onRefresh()
    }

    private fun setupSomeViews() {
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // With the Arabic language setting the back icon is mirrored horizontally, so it points
        // the other way for right-to-left layout.
        viewBinding.ivBack.scaleX = if (globalPreferences.lang == "ar") {
            -1F
        } else {
            1F
        }
        setupRecyclerView()
    }

    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
    }

    private fun setupRecyclerView() {

        notificationsArrayList = ArrayList()
        notificationAdapter = NotificationAdapter(notificationsArrayList,this)
        notificationsLayoutManger =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        viewBinding.recycler.apply {
            layoutManager = notificationsLayoutManger
            adapter = notificationAdapter

        }

        endlessRecyclerViewScrollListener = object :
            EndlessRecyclerViewScrollListener(notificationsLayoutManger) {
            // Stores the page given by the listener before requesting, because the request reads
            // currentPage rather than taking a parameter.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                currentPage = page
                sendGetNotificationListListRequest()
            }
        }
        viewBinding.recycler.addOnScrollListener(endlessRecyclerViewScrollListener)
    }

    private fun sendGetNotificationListListRequest() {
        // Without stored user data no request is sent, and the list stays empty with no error
        // shown.
        globalPreferences.userData?.let {
            notificationsViewModel.getNotification(
                it.userID,
                langApiID,
                currentPage
            )
        }
    }

    override fun onRefresh() {
        // Stops the pull-to-refresh spinner at once. The progress state then comes from the
        // observer's status 0 handling.
        viewBinding.swipeToRefresh.isRefreshing = false
        hideError()
        notificationsArrayList.clear()
        notificationAdapter.notifyDataSetChanged()
        // Resets the listener's own page counting, so that its next onLoadMore does not continue
        // from the page reached before the refresh.
        endlessRecyclerViewScrollListener.resetState()
        currentPage = 0
        sendGetNotificationListListRequest()
    }

    private fun setUpNotificationObserver() {
        notificationsViewModel.notificationObserver.observe(this) {
            it?.let { response ->
                // 0 loading, 1 success, 2 error, 4 loading the next page
                when (response.status) {
                    0 -> {
                        visible(viewBinding.progressBar)
                    }
                    2 -> {
                        gone(viewBinding.progressBar)
                        gone(viewBinding.progressLoadingMore)
                        // requestCode 0 shows the message from the response. -9 is handled as an
                        // authorization failure, with a toast and then sign-out. Any other code
                        // shows the generic connection message.
                        if (response.requestCode == 0) {
                            showError("${response.message}")
                        }
                        else if(response.requestCode == -9) {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        }else{
                            showError(getString(R.string.network_check_connection))
                        }

                    }
                    4 -> {
                        visible(viewBinding.progressLoadingMore)
                    }

                    1 -> {
                        gone(viewBinding.progressBar)
                        gone(viewBinding.progressLoadingMore)
                        response.data?.let {
                            handelNotificationsViewModelResponse(it)
                        }
                    }

                }
            }
        }
    }

    private fun handelNotificationsViewModelResponse(notificationResp: NotificationResp) {

        // Inner status 1 appends the page's items. Status 0 shows its message only when nothing is
        // loaded yet. An empty later page, such as past the last one, therefore keeps the existing
        // items without an error. Other status values change nothing.
        if (notificationResp.status == 1) {
            notificationsArrayList.addAll(notificationResp.notificationList)
            notificationAdapter.notifyDataSetChanged()
        } else if (notificationResp.status == 0) {
            if (notificationsArrayList.isEmpty()) {
                showError(notificationResp.message)
            }
        }
    }

    private fun showError(message: String?) {

        visible(viewBinding.tvError)
        viewBinding.tvError.text = message
    }

    private fun hideError() {
        gone(viewBinding.tvError)
    }

    override fun setLoginTheme(): Boolean =
        false

    /**
     * The position indexes notificationsArrayList. Type 3 opens the users list only for userType 3
     * with roleID 1. Types 4 through 11 pass destID under REQUEST_ID_KEY: to request details for
     * userType 5, otherwise to request tracking. Type 13 opens request details only for userType
     * 5. Other types, or missing user data, do nothing.
     */
    override fun onNotificationSelected(position: Int) {
        globalPreferences.userData?.let {
            when (notificationsArrayList[position].notificationType) {
                 3 ->{
                     if (it.userType == 3 && it.roleID == 1){
                         val intent = Intent(this,RequesterUsersListActivity::class.java)
                         startActivity(intent)
                         loadTransitionAnimation()
                     }
                 }

                4, 5, 6, 7, 8, 9, 10, 11 ->{
                    val requestId = notificationsArrayList[position].destID
                    if(it.userType == 5){
                        val intent = Intent(this, RequestDetailsActivity::class.java)
                        intent.putExtra("REQUEST_ID_KEY", requestId)
                        startActivity(intent)
                        loadTransitionAnimation()
                    }else{
                        val intent = Intent(this, TrackRequestActivity::class.java)
                        intent.putExtra("REQUEST_ID_KEY", notificationsArrayList[position].destID)
                        startActivity(intent)
                        loadTransitionAnimation()
                    }
                }
                13 ->{
                    val signRequestId = notificationsArrayList[position].destID
                    if(it.userType == 5){
                        val intent = Intent(this, RequestDetailsActivity::class.java)
                        intent.putExtra("REQUEST_ID_KEY", signRequestId)
                        startActivity(intent)
                        loadTransitionAnimation()
                    }
                }
            }
        }
    }
}
