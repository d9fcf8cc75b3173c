/*
 * Sends the add-request screen's requests through one private post helper: lookups, request
 * details, consignee and shipper lookups, the cost estimate, add and edit. Every answer is
 * published on addRequestMainObserver. All answers share one ApiResult<Any> observer, so the
 * reader must switch on the data's type. Two overlapping calls show a single loading state, then
 * both answers in the order they finish.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel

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
 * The add-request screen's calls, all on one observer: LkpsExportResp, RequestDetailsResp,
 * ConsigneeShippersResp, EstimatedCostResp or RequestAddedResp.
 */
@HiltViewModel
class AddRequestViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var addRequestMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun getExportLkps(userID: Int, requestType: Int, langID: Int) =
        post { tahweelaUseCases.getExportLkps(userID, requestType, langID) }

    fun getRequestDetails(requestID: Int, langID: Int) =
        post { tahweelaUseCases.getRequestDetails(requestID, langID) }

    fun getCosigneeShippersLkps(priceOwnerID: Int, langID: Int) =
        post { tahweelaUseCases.getCosigneeShippersLkps(priceOwnerID, langID) }

    fun getEstimatedCostForRequest(
        userID: Int, requestType: Int, containerType: Int, gatewayPort: Int,
        quantity: Int, lang: Int, priceOwnerID: Int, destinationID: Int
    ) = post {
        // The eight values are passed by position in the same order as the parameters. All of them
        // are Int, so a change to the use case's signature that reorders them would still compile
        // and swap values silently.
        tahweelaUseCases.getEstimatedCostForRequest(
            userID, requestType, containerType, gatewayPort, quantity, lang, priceOwnerID, destinationID
        )
    }

    fun addRequest(data: HashMap<String, Any>) = post { tahweelaUseCases.addRequest(data) }

    fun editRequest(data: HashMap<String, Any>) = post { tahweelaUseCases.editRequest(data) }

    private fun post(call: suspend () -> ApiResult<Any>) {
        // Loading is set synchronously before the launch, on the main thread as setValue requires.
        addRequestMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { addRequestMainObserver.value = response }
        }
    }
}
