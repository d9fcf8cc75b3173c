/*
 * Shows the signed-in requester's users in a list that can be searched and refreshed by pulling
 * down, and lets the requester add, edit, activate, deactivate and delete users. Two lists are
 * kept. mainUsersList holds the full set from the last fetch, and usersList holds what the adapter
 * shows. Because the adapter holds the usersList instance itself, that list is only ever changed
 * in place and the adapter is then notified. Every view model result comes through
 * usersMainObserver and is sent to a handler chosen by the response's runtime type.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen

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
import com.caldeza.services.databinding.ActivityRequesterUsersListBinding
import com.caldeza.services.domain.models.pies.activateRequesterUserResponse.ActivateUserRequesterResp
import com.caldeza.services.domain.models.pies.activateRequesterUserResponse.DeactivateUserRequesterResp
import com.caldeza.services.domain.models.pies.activateRequesterUserResponse.DeleteUserRequesterResp
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import com.caldeza.services.domain.models.pies.usersListResponse.UsersListResp
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.addUserScreen.AddUserActivity
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen.adapter.UserListAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersViewModel.UsersViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class RequesterUsersListActivity : BaseActivity(),
    UserListAdapter.SetOnUserSelectListeners, SwipeRefreshLayout.OnRefreshListener,
    DialogConfirmDelete.SetonDeleteListeners {
    private val usersViewModel by viewModels<UsersViewModel>()
    private lateinit var viewBinding: ActivityRequesterUsersListBinding
    private lateinit var userListAdapter: UserListAdapter
    /**
     * The same instance is handed to UserListAdapter in setupRecyclerView, so reassigning it would
     * leave the adapter drawing a stale list.
     */
    private lateinit var usersList: ArrayList<UserDataObject>
    /**
     * Holds every user from the last successful fetch. The search always filters from here, so
     * narrowing the search after widening it still finds users.
     */
    private lateinit var mainUsersList: ArrayList<UserDataObject>
    private var usersListResp: UsersListResp? = null
    /**
     * Keeps the chosen user's ID while the confirm dialog is open, because onSelectDelete receives
     * no position.
     */
    private var lastSelectedDeleteUserID = 0
    private lateinit var dialogConfirmDelete: DialogConfirmDelete
    override fun setViewBinding(): View {
        viewBinding = ActivityRequesterUsersListBinding.inflate(layoutInflater)
        return viewBinding.root
    }
    /**
     * The order matters: setUpSomeViews creates both lists and the adapter, which onRefresh then
     * clears and notifies, and observers are attached before the first fetch so that no result is
     * missed.
     */
    override fun initialization() {
        setUpSomeViews()
        setActionListeners()
        setUpUserObservers()
        onRefresh()
        viewBinding.etSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text: String = viewBinding.etSearchText.text.toString()
                // Blank or whitespace-only text restores the full list. If nothing has been
                // fetched yet, the shown list is left as it is.
                if (text.trim() == "") {
                    if (mainUsersList.isNotEmpty()) {
                        updateList(mainUsersList)
                    }
                } else {
                    // The untrimmed text is filtered, so "ab " still requires the trailing space
                    // to match.
                    s?.let { filter(it) }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setUpSomeViews() {
        mainUsersList = ArrayList()
        usersList = ArrayList()
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // Mirrors the back arrow for the right-to-left Arabic layout.
        if (globalPreferences.lang == "ar")
            viewBinding.ivBack.scaleX = -1f
        else
            viewBinding.ivBack.scaleX = 1f
        setupRecyclerView()
    }

    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        viewBinding.btnAddNewUser.setOnClickListener {
            val intent = Intent(this, AddUserActivity::class.java)
            // Reloads only when AddUserActivity finishes with RESULT_OK, so a cancelled add keeps
            // the current list.
            activityLauncher.launch(intent) { result ->
                if (result.resultCode == RESULT_OK)
                    onRefresh()
            }
            loadTransitionAnimation()
        }
    }

    /**
     * Does a case-insensitive substring match on userName using the default locale. For example,
     * "ALI" lowercases to "ali", which is found in "khalid". Users whose userName is null never
     * match.
     */
    fun filter(text: CharSequence) {
        val temp: MutableList<UserDataObject> = ArrayList()
        for (d in mainUsersList) {
            d.userName?.let {
                if (it.lowercase(Locale.getDefault()).contains(text.toString().lowercase(Locale.getDefault()))) {
                    temp.add(d)
                }
            }
        }
        updateList(temp)
    }

    /**
     * Replaces the contents of usersList in place instead of assigning a new list, because the
     * adapter keeps the original reference.
     */
    private fun updateList(temp: MutableList<UserDataObject>) {
        usersList.clear()
        usersList.addAll(temp)
        userListAdapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        // The swipe spinner is stopped at once, and progressBar shows loading instead.
        viewBinding.swipeToRefresh.isRefreshing = false
        gone(viewBinding.tvError)
        // Both lists are emptied before the request. If no user data is stored, no request is made
        // and the list stays empty.
        usersList.clear()
        mainUsersList.clear()
        userListAdapter.notifyDataSetChanged()
        // Get User List for Requester
        val user = globalPreferences.userData
        user?.let {
            usersViewModel.getUsersListForRequester(
                it.userID,
                langApiID
            )
        }
    }

    private fun setUpUserObservers() {
        usersViewModel.usersMainObserver.observe(this) {
            it?.let { result ->
                when (result.status) {
                    // loading
                    0 -> {
                        visible(viewBinding.progressBar)
                    }
                    // success
                    1 -> {
                        gone(viewBinding.progressBar)
                        result.data?.let {
                            handelUserModelResponse(it)
                        }
                    }
                    // error
                    2 -> {
                        gone(viewBinding.progressBar)
                        // requestCode 0 shows the server's own message, and any code other than 0
                        // or -9 falls back to the generic connection message.
                        if (result.requestCode == 0) {
                            showErrorMessage(result.message.toString())
                        } else if (result.requestCode == -9) {
                            // session is no longer authorized
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        } else {
                            showErrorMessage(getString(R.string.network_check_connection))
                        }
                    }
                }
            }
        }
    }

    private fun handelUserModelResponse(apiResult: Any) {
        // Response types not listed here are ignored.
        when (apiResult) {
            is UsersListResp -> {
                handelUserList(apiResult)
            }
            is DeactivateUserRequesterResp -> {
                handelDeactivateUserResponse(apiResult)
            }
            is ActivateUserRequesterResp -> {
                handelActivateUserResponse(apiResult)
            }
            is DeleteUserRequesterResp -> {
                handelDeleteUserResponse(apiResult)
            }

        }
    }

    private fun handelUserList(usersListResp: UsersListResp) {
        // Only status 1 refills the lists, each from its own copy of the response list. Any text
        // in the search field is not reapplied, so the full list is shown. Other statuses leave
        // the lists as onRefresh cleared them.
        when (usersListResp.status) {
            // success
            1 -> {
                this.usersListResp = usersListResp
                usersList.clear()
                mainUsersList.clear()
                usersList.addAll(usersListResp.usersList.toMutableList())
                mainUsersList.addAll(usersListResp.usersList.toMutableList())
                userListAdapter.notifyDataSetChanged()
            }
            // session user not found
            -14 -> {
                toastLong(usersListResp.message, this)
                signOut()
            }
            else -> {
                showErrorMessage(usersListResp.message)
            }
        }
    }

    private fun handelActivateUserResponse(apiResult: ActivateUserRequesterResp) {
        when (apiResult.status) {
            1 -> {
                // The user is looked up only in the visible list. Both lists hold the same
                // objects, so changing userAdminStatus here is also seen in mainUsersList. If the
                // user is filtered out, nothing changes but the toast still shows.
                for (user in usersList) {
                    if (user.userID == apiResult.userID) {
                        val index = usersList.indexOf(user)
                        usersList[index].userAdminStatus = 1
                        userListAdapter.notifyDataSetChanged()
                        break
                    }
                }
                toastShort(apiResult.message, this)
            }
            else -> {
                toastShort(apiResult.message, this)
            }
        }
    }

    private fun handelDeactivateUserResponse(apiResult: DeactivateUserRequesterResp) {
        when (apiResult.status) {
            1 -> {
                // Sets userAdminStatus to -1 here, where activation sets it to 1. The same
                // shared-object lookup applies.
                for (user in usersList) {
                    if (user.userID == apiResult.userID) {
                        val index = usersList.indexOf(user)
                        usersList[index].userAdminStatus = -1
                        userListAdapter.notifyDataSetChanged()
                        break
                    }
                }
                toastShort(apiResult.message, this)
            }
            else -> {
                toastShort(apiResult.message, this)
            }
        }
    }

    private fun handelDeleteUserResponse(apiResult: DeleteUserRequesterResp) {
        when (apiResult.status) {
            1 -> {
                // The user leaves mainUsersList too, so clearing the search does not bring them
                // back.
                for (user in usersList) {
                    // The break must follow removeAt, because continuing a for-each loop over a
                    // list that was just changed would throw ConcurrentModificationException.
                    if (user.userID == apiResult.userID) {
                        val index = usersList.indexOf(user)
                        usersList.removeAt(index)
                        // remove relies on equals to find the entry, since indexes differ between
                        // the filtered list and the full list.
                        mainUsersList.remove(user)
                        userListAdapter.notifyDataSetChanged()
                        break
                    }
                }
                // This also triggers when the search hides the remaining users, even if
                // mainUsersList is not empty.
                if (usersList.isEmpty()) {
                    showErrorMessage(getString(R.string.noDate))
                }
                toastShort(apiResult.message, this)
            }
            else -> {
                toastShort(apiResult.message, this)
            }
        }
    }

    private fun setupRecyclerView() {
        // The adapter shares usersList, so every later change is made to this one object.
        userListAdapter = UserListAdapter(this, usersList)
        viewBinding.recycler.apply {
            layoutManager = linearLayoutManager(this, RecyclerView.VERTICAL)
            adapter = userListAdapter
        }
    }

    override fun onUserEditListeners(position: Int) {
        val intent = Intent(this, AddUserActivity::class.java)
        // position indexes usersList, which is the filtered list on screen, so it matches the row
        // the user tapped.
        intent.putExtra("USERID_KEY", usersList[position])
        intent.putExtra("USER_EDIT_KEY", true)
        // An edit reloads the list from the server on success, just as an add does.
        activityLauncher.launch(intent) { result ->
            if (result.resultCode == RESULT_OK)
                onRefresh()
        }
        loadTransitionAnimation()
    }

    override fun onUserDeleteListeners(position: Int) {
        // Only the ID is stored. The request is sent after the dialog is confirmed.
        lastSelectedDeleteUserID = usersList[position].userID
        dialogConfirmDelete =
            DialogConfirmDelete(this, getString(R.string.deleteUser), this)
        dialogConfirmDelete.show()
    }

    override fun onUserActivatedListeners(position: Int) {
        // The result comes back through usersMainObserver to handelActivateUserResponse, and the
        // list changes only when status is 1.
        usersViewModel.activateUserForRequester(usersList[position].userID, langApiID)
    }

    override fun onUserDeactivatedListeners(position: Int) {
        usersViewModel.deactivateUserForRequester(usersList[position].userID, langApiID)
    }

    /**
     * tvError stays visible until onRefresh hides it again.
     */
    private fun showErrorMessage(message: String) {
        visible(viewBinding.tvError)
        viewBinding.tvError.text = message
    }

    /**
     * Sends the ID captured in onUserDeleteListeners. The reply is handled by
     * handelDeleteUserResponse.
     */
    override fun onSelectDelete() {
        dialogConfirmDelete.dismiss()
        // Delete User from Requester
        usersViewModel.deleteUserForRequester(lastSelectedDeleteUserID, langApiID)
    }

    override fun setLoginTheme(): Boolean {
        return false
    }
}
