package com.caldeza.services.data.network

import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.UpdateLangResponse
import com.caldeza.services.domain.models.pies.checkMobileResponse.CheckMobileResp
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.ProfileDataResp
import com.caldeza.services.domain.models.pies.registerResponse.RegisterResp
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
    @GET("api/Trucks/GetAllTrucks")
    suspend fun getAllTrucksList(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("RoleID") roleId: Int, @Query("Lang") lang: Int,
        @Query("PageNo") pageNo: Int, @Query("TruckNo") truckNo: String
    ): Response<com.caldeza.services.domain.models.pies.truckList.TruckListResp>

    @POST("api/Trucks/DeleteTruck")
    suspend fun deleteTruck(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<com.caldeza.services.domain.models.pies.truckList.DeleteTruckResp>

    @POST("api/Trucks/AddTruck")
    suspend fun addNewTruck(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<com.caldeza.services.domain.models.pies.addTruck.AddTruckResp>

    @POST("api/Trucks/EditTruck")
    suspend fun editTruck(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<com.caldeza.services.domain.models.pies.addTruck.AddTruckResp>

    @POST("api/Trucks/ChangeTruckDriverNewOne")
    suspend fun changeTruckDriverNewOne(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<com.caldeza.services.domain.models.pies.addTruck.AddTruckResp>

    @POST("api/Trucks/ChangeTruckDriverOldOne")
    suspend fun changeTruckDriverOldOne(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<com.caldeza.services.domain.models.pies.addTruck.AddTruckResp>

    // Runner tasks

    // Requester master data

    // Add request

    // Driver status, driver location and dashboard

    // Requests, details, tracking, notifications, contact, app info
}
