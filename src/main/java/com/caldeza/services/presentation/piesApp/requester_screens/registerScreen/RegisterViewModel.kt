/*
 * Runs user registration through the use cases on the IO dispatcher and publishes the outcome
 * through a LiveData. A loading state is emitted first so observers can show progress before the
 * result arrives.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.registerScreen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.registerResponse.RegisterResp
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class RegisterViewModel @Inject constructor(private val tahweelaUseCases: TahweelaUseCases) :
    ViewModel() {

    var registerObserver: MutableLiveData<ApiResult<RegisterResp>> = MutableLiveData()

    fun registerUser(data: HashMap<String, Any>) {
        // Setting value directly requires this call to come from the main thread.
        registerObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val  result=tahweelaUseCases.registerUser(data)
            // LiveData.value may only be set on the main thread, so the result is published after
            // switching back to Main.
            withContext(Dispatchers.Main){
                registerObserver.value = result
            }
        }
    }

}
