/*
 * Runs the driver status screen's two requests off the main thread and reports both on one shared
 * LiveData. Each public method hands its use-case call to post. post marks the observer as
 * loading, runs the call through BaseViewModel's authorized helper on the IO dispatcher and sets
 * the answer back on the main thread.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.viewModel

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

/** The driver status screen's calls: LkpsExportResp (lookups) or DriverUpdateStatusResp. */
@HiltViewModel
class ChangeDriverStatuesViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var changeDriverStatuesMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun getExportLkps(userID: Int, requestType: Int, langID: Int) =
        post { tahweelaUseCases.getDriverStatusLkps(userID, requestType, langID) }

    fun updateDriverStatus(data: HashMap<String, Any>) = post { tahweelaUseCases.updateDriverStatus(data) }

    private fun post(call: suspend () -> ApiResult<Any>) {
        // This is set before the coroutine starts, so observers see loading before any IO work
        // begins. It runs on the caller's thread, which must be the main thread because setValue
        // requires it.
        changeDriverStatuesMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { changeDriverStatuesMainObserver.value = response }
        }
    }
}
