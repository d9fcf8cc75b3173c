/*
 * getTrackRequestInfo posts a loading state and then runs the use case through authorized from
 * BaseViewModel on the IO dispatcher. Once the call returns, it posts the response on the main
 * thread.
 */
package com.caldeza.services.presentation.piesApp.trackRequest.viewModel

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

/** A request's track (TrackRequestResp). */
@HiltViewModel
class TrackRequestViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var trackRequestMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun getTrackRequestInfo(requestId: Int, lang: Int) {
        // Set before the launch, so observers always see the loading state ahead of the result.
        trackRequestMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences) {
                tahweelaUseCases.getTrackRequestInfo(requestId, lang)
            }
            // Switches back to Main because LiveData's value setter must run on the main thread.
            withContext(Dispatchers.Main) { trackRequestMainObserver.value = response }
        }
    }
}
