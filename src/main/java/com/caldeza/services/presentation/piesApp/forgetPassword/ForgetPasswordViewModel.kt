/*
 * Runs the forgot-password request off the main thread and shows its progress to the screen
 * through one LiveData. A loading result is set at once, before the coroutine starts. The use case
 * result then replaces it on the main dispatcher, so observers see loading followed by the final
 * ApiResult.
 */
package com.caldeza.services.presentation.piesApp.forgetPassword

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
class ForgetPasswordViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases
) : ViewModel() {

    var forgetPasswordObserver: MutableLiveData<ApiResult<LoginResp>> = MutableLiveData()
    fun forgetPassword(data: HashMap<String, Any>) {
        forgetPasswordObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = tahweelaUseCases.forgetPassword(data)
            // Switches back to Main because LiveData value can only be set on the main thread.
            withContext(Dispatchers.Main) {
                forgetPasswordObserver.value = response
            }
        }
    }
}
