/*
 * getAppInfo first posts a loading result on the calling thread. It then runs the request on the
 * IO dispatcher inside viewModelScope and posts the answer back on Main. The observer therefore
 * sees loading followed by the outcome, and the request is cancelled if the view model is cleared.
 */
package com.caldeza.services.presentation.piesApp.appInfoScreens.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caldeza.services.core.BaseViewModel
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.appInfoResponse.AppInfoResp
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One info page (1 about, 2 terms, 3 privacy); public, so registration shows it too. */
@HiltViewModel
class AppInfoViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    @Suppress("UNUSED_PARAMETER") globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var appInfoObserver: MutableLiveData<ApiResult<AppInfoResp>> = MutableLiveData()

    fun getAppInfo(pageId: Int, lang: Int) {
        // setValue must run on the main thread, so getAppInfo has to be called from it.
        appInfoObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = tahweelaUseCases.getAppInfo(pageId, lang)
            withContext(Dispatchers.Main) { appInfoObserver.value = response }
        }
    }
}
