/*
 * Sends a password-reset request and exposes its result as LiveData. resetPassword posts a loading
 * state at once, calls the use case on the IO dispatcher, then posts the response back on the main
 * thread.
 */
package com.caldeza.services.presentation.piesApp.resetPassword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ResetPasswordViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases
) : ViewModel() {

    var resetPasswordObserver: MutableLiveData<ApiResult<LoginResp>> = MutableLiveData()

    fun resetPassword(data: HashMap<String, Any>) {
        resetPasswordObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike the other view models here, this call is not wrapped in authorized, and the
            // map is passed through unchanged.
            val response = tahweelaUseCases.resetPassword(data)
            withContext(Dispatchers.Main) { resetPasswordObserver.value = response }
        }
    }
}
