/*
 * Sends the verification screen's three account calls and reports each one's progress through one
 * LiveData. Each public method wraps its use-case call in post. post publishes loading at once,
 * runs the call on the IO dispatcher and publishes the answer on the main thread. Unlike the truck
 * model, the call runs as is, without an authorized wrapper.
 */
package com.caldeza.services.presentation.piesApp.verificationCodeScreen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One observer for the three calls; the screen tells the answers apart by their type (LoginResp,
 * BaseResponse, CheckMobileResp).
 */
@HiltViewModel
class VerificationCodeViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases
) : ViewModel() {

    var verificationCodeMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun verifyUser(data: HashMap<String, Any>) = post { tahweelaUseCases.verifyUser(data) }

    fun resendActivationCode(data: HashMap<String, Any>) =
        post { tahweelaUseCases.resendActivationCode(data) }

    fun changeUserMobile(data: HashMap<String, Any>) = post { tahweelaUseCases.changeUserMobile(data) }

    private fun post(call: suspend () -> ApiResult<Any>) {
        // The value is set directly, so post must be called on the main thread. A later call
        // replaces any earlier answer still held here.
        verificationCodeMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = call()
            withContext(Dispatchers.Main) { verificationCodeMainObserver.value = response }
        }
    }
}
