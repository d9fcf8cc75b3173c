/*
 * Sends the requests of three similar lists through one private post helper: billing parties,
 * price owners, and the shippers and consignees of a price owner. Every answer is published on
 * priceOwnerMainObserver. Each list has a load, add, edit, activate, deactivate and delete call.
 * Loads and row actions take ids and a language, while add and edit pass the caller's map as it
 * is. A screen reading the observer tells answers apart by their data's type, as
 * ShipperAndConsigneeActivity does.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.priceOwner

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
 * The calls of the price-owner, billing-party and shipper/consignee screens: PriceOwnerListResp,
 * AddPriceOwnerResp and the activate, deactivate and delete answers, all on one observer.
 */
@HiltViewModel
class PriceOwnerViewModel @Inject constructor(
    private val tahweelaUseCases: TahweelaUseCases,
    private val globalPreferences: GlobalPreferences
) : BaseViewModel() {

    var priceOwnerMainObserver: MutableLiveData<ApiResult<Any>> = MutableLiveData()

    /**
     * Billing parties and price owners are loaded for the acting user's userID. The shipper list
     * further down is loaded by priceOwnerID instead.
     */
    fun getBillingPartyListForRequester(userID: Int, lang: Int) =
        post { tahweelaUseCases.getBillingPartyListForRequester(userID, lang) }

    fun addBillingParty(data: HashMap<String, Any?>) = post { tahweelaUseCases.addBillingParty(data) }

    fun editBillingParty(data: HashMap<String, Any?>) = post { tahweelaUseCases.editBillingParty(data) }

    /**
     * Row actions send the acting user's userID, then the row's id, then the language.
     */
    fun activateBillingPartyForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.activateBillingPartyForRequester(userID, id, lang) }

    fun deactivateBillingPartyForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.deactivateBillingPartyForRequester(userID, id, lang) }

    fun deleteBillingPartyForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.deleteBillingPartyForRequester(userID, id, lang) }

    fun getPriceOwnersListForRequester(userID: Int, lang: Int) =
        post { tahweelaUseCases.getPriceOwnersListForRequester(userID, lang) }

    fun addPriceOwner(data: HashMap<String, Any?>) = post { tahweelaUseCases.addPriceOwner(data) }

    fun editPriceOwner(data: HashMap<String, Any?>) = post { tahweelaUseCases.editPriceOwner(data) }

    fun activatePriceOwnerForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.activatePriceOwnerForRequester(userID, id, lang) }

    fun deactivatePriceOwnerForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.deactivatePriceOwnerForRequester(userID, id, lang) }

    fun deletePriceOwnerForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.deletePriceOwnerForRequester(userID, id, lang) }

    /**
     * Keyed by the price owner, not the user, so the list returned depends on which price owner
     * the screen was opened for.
     */
    fun getShipperAndConsigneeListForRequester(priceOwnerID: Int, lang: Int) =
        post { tahweelaUseCases.getShipperAndConsigneeListForRequester(priceOwnerID, lang) }

    fun addShipperAndConsignee(data: HashMap<String, Any?>) = post { tahweelaUseCases.addShipperAndConsignee(data) }

    fun editShipperAndConsignee(data: HashMap<String, Any?>) = post { tahweelaUseCases.editShipperAndConsignee(data) }

    fun activateShipperAndConsigneeForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.activateShipperAndConsigneeForRequester(userID, id, lang) }

    fun deactivateShipperAndConsigneeForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.deactivateShipperAndConsigneeForRequester(userID, id, lang) }

    fun deleteShipperAndConsigneeForRequester(userID: Int, id: Int, lang: Int) =
        post { tahweelaUseCases.deleteShipperAndConsigneeForRequester(userID, id, lang) }

    /**
     * Shared by all eighteen calls. It publishes loading at once, runs the call on IO through
     * BaseViewModel's authorized helper and publishes the answer on the main thread. Calls made
     * while one is pending each replace the observer's value in turn.
     */
    private fun post(call: suspend () -> ApiResult<Any>) {
        priceOwnerMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            val response = authorized(tahweelaUseCases, globalPreferences, call)
            withContext(Dispatchers.Main) { priceOwnerMainObserver.value = response }
        }
    }
}
