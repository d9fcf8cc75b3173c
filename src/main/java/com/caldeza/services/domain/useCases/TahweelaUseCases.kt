package com.caldeza.services.domain.useCases

import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.repositories.TahweelaDataRepository
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.UpdateLangResponse
import com.caldeza.services.domain.models.pies.checkMobileResponse.CheckMobileResp
import com.caldeza.services.domain.models.pies.cosigneeShippers.ConsigneeShippersResp
import com.caldeza.services.domain.models.pies.estimatedCostResponse.EstimatedCostResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.LkpsExportResp
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.ProfileDataResp
import com.caldeza.services.domain.models.pies.registerResponse.RegisterResp
import com.caldeza.services.domain.models.pies.requestAddedResponse.RequestAddedResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetailsResp
import javax.inject.Inject

/**
 * What the view models ask of the server. Calls for the signed-in user send the token that the
 * preferences keep with the user.
 */
class TahweelaUseCases @Inject constructor(
    private val tahweelaDataRepository: TahweelaDataRepository,
    private val globalPreferences: GlobalPreferences
) {
    private fun token() = "Bearer ${globalPreferences.userData?.token}"

    // Account
    suspend fun loginUser(data: HashMap<String, Any?>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { loginUser(data) }

    suspend fun registerUser(data: HashMap<String, Any>): ApiResult<RegisterResp> =
        tahweelaDataRepository.call { registerUser(data) }

    suspend fun verifyUser(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { verifyUser(data) }

    suspend fun resendActivationCode(data: HashMap<String, Any>): ApiResult<BaseResponse> =
        tahweelaDataRepository.call { resendActivationCode(data) }

    suspend fun forgetPassword(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { forgetPassword(data) }

    suspend fun resetPassword(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { resetPassword(data) }

    suspend fun changePassword(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { changePassword(token(), data) }

    suspend fun getProfileData(userId: Int, userType: Int, lang: Int): ApiResult<ProfileDataResp> =
        tahweelaDataRepository.call { getProfileData(token(), userId, userType, lang) }

    suspend fun updateProfileData(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { updateProfileData(token(), data) }

    suspend fun checkUserMobile(data: HashMap<String, Any>): ApiResult<CheckMobileResp> =
        tahweelaDataRepository.call { checkUserMobile(token(), data) }

    suspend fun changeUserMobile(data: HashMap<String, Any>): ApiResult<CheckMobileResp> =
        tahweelaDataRepository.call { changeUserMobile(token(), data) }

    suspend fun updateLang(data: HashMap<String, Any?>): ApiResult<UpdateLangResponse> =
        tahweelaDataRepository.call { updateLang(token(), data) }

    // Trucks and drivers

    // Runner tasks

    // Requester master data

    // Add request
    suspend fun getExportLkps(userId: Int, requestType: Int, lang: Int): ApiResult<LkpsExportResp> =
        tahweelaDataRepository.call { getExportLkps(token(), userId, requestType, lang) }

    suspend fun getCosigneeShippersLkps(priceOwnerId: Int, lang: Int): ApiResult<ConsigneeShippersResp> =
        tahweelaDataRepository.call { getCosigneeShippersLkps(token(), priceOwnerId, lang) }

    suspend fun getEstimatedCostForRequest(
        userId: Int, requestType: Int, containerType: Int, gatewayPort: Int,
        quantity: Int, lang: Int, priceOwnerId: Int, destinationId: Int
    ): ApiResult<EstimatedCostResp> = tahweelaDataRepository.call {
        getEstimatedCostForRequest(
            token(), userId, requestType, containerType, gatewayPort, quantity, lang, priceOwnerId, destinationId
        )
    }

    suspend fun addRequest(data: HashMap<String, Any>): ApiResult<RequestAddedResp> =
        tahweelaDataRepository.call { addRequest(token(), data) }

    suspend fun editRequest(data: HashMap<String, Any>): ApiResult<RequestAddedResp> =
        tahweelaDataRepository.call { editRequest(token(), data) }

    suspend fun getRequestDetails(requestId: Int, lang: Int): ApiResult<RequestDetailsResp> =
        tahweelaDataRepository.call { getRequestDetails(token(), requestId, lang) }

    // Driver status, driver location and dashboard

    // Requests, details, tracking, notifications, contact, app info
}
