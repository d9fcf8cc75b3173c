/*
 * Runs the profile screens' three requests through one private post helper and publishes every
 * answer on profileMainObserver. The answers share an observer typed ApiResult<Any>, so the screen
 * can tell a profile load from an update or a mobile check only by the runtime type of the data.
 */
package com.caldeza.services.presentation.piesApp.profile.profileViewModel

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

/** The profile screens' calls: ProfileDataResp, LoginResp (update) or CheckMobileResp. */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var profileMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun getProfileData(userId: Int, userType: Int, lang: Int) =
        post { tahweelaUseCases.getProfileData(userId, userType, lang) }

    fun updateProfileData(data: HashMap<String, Any>) = post { tahweelaUseCases.updateProfileData(data) }

    fun checkUserMobile(data: HashMap<String, Any>) = post { tahweelaUseCases.checkUserMobile(data) }

    /**
     * Sets loading on the calling main thread, then runs the call on IO through the authorized
     * helper and returns to the main thread to publish. The coroutine belongs to viewModelScope
     * and is cancelled when the view model is cleared.
     */
    private fun post(call: suspend () -> ApiResult<Any>) {
        profileMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { profileMainObserver.value = response }
        }
    }
}
