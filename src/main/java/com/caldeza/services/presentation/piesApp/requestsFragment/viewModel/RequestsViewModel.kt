/*
 * Runs the requests tab's network calls on the IO dispatcher and posts their results to LiveData
 * on the main thread. The three list loaders differ only in the use case they call, and each goes
 * through loadPage. loadPage posts a loading state first, then stores the launched Job in
 * requestListJob. The seven driver actions go through driverAction, which packs the ids into one
 * map and posts to driverAssignObserver. Every call is wrapped in authorized from BaseViewModel,
 * with the shared use cases and preferences.
 */
package com.caldeza.services.presentation.piesApp.requestsFragment.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caldeza.services.core.BaseViewModel
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The requests tab: a page of the user's requests (RequestListResp; loading for page 0, loading
 * more after it) on requestsMainObserver, and a driver's actions on his tasks on
 * driverAssignObserver.
 */
@HiltViewModel
class RequestsViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    /**
     * Holds first the loading state, then the ApiResult returned by the list call. The driver
     * actions post to their own observer, so they never overwrite the list's state.
     */
    var requestsMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    var driverAssignObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    /** The list call under way; the screen cancels it when it changes tabs. */
    var requestListJob: Job? = null

    /** A runner's requests, filtered by shipping lines ("3,7,9"). */
    fun getRequestsByType(
        userId: Int, userType: Int, pageNumber: Int, apiLang: Int, currentRequests: Int,
        searchRequestId: Int?, shippingLineIds: String
    ) = loadPage(pageNumber) {
        tahweelaUseCases.getRequestsByType(
            userId, userType, pageNumber, apiLang, currentRequests, searchRequestId, shippingLineIds
        )
    }

    /** A requester's requests. */
    fun getRequests(userId: Int, pageNumber: Int, apiLang: Int, currentRequests: Int, searchRequestId: Int?) =
        loadPage(pageNumber) {
            tahweelaUseCases.getRequests(userId, pageNumber, apiLang, currentRequests, searchRequestId)
        }

    /** A driver's tasks. */
    fun getRequestsForDriver(
        userId: Int, pageNumber: Int, apiLang: Int, currentRequests: Int, searchRequestId: Int?,
        shippingLineIds: String
    ) = loadPage(pageNumber) {
        tahweelaUseCases.getRequestsForDriver(
            userId, pageNumber, apiLang, currentRequests, searchRequestId, shippingLineIds
        )
    }

    /**
     * This action and the six after it differ only in the use-case method that receives the shared
     * map built by driverAction.
     */
    fun acceptDriverAssign(userId: Int, requestID: Int, apiLang: Int, taskId: Int) =
        driverAction(userId, requestID, apiLang, taskId) { tahweelaUseCases.acceptDriverAssign(it) }

    fun rejectDriverAssign(userId: Int, requestID: Int, apiLang: Int, taskId: Int) =
        driverAction(userId, requestID, apiLang, taskId) { tahweelaUseCases.rejectDriverAssign(it) }

    fun startDeliveryForRequest(userId: Int, requestID: Int, apiLang: Int, taskId: Int) =
        driverAction(userId, requestID, apiLang, taskId) { tahweelaUseCases.startDelivery(it) }

    fun arrivedRequest(userId: Int, requestID: Int, apiLang: Int, taskId: Int) =
        driverAction(userId, requestID, apiLang, taskId) { tahweelaUseCases.arrivedDelivery(it) }

    fun endDeliveryForRequest(userId: Int, requestID: Int, apiLang: Int, taskId: Int) =
        driverAction(userId, requestID, apiLang, taskId) { tahweelaUseCases.endDelivery(it) }

    fun cancelDeliveryForRequest(userId: Int, requestID: Int, apiLang: Int, taskId: Int) =
        driverAction(userId, requestID, apiLang, taskId) { tahweelaUseCases.cancelDelivery(it) }

    fun updateStuffingDriverStatus(userId: Int, requestID: Int, apiLang: Int, taskId: Int) =
        driverAction(userId, requestID, apiLang, taskId) { tahweelaUseCases.updateStuffingDriverStatus(it) }

    private fun loadPage(pageNumber: Int, call: suspend () -> ApiResult<Any>) {
        // Set synchronously before the launch, so observers see the loading state ahead of the
        // result. pageNumber 0 posts loading() and 2 posts loadingMore(); a negative page also
        // gets loading().
        requestsMainObserver.value = if (pageNumber > 0) ApiResult.loadingMore() else ApiResult.loading()
        // Only the latest job is kept. A new call replaces the reference to the earlier job
        // without cancelling it.
        requestListJob = viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            // LiveData's value setter must run on the main thread, hence the switch back from IO.
            withContext(Dispatchers.Main) { requestsMainObserver.value = response }
        }
    }

    private fun driverAction(
        userId: Int, requestID: Int, apiLang: Int, taskId: Int,
        call: suspend (HashMap<String, Any>) -> ApiResult<Any>
    ) {
        // The keys are the names the values are sent under: userId as DriverID and apiLang as
        // Lang.
        val data = hashMapOf<String, Any>("DriverID" to userId, "RequestID" to requestID, "TaskID" to taskId, "Lang" to apiLang)
        // Posted before the launch, so the loading state always comes before the response.
        driverAssignObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // The map is built once per call, so each action sends the values from its own
            // invocation.
            val response = authorized(tahweelaUseCases, globalPreferences) { call(data) }
            withContext(Dispatchers.Main) { driverAssignObserver.value = response }
        }
    }
}
