/*
 * Sends the company-users screens' requests through one private post helper: list, add, edit,
 * activate, deactivate and delete. Every answer is published on usersMainObserver, so the reader
 * switches on the data's type.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersViewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caldeza.services.core.BaseViewModel
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The calls of the company-users screens: UsersListResp, AddedUserResp and the activate,
 * deactivate and delete answers, all on one observer.
 */
@HiltViewModel
class UsersViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var usersMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun getUsersListForRequester(userID: Int, lang: Int) =
        post { tahweelaUseCases.getUsersListForRequester(userID, lang) }

    /**
     * The add and edit maps are sent as given; this class adds no keys.
     */
    fun addUserForRequester(data: HashMap<String, Any>) = post { tahweelaUseCases.addUserForRequester(data) }

    fun editUserForRequester(data: HashMap<String, Any>) = post { tahweelaUseCases.editUserForRequester(data) }

    /**
     * Activate, deactivate and delete send only a userID and a language. They have no separate row
     * id, unlike PriceOwnerViewModel's row actions, so the userID passed alone picks the user
     * acted on.
     */
    fun activateUserForRequester(userID: Int, lang: Int) =
        post { tahweelaUseCases.activateUserForRequester(userID, lang) }

    fun deactivateUserForRequester(userID: Int, lang: Int) =
        post { tahweelaUseCases.deactivateUserForRequester(userID, lang) }

    fun deleteUserForRequester(userID: Int, lang: Int) =
        post { tahweelaUseCases.deleteUserForRequester(userID, lang) }

    /**
     * Loading is published before the launch. The answer is set back on the main thread, since
     * setValue throws when called from another thread.
     */
    private fun post(call: suspend () -> ApiResult<Any>) {
        usersMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { usersMainObserver.value = response }
        }
    }
}
