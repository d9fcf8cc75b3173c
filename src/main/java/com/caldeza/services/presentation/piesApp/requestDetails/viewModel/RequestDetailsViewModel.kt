/*
 * Sends the request details screen's four requests and publishes all answers on
 * requestDetailsMainObserver. Each public method only wraps its use-case call in a lambda for
 * post. Whoever reads requestDetailsMainObserver must tell the answers apart by their data's type.
 */
package com.caldeza.services.presentation.piesApp.requestDetails.viewModel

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
 * The request details screen's calls, all on one observer: RequestDetailsResp, DriverAddBillsResp,
 * DriverReportProblemResp or BaseResponse (cancel).
 */
@HiltViewModel
class RequestDetailsViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var requestDetailsMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun getRequestDetails(requestId: Int, lang: Int) = post { tahweelaUseCases.getRequestDetails(requestId, lang) }

    /**
     * The data maps go to the use case as they are; the caller sets their keys.
     */
    fun addDriverBills(data: HashMap<String, Any>) = post { tahweelaUseCases.addDriverBills(data) }

    fun reportDriverProblem(data: HashMap<String, Any>) = post { tahweelaUseCases.reportDriverProblem(data) }

    fun cancelRequest(data: HashMap<String, Any>) = post { tahweelaUseCases.cancelRequest(data) }

    private fun post(call: suspend () -> ApiResult<Any>) {
        // A new call replaces whatever the observer held, so an answer still pending from an
        // earlier call can arrive after this loading state.
        requestDetailsMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { requestDetailsMainObserver.value = response }
        }
    }
}
