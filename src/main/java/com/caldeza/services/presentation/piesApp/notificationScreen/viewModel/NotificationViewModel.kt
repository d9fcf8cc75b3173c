/*
 * Fetches one page of the user's notifications and publishes it as an ApiResult of
 * NotificationResp on notificationObserver. The request runs on the IO dispatcher, wrapped by
 * BaseViewModel's authorized helper.
 */
package com.caldeza.services.presentation.piesApp.notificationScreen.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caldeza.services.core.BaseViewModel
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.notificationResponse.NotificationResp
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A page of the user's notifications; loading for page 0, loading more after it. */
@HiltViewModel
class NotificationViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var notificationObserver: MutableLiveData<ApiResult<NotificationResp>> = MutableLiveData()

    fun getNotification(userId: Int, lang: Int, page: Int) {
        // Only a page above zero gives loadingMore. Page 0 gives loading, page 3 gives
        // loadingMore, and a negative page also gives loading.
        notificationObserver.value = if (page > 0) ApiResult.loadingMore() else ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences) {
                tahweelaUseCases.getNotification(userId, lang, page)
            }
            // Set on the main thread, as setValue requires.
            withContext(Dispatchers.Main) { notificationObserver.value = response }
        }
    }
}
