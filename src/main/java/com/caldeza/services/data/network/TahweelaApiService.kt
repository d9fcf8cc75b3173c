package com.caldeza.services.data.network

import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.UpdateLangResponse
import com.caldeza.services.domain.models.pies.checkMobileResponse.CheckMobileResp
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.ProfileDataResp
import com.caldeza.services.domain.models.pies.registerResponse.RegisterResp
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.AcceptHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.RejectHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.addContainerImageResp.AddContainerImageResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignDriverResp.AssignDriversResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignRunnerResp.AssignRunnerResp
import com.caldeza.services.domain.models.pies.tasksResponse.deleteDriverAssignResp.DeleteDriverAssignResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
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
    @GET("api/Tasks/GetTasksForRequest")
    suspend fun getTasksForRequest(
        @Header("Authorization") token: String, @Query("ID") userId: Int, @Query("Type") userType: Int,
        @Query("RequestID") requestId: Int, @Query("Lang") lang: Int
    ): Response<TasksResp>

    @GET("api/Tasks/GetTasksForRequestByType")
    suspend fun getTasksForRequestByTaskType(
        @Header("Authorization") token: String, @Query("ID") userId: Int, @Query("Type") userType: Int,
        @Query("RequestID") requestId: Int, @Query("Lang") lang: Int, @Query("TaskType") taskType: Int
    ): Response<TasksResp>

    @POST("api/Tasks/ReserveTask")
    suspend fun reserveTask(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<ReserveTaskResp>

    @POST("api/Tasks/UpdateTask")
    suspend fun updateTask(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<UpdateTaskResp>

    @POST("api/Tasks/AssignDrivers")
    suspend fun assignDrivers(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AssignDriversResp>

    @POST("api/Tasks/AssignTrucks")
    suspend fun assignTrucks(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AssignDriversResp>

    @POST("api/Tasks/AssignRunner")
    suspend fun assignRunner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AssignRunnerResp>

    @POST("api/Tasks/AcceptHelp")
    suspend fun acceptHelpForRunner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AcceptHelpTaskResp>

    @POST("api/Tasks/RejectHelp")
    suspend fun rejectHelpForRunner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<RejectHelpTaskResp>

    @POST("api/Tasks/DeleteDriverFromAssign")
    suspend fun deleteDriverFromAssign(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DeleteDriverAssignResp>

    @POST("api/Tasks/DeleteTruckFromAssign")
    suspend fun deleteTruckFromAssign(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DeleteDriverAssignResp>

    @POST("api/Tasks/AddContainerImage")
    suspend fun addContainerImageTask(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AddContainerImageResp>

    // Requester master data

    // Add request

    // Driver status, driver location and dashboard

    // Requests, details, tracking, notifications, contact, app info
}
