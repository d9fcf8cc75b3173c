/*
 * Sends a password change for the signed-in user. changePassword marks the LiveData as loading,
 * runs the use case on the IO dispatcher wrapped in authorized, and then posts the outcome on Main
 * for the screen to observe.
 */
package com.caldeza.services.presentation.piesApp.changePassword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caldeza.services.core.BaseViewModel
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var changePasswordObserver: MutableLiveData<ApiResult<LoginResp>> = MutableLiveData()

    fun changePassword(data: HashMap<String, Any>) {
        // setValue must run on the main thread, so callers invoke changePassword from it.
        changePasswordObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // The observer receives what authorized returns, given the use cases and preferences,
            // not the bare use-case result.
            val response = authorized(tahweelaUseCases, globalPreferences) {
                tahweelaUseCases.changePassword(data)
            }
            withContext(Dispatchers.Main) { changePasswordObserver.value = response }
        }
    }
}
