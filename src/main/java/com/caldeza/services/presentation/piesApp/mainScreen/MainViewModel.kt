/*
 * Sends the main screen's and the settings' requests through one private post helper and publishes
 * each answer on mainObserver. The three calls share that observer. A screen that fires two at
 * once sees one loading state, then both answers in the order they finish, and must tell them
 * apart by the data's type.
 */
package com.caldeza.services.presentation.piesApp.mainScreen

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
 * The main screen's and the settings' calls, on one observer: the device's push token and turning
 * notifications off (BaseResponse), the user's language (UpdateLangResponse).
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var mainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    fun sendNotificationToken(data: HashMap<String, Any>) = post { tahweelaUseCases.sendNotificationToken(data) }

    fun disableNotification(data: HashMap<String, Any?>) = post { tahweelaUseCases.disableNotification(data) }

    fun updateLang(data: HashMap<String, Any?>) = post { tahweelaUseCases.updateLang(data) }

    private fun post(call: suspend () -> ApiResult<Any>) {
        mainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // The call is wrapped by BaseViewModel's authorized helper together with the use cases
            // and the preferences.
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { mainObserver.value = response }
        }
    }
}
