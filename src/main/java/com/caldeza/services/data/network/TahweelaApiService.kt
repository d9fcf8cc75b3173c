package com.caldeza.services.data.network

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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server's API, one endpoint per use case. Calls for a signed-in user carry its token as
 * "Authorization: Bearer ..."; the server answers 401 when that token has expired.
 */
interface TahweelaApiService {

    // Account
    @POST("api/Account/Login")
    suspend fun loginUser(@Body data: HashMap<String, Any?>): Response<LoginResp>

    @POST("api/Account/Register")
    suspend fun registerUser(@Body data: HashMap<String, Any>): Response<RegisterResp>

    @POST("api/Account/VerifyUser")
    suspend fun verifyUser(@Body data: HashMap<String, Any>): Response<LoginResp>

    @POST("api/Account/ResendActivationCode")
    suspend fun resendActivationCode(@Body data: HashMap<String, Any>): Response<BaseResponse>

    @POST("api/Account/ForgetPassword")
    suspend fun forgetPassword(@Body data: HashMap<String, Any>): Response<LoginResp>

    @POST("api/Account/ResetPassword")
    suspend fun resetPassword(@Body data: HashMap<String, Any>): Response<LoginResp>

    @POST("api/Account/ChangePassword")
    suspend fun changePassword(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<LoginResp>

    @GET("api/Account/Profile")
    suspend fun getProfileData(
        @Header("Authorization") token: String,
        @Query("ID") userId: Int, @Query("Type") userType: Int, @Query("Lang") lang: Int
    ): Response<ProfileDataResp>

    @POST("api/Account/UpdateProfile")
    suspend fun updateProfileData(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<LoginResp>

    @POST("api/Account/CheckMobile")
    suspend fun checkUserMobile(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<CheckMobileResp>

    @POST("api/Account/ChangeMobile")
    suspend fun changeUserMobile(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<CheckMobileResp>

    @POST("api/Account/UpdateLang")
    suspend fun updateLang(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<UpdateLangResponse>

    // Trucks and drivers

    // Runner tasks

    // Requester master data

    // Add request
    @GET("api/AddRequest/GetLkps")
    suspend fun getExportLkps(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("RequestType") requestType: Int, @Query("Lang") lang: Int
    ): Response<LkpsExportResp>

    @GET("api/AddRequest/GetConsigneeShippers")
    suspend fun getCosigneeShippersLkps(
        @Header("Authorization") token: String,
        @Query("PriceOwnerID") priceOwnerId: Int, @Query("Lang") lang: Int
    ): Response<ConsigneeShippersResp>

    @GET("api/AddRequest/GetEstimatedCost")
    suspend fun getEstimatedCostForRequest(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("RequestType") requestType: Int,
        @Query("ContainerType") containerType: Int, @Query("Gatewayport") gatewayPort: Int,
        @Query("Quantity") quantity: Int, @Query("Lang") lang: Int,
        @Query("PriceOwnerID") priceOwnerId: Int, @Query("DestinationID") destinationId: Int
    ): Response<EstimatedCostResp>

    @POST("api/AddRequest/AddRequest")
    suspend fun addRequest(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<RequestAddedResp>

    @POST("api/AddRequest/EditRequest")
    suspend fun editRequest(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<RequestAddedResp>

    @GET("api/AddRequest/GetRequestDetails")
    suspend fun getRequestDetails(
        @Header("Authorization") token: String,
        @Query("RequestID") requestId: Int, @Query("Lang") lang: Int
    ): Response<RequestDetailsResp>

    // Driver status, driver location and dashboard

    // Requests, details, tracking, notifications, contact, app info
}
