/*
 * Both requests go through post, which publishes loading, runs the call through authorized on the
 * IO dispatcher and publishes the outcome on Main. Page loads and sent messages therefore share
 * one LiveData.
 */
package com.caldeza.services.presentation.piesApp.contactUs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caldeza.services.core.BaseViewModel
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.pies.contactUsResponse.ContactUsResp
import com.caldeza.services.domain.useCases.TahweelaUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The contact page and the messages sent from it; a sent message's answer has addMessage set. */
@HiltViewModel
class ContactUsViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var contactUsMainObserver: MutableLiveData<ApiResult<ContactUsResp>> = MutableLiveData()

    fun getContactUsInfo(lang: Int) = post { tahweelaUseCases.getContactUsInfo(lang) }

    fun sendContactMessage(userId: Int, message: String, lang: Int) = post {
        // The keys UserID, Message and Lang are sent as given. addMessage is set inside the call
        // lambda, before post publishes the result; when data is null, as for a failed call,
        // nothing is flagged.
        tahweelaUseCases.sendContactMessage(hashMapOf("UserID" to userId, "Message" to message, "Lang" to lang))
            .also { it.data?.addMessage = true }
    }

    /**
     * Calls are not queued: two requests in flight each publish their result, and the observer
     * keeps whichever lands last. The first line needs the main thread because it uses setValue.
     */
    private fun post(call: suspend () -> ApiResult<ContactUsResp>) {
        contactUsMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { contactUsMainObserver.value = response }
        }
    }
}
