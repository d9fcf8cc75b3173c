/*
 * Turns each fleet action into one asynchronous request whose progress and answer land on a single
 * LiveData. Every public method hands its use-case call to post. post publishes a loading state at
 * once, runs the call through authorized on the IO dispatcher, and publishes the result back on
 * the main thread.
 */
package com.caldeza.services.presentation.piesApp.trucks.viewModel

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
 * The fleet screens' calls: TruckListResp (a page of trucks), DeleteTruckResp, or AddTruckResp
 * (add, edit, change driver). A page after the first is announced as loading more (status 4).
 */
@HiltViewModel
class TruckViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    /**
     * This observer is shared by every call. When two calls are in flight, the one that finishes
     * last leaves its result here, whatever order they started in.
     */
    var truckResponseMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    /**
     * pageNo 0 publishes the plain loading state. Any later page, for example 3, publishes
     * loadingMore instead, before the request runs.
     */
    fun getAllTrucksList(userID: Int, roleID: Int, lang: Int, pageNo: Int, truckNo: String) =
        post(if (pageNo > 0) ApiResult.loadingMore() else ApiResult.loading()) {
            tahweelaUseCases.getAllTrucksList(userID, roleID, lang, pageNo, truckNo)
        }

    fun deleteTruck(data: HashMap<String, Any>) = post { tahweelaUseCases.deleteTruck(data) }

    fun addNewTruck(data: HashMap<String, Any>) = post { tahweelaUseCases.addNewTruck(data) }

    fun editTruck(data: HashMap<String, Any>) = post { tahweelaUseCases.editTruck(data) }

    fun changeTruckDriverNewOne(data: HashMap<String, Any?>) =
        post { tahweelaUseCases.changeTruckDriverNewOne(data) }

    fun changeTruckDriverOldOne(data: HashMap<String, Any?>) =
        post { tahweelaUseCases.changeTruckDriverOldOne(data) }

    /**
     * Each caller either gets the default loading state or passes its own first state. Only the
     * list call passes its own.
     */
    private fun post(first: ApiResult<Any> = ApiResult.loading(), call: suspend () -> ApiResult<Any>) {
        // The value is set directly rather than with postValue, so post must be called on the main
        // thread. The first state is visible before the coroutine starts.
        truckResponseMainObserver.value = first
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            // LiveData.value may only be set on the main thread, hence the switch back before the
            // result is published.
            withContext(Dispatchers.Main) { truckResponseMainObserver.value = response }
        }
    }
}
