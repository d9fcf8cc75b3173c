/*
 * Fetches the dashboard counts for a user, sort type and date range and publishes them on
 * dashboardMainObserver. The call runs on the IO dispatcher through BaseViewModel's authorized
 * helper.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment.viewModel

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

/** The requester dashboard's call: DashBoardResp, the request counts of a period. */
@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var dashboardMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    /** dateFrom and dateTo are "yyyy-MM-dd", or "null" for all requests. */
    fun getDashboardDAta(userID: Int, langID: Int, sortType: Int, dateFrom: String, dateTo: String) {
        dashboardMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences) {
                // The sort type and both dates go to the use case unchanged; this method checks
                // neither the dates nor their order.
                tahweelaUseCases.getDashboardDAta(userID, langID, sortType, dateFrom, dateTo)
            }
            // Published on the main thread, as setValue requires. The coroutine is cancelled with
            // viewModelScope when the view model is cleared.
            withContext(Dispatchers.Main) { dashboardMainObserver.value = response }
        }
    }
}
