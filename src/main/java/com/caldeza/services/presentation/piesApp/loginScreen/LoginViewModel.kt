/*
 * Sends the login form to the server and reports the answer as an ApiResult of LoginResp on
 * loginUserObserver. Unlike the other screen view models, it extends plain ViewModel and calls the
 * use case directly, without the authorized wrapper.
 */
package com.caldeza.services.presentation.piesApp.loginScreen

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
class LoginViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases
) : ViewModel() {

    var loginUserObserver: MutableLiveData<ApiResult<LoginResp>> = MutableLiveData()

    fun loginUser(data: HashMap<String, Any?>) {
        loginUserObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = tahweelaUseCases.loginUser(data)
            // setValue only works on the main thread, so the result is switched back from IO
            // before it is published.
            withContext(Dispatchers.Main) { loginUserObserver.value = response }
        }
    }
}
