/*
 * Declares the app's HTTP calls as a Retrofit interface, whose implementation Retrofit builds at
 * run time from the annotations. Each suspend method sends one request and returns the whole
 * retrofit2.Response, so an HTTP error such as an expired token arrives as a response with a null
 * body() and an error body rather than as an exception; a failed connection does throw. Body maps
 * are written by the Gson converter as one JSON object of their entries. Every relative "api/..."
 * path is resolved against the base URL, which Retrofit requires to end in a slash. The
 * Authorization value is sent exactly as passed, with nothing added here.
 */
package com.caldeza.services.data.network

import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.UpdateLangResponse
import com.caldeza.services.domain.models.pies.activateRequesterUserResponse.ActivateUserRequesterResp
import com.caldeza.services.domain.models.pies.activateRequesterUserResponse.DeactivateUserRequesterResp
import com.caldeza.services.domain.models.pies.activateRequesterUserResponse.DeleteUserRequesterResp
import com.caldeza.services.domain.models.pies.addTruck.AddTruckResp
import com.caldeza.services.domain.models.pies.addedUserResponse.AddedUserResp
import com.caldeza.services.domain.models.pies.appInfoResponse.AppInfoResp
import com.caldeza.services.domain.models.pies.checkMobileResponse.CheckMobileResp
import com.caldeza.services.domain.models.pies.contactUsResponse.ContactUsResp
import com.caldeza.services.domain.models.pies.cosigneeShippers.ConsigneeShippersResp
import com.caldeza.services.domain.models.pies.dashboardResponse.DashBoardResp
import com.caldeza.services.domain.models.pies.driverAddBillResponse.DriverAddBillsResp
import com.caldeza.services.domain.models.pies.driverAssignResponse.AcceptDriverAssignResp
import com.caldeza.services.domain.models.pies.driverAssignResponse.RejectDriverAssignResp
import com.caldeza.services.domain.models.pies.driverAssignResponse.StuffingDriverStatusResp
import com.caldeza.services.domain.models.pies.driverReportProblem.DriverReportProblemResp
import com.caldeza.services.domain.models.pies.driverUpdateStatus.DriverUpdateStatusResp
import com.caldeza.services.domain.models.pies.estimatedCostResponse.EstimatedCostResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.LkpsExportResp
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.ProfileDataResp
import com.caldeza.services.domain.models.pies.notificationResponse.NotificationResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.ActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.AddPriceOwnerResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeActivatePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.DeletePriceOwnerRequesterResp
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerListResp
import com.caldeza.services.domain.models.pies.registerResponse.RegisterResp
import com.caldeza.services.domain.models.pies.requestAddedResponse.RequestAddedResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetailsResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestListResp
import com.caldeza.services.domain.models.pies.requestListResp.ShippingLinesResp
import com.caldeza.services.domain.models.pies.requestListResp.StartDeliveryResp
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.AcceptHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.RejectHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.addContainerImageResp.AddContainerImageResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignDriverResp.AssignDriversResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignRunnerResp.AssignRunnerResp
import com.caldeza.services.domain.models.pies.tasksResponse.deleteDriverAssignResp.DeleteDriverAssignResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
import com.caldeza.services.domain.models.pies.trackRequestResponse.TrackRequestResp
import com.caldeza.services.domain.models.pies.truckList.DeleteTruckResp
import com.caldeza.services.domain.models.pies.truckList.TruckListResp
import com.caldeza.services.domain.models.pies.usersListResponse.UsersListResp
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

    /**
     * Like login, this call takes no Authorization header, so it works with no token stored; the
     * map keys become the JSON field names exactly as written.
     */
    @POST("api/Account/Register")
    suspend fun registerUser(@Body data: HashMap<String, Any>): Response<RegisterResp>

    /**
     * Decoded into LoginResp, the same class the login reply uses, so a field added to that class
     * is read from every call that returns it.
     */
    @POST("api/Account/VerifyUser")
    suspend fun verifyUser(@Body data: HashMap<String, Any>): Response<LoginResp>

    /**
     * Only BaseResponse is decoded; Gson skips any JSON names the class does not declare, so extra
     * fields in the reply are ignored.
     */
    @POST("api/Account/ResendActivationCode")
    suspend fun resendActivationCode(@Body data: HashMap<String, Any>): Response<BaseResponse>

    /**
     * The map is HashMap<String, Any>, so Kotlin callers cannot put a null value in it, unlike the
     * Any? maps of updateLang and the billing-party calls.
     */
    @POST("api/Account/ForgetPassword")
    suspend fun forgetPassword(@Body data: HashMap<String, Any>): Response<LoginResp>

    /**
     * Also decoded as LoginResp; a field the reply leaves out is not filled in by Gson.
     */
    @POST("api/Account/ResetPassword")
    suspend fun resetPassword(@Body data: HashMap<String, Any>): Response<LoginResp>

    /**
     * The first account call that needs a token; the header parameter is the whole header value,
     * so the caller builds the full string.
     */
    @POST("api/Account/ChangePassword")
    suspend fun changePassword(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<LoginResp>

    /**
     * A GET carries no body, so the user, type and language travel as query parameters, each Int
     * written in decimal and URL-encoded by Retrofit.
     */
    @GET("api/Account/Profile")
    suspend fun getProfileData(
        @Header("Authorization") token: String,
        @Query("ID") userId: Int, @Query("Type") userType: Int, @Query("Lang") lang: Int
    ): Response<ProfileDataResp>

    /**
     * Returns LoginResp, not the ProfileDataResp that the profile fetch above decodes.
     */
    @POST("api/Account/UpdateProfile")
    suspend fun updateProfileData(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<LoginResp>

    /**
     * Shares CheckMobileResp with changeUserMobile below, so one class decodes both replies.
     */
    @POST("api/Account/CheckMobile")
    suspend fun checkUserMobile(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<CheckMobileResp>

    /**
     * Same body and reply types as checkUserMobile; only the path differs.
     */
    @POST("api/Account/ChangeMobile")
    suspend fun changeUserMobile(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<CheckMobileResp>

    /**
     * The map allows null values; with the default Gson that GsonConverterFactory.create() uses,
     * an entry whose value is null is left out of the JSON rather than sent as null.
     */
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
    ): Response<TruckListResp>

    /**
     * The truck to delete is named in the JSON body, unlike the requester-data deletions further
     * down, which pass their IDs as query parameters.
     */
    @POST("api/Trucks/DeleteTruck")
    suspend fun deleteTruck(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DeleteTruckResp>

    /**
     * AddTruckResp decodes this reply and those of editTruck and both driver-change calls below,
     * four calls in all.
     */
    @POST("api/Trucks/AddTruck")
    suspend fun addNewTruck(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AddTruckResp>

    /**
     * Same body and reply shape as addNewTruck; only the path differs.
     */
    @POST("api/Trucks/EditTruck")
    suspend fun editTruck(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AddTruckResp>

    /**
     * The map accepts nulls, which the default Gson drops from the body, as for updateLang.
     */
    @POST("api/Trucks/ChangeTruckDriverNewOne")
    suspend fun changeTruckDriverNewOne(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddTruckResp>

    /**
     * Same map and reply types as changeTruckDriverNewOne; the two differ only in path.
     */
    @POST("api/Trucks/ChangeTruckDriverOldOne")
    suspend fun changeTruckDriverOldOne(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddTruckResp>

    // Runner tasks
    @GET("api/Tasks/GetTasksForRequest")
    suspend fun getTasksForRequest(
        @Header("Authorization") token: String, @Query("ID") userId: Int, @Query("Type") userType: Int,
        @Query("RequestID") requestId: Int, @Query("Lang") lang: Int
    ): Response<TasksResp>

    /**
     * The same queries as getTasksForRequest plus TaskType, with the same TasksResp reply.
     */
    @GET("api/Tasks/GetTasksForRequestByType")
    suspend fun getTasksForRequestByTaskType(
        @Header("Authorization") token: String, @Query("ID") userId: Int, @Query("Type") userType: Int,
        @Query("RequestID") requestId: Int, @Query("Lang") lang: Int, @Query("TaskType") taskType: Int
    ): Response<TasksResp>

    /**
     * The task to reserve is chosen by the body map the caller builds.
     */
    @POST("api/Tasks/ReserveTask")
    suspend fun reserveTask(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<ReserveTaskResp>

    /**
     * Decoded into UpdateTaskResp; the body is a plain JSON object of the map's entries.
     */
    @POST("api/Tasks/UpdateTask")
    suspend fun updateTask(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<UpdateTaskResp>

    /**
     * Shares AssignDriversResp with assignTrucks below.
     */
    @POST("api/Tasks/AssignDrivers")
    suspend fun assignDrivers(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AssignDriversResp>

    /**
     * Decoded into AssignDriversResp, the class the driver assignment uses, not a truck-specific
     * one.
     */
    @POST("api/Tasks/AssignTrucks")
    suspend fun assignTrucks(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AssignDriversResp>

    /**
     * Its reply has its own class, AssignRunnerResp.
     */
    @POST("api/Tasks/AssignRunner")
    suspend fun assignRunner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AssignRunnerResp>

    /**
     * Paired with rejectHelpForRunner below; both take the same kind of body but decode into
     * different reply classes.
     */
    @POST("api/Tasks/AcceptHelp")
    suspend fun acceptHelpForRunner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AcceptHelpTaskResp>

    /**
     * Decoded into RejectHelpTaskResp.
     */
    @POST("api/Tasks/RejectHelp")
    suspend fun rejectHelpForRunner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<RejectHelpTaskResp>

    /**
     * Shares DeleteDriverAssignResp with deleteTruckFromAssign below.
     */
    @POST("api/Tasks/DeleteDriverFromAssign")
    suspend fun deleteDriverFromAssign(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DeleteDriverAssignResp>

    /**
     * Decoded into DeleteDriverAssignResp, the class the driver removal above uses.
     */
    @POST("api/Tasks/DeleteTruckFromAssign")
    suspend fun deleteTruckFromAssign(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DeleteDriverAssignResp>

    @POST("api/Tasks/AddContainerImage")
    suspend fun addContainerImageTask(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AddContainerImageResp>

    // Requester master data
    @GET("api/BillingParty/GetBillingParties")
    suspend fun getBillingPartyListForRequester(
        @Header("Authorization") token: String, @Query("UserID") userID: Int, @Query("Lang") lang: Int
    ): Response<PriceOwnerListResp>

    /**
     * Billing parties reuse the price-owner reply classes: AddPriceOwnerResp here and
     * PriceOwnerListResp for the list above.
     */
    @POST("api/BillingParty/AddBillingParty")
    suspend fun addBillingParty(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddPriceOwnerResp>

    /**
     * The map accepts nulls, which the default Gson leaves out of the JSON.
     */
    @POST("api/BillingParty/EditBillingParty")
    suspend fun editBillingParty(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddPriceOwnerResp>

    @POST("api/BillingParty/ActivateBillingParty")
    suspend fun activateBillingPartyForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<ActivatePriceOwnerRequesterResp>

    /**
     * Same query-only POST as the activation above, decoded into
     * DeActivatePriceOwnerRequesterResp.
     */
    @POST("api/BillingParty/DeactivateBillingParty")
    suspend fun deactivateBillingPartyForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<DeActivatePriceOwnerRequesterResp>

    /**
     * Also query-only, with an empty body; the reply class is shared with the price-owner and
     * shipper deletions.
     */
    @POST("api/BillingParty/DeleteBillingParty")
    suspend fun deleteBillingPartyForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<DeletePriceOwnerRequesterResp>

    /**
     * Decoded into PriceOwnerListResp like the billing-party list, so the two lists are read by
     * the same class.
     */
    @GET("api/PriceOwner/GetPriceOwners")
    suspend fun getPriceOwnersListForRequester(
        @Header("Authorization") token: String, @Query("UserID") userID: Int, @Query("Lang") lang: Int
    ): Response<PriceOwnerListResp>

    /**
     * The same request and reply types as addBillingParty, under a different path.
     */
    @POST("api/PriceOwner/AddPriceOwner")
    suspend fun addPriceOwner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddPriceOwnerResp>

    /**
     * The map accepts null values, which the default Gson drops from the body.
     */
    @POST("api/PriceOwner/EditPriceOwner")
    suspend fun editPriceOwner(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddPriceOwnerResp>

    /**
     * Query-only POST with an empty body, decoded like the billing-party activation.
     */
    @POST("api/PriceOwner/ActivatePriceOwner")
    suspend fun activatePriceOwnerForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<ActivatePriceOwnerRequesterResp>

    /**
     * Same query set as the activation, with its own path.
     */
    @POST("api/PriceOwner/DeactivatePriceOwner")
    suspend fun deactivatePriceOwnerForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<DeActivatePriceOwnerRequesterResp>

    /**
     * Its reply class is shared with the billing-party and shipper deletions.
     */
    @POST("api/PriceOwner/DeletePriceOwner")
    suspend fun deletePriceOwnerForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<DeletePriceOwnerRequesterResp>

    /**
     * Filtered by PriceOwnerID rather than UserID, yet decoded into PriceOwnerListResp like the
     * two lists above.
     */
    @GET("api/ShipperConsignee/GetShippersConsignees")
    suspend fun getShipperAndConsigneeListForRequester(
        @Header("Authorization") token: String,
        @Query("PriceOwnerID") priceOwnerID: Int, @Query("Lang") lang: Int
    ): Response<PriceOwnerListResp>

    /**
     * Shares AddPriceOwnerResp with the billing-party and price-owner add and edit calls.
     */
    @POST("api/ShipperConsignee/AddShipperConsignee")
    suspend fun addShipperAndConsignee(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddPriceOwnerResp>

    /**
     * Same types as addShipperAndConsignee; only the path differs.
     */
    @POST("api/ShipperConsignee/EditShipperConsignee")
    suspend fun editShipperAndConsignee(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<AddPriceOwnerResp>

    /**
     * Query-only POST; UserID, ID and Lang go in the URL and the body is empty.
     */
    @POST("api/ShipperConsignee/ActivateShipperConsignee")
    suspend fun activateShipperAndConsigneeForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<ActivatePriceOwnerRequesterResp>

    /**
     * Same query set as the activation above.
     */
    @POST("api/ShipperConsignee/DeactivateShipperConsignee")
    suspend fun deactivateShipperAndConsigneeForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<DeActivatePriceOwnerRequesterResp>

    /**
     * Decoded into the deletion class shared by the billing-party and price-owner deletions.
     */
    @POST("api/ShipperConsignee/DeleteShipperConsignee")
    suspend fun deleteShipperAndConsigneeForRequester(
        @Header("Authorization") token: String,
        @Query("UserID") userID: Int, @Query("ID") id: Int, @Query("Lang") lang: Int
    ): Response<DeletePriceOwnerRequesterResp>

    /**
     * No paging parameter is sent, unlike the truck and request lists.
     */
    @GET("api/RequesterUsers/GetUsers")
    suspend fun getUsersListForRequester(
        @Header("Authorization") token: String, @Query("UserID") userID: Int, @Query("Lang") lang: Int
    ): Response<UsersListResp>

    /**
     * The map takes non-null values only.
     */
    @POST("api/RequesterUsers/AddUser")
    suspend fun addUserForRequester(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AddedUserResp>

    /**
     * Same body and reply types as addUserForRequester.
     */
    @POST("api/RequesterUsers/EditUser")
    suspend fun editUserForRequester(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AddedUserResp>

    /**
     * Takes no ID parameter, unlike the billing-party, price-owner and shipper calls, so UserID is
     * the only identifier sent.
     */
    @POST("api/RequesterUsers/ActivateUser")
    suspend fun activateUserForRequester(
        @Header("Authorization") token: String, @Query("UserID") userID: Int, @Query("Lang") lang: Int
    ): Response<ActivateUserRequesterResp>

    /**
     * Query-only POST with an empty body, like the activation above.
     */
    @POST("api/RequesterUsers/DeactivateUser")
    suspend fun deactivateUserForRequester(
        @Header("Authorization") token: String, @Query("UserID") userID: Int, @Query("Lang") lang: Int
    ): Response<DeactivateUserRequesterResp>

    /**
     * Same two query parameters, decoded into DeleteUserRequesterResp.
     */
    @POST("api/RequesterUsers/DeleteUser")
    suspend fun deleteUserForRequester(
        @Header("Authorization") token: String, @Query("UserID") userID: Int, @Query("Lang") lang: Int
    ): Response<DeleteUserRequesterResp>

    // Add request
    @GET("api/AddRequest/GetLkps")
    suspend fun getExportLkps(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("RequestType") requestType: Int, @Query("Lang") lang: Int
    ): Response<LkpsExportResp>

    /**
     * Uses the same PriceOwnerID filter as the shipper-consignee list but a different path and
     * reply class, ConsigneeShippersResp.
     */
    @GET("api/AddRequest/GetConsigneeShippers")
    suspend fun getCosigneeShippersLkps(
        @Header("Authorization") token: String,
        @Query("PriceOwnerID") priceOwnerId: Int, @Query("Lang") lang: Int
    ): Response<ConsigneeShippersResp>

    /**
     * Eight query parameters named exactly as written, including Gatewayport; all are non-null
     * Ints, so every one appears in the URL.
     */
    @GET("api/AddRequest/GetEstimatedCost")
    suspend fun getEstimatedCostForRequest(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("RequestType") requestType: Int,
        @Query("ContainerType") containerType: Int, @Query("Gatewayport") gatewayPort: Int,
        @Query("Quantity") quantity: Int, @Query("Lang") lang: Int,
        @Query("PriceOwnerID") priceOwnerId: Int, @Query("DestinationID") destinationId: Int
    ): Response<EstimatedCostResp>

    /**
     * Shares RequestAddedResp with editRequest below.
     */
    @POST("api/AddRequest/AddRequest")
    suspend fun addRequest(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<RequestAddedResp>

    /**
     * Same map and reply types as addRequest; only the path differs.
     */
    @POST("api/AddRequest/EditRequest")
    suspend fun editRequest(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<RequestAddedResp>

    // Driver status, driver location and dashboard
    @GET("api/Driver/StatusLookups")
    suspend fun getDriverStatusLkps(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("RequestType") requestType: Int, @Query("Lang") lang: Int
    ): Response<LkpsExportResp>

    /**
     * The new status goes in the body map.
     */
    @POST("api/Driver/UpdateStatus")
    suspend fun updateDriverStatus(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DriverUpdateStatusResp>

    /**
     * Only BaseResponse is decoded from the reply.
     */
    @POST("api/Driver/UpdateLocation")
    suspend fun updateDriverLocation(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<BaseResponse>

    /**
     * The date bounds are Strings passed through with only URL encoding, so their format is
     * whatever the caller builds.
     */
    @GET("api/Requester/Dashboard")
    suspend fun getDashboardDAta(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("Lang") lang: Int, @Query("SortType") sortType: Int,
        @Query("DateFrom") dateFrom: String, @Query("DateTo") dateTo: String
    ): Response<DashBoardResp>

    // Requests, details, tracking, notifications, contact, app info
    @GET("api/Requests/RunnerRequests")
    suspend fun getRequestsByType(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("UserType") userType: Int, @Query("PageNo") pageNumber: Int,
        @Query("Lang") lang: Int, @Query("CurrentRequests") currentRequests: Int,
        @Query("RequestID") searchRequestId: Int?, @Query("ShippingLineIDs") shippingLineIds: String
    ): Response<RequestListResp>

    /**
     * RequestID is Int?, so when it is null Retrofit leaves the parameter out of the URL instead
     * of sending it empty.
     */
    @GET("api/Requests/RequesterRequests")
    suspend fun getRequests(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("PageNo") pageNumber: Int, @Query("Lang") lang: Int,
        @Query("CurrentRequests") currentRequests: Int, @Query("RequestID") searchRequestId: Int?
    ): Response<RequestListResp>

    /**
     * Takes the requester's query set plus ShippingLineIDs; as a non-null String that parameter is
     * always in the URL.
     */
    @GET("api/Requests/DriverRequests")
    suspend fun getRequestsForDriver(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("PageNo") pageNumber: Int, @Query("Lang") lang: Int,
        @Query("CurrentRequests") currentRequests: Int, @Query("RequestID") searchRequestId: Int?,
        @Query("ShippingLineIDs") shippingLineIds: String
    ): Response<RequestListResp>

    /**
     * Only the language is sent as a query parameter.
     */
    @GET("api/Requests/ShippingLines")
    suspend fun getShippingLines(
        @Header("Authorization") token: String, @Query("Lang") lang: Int
    ): Response<ShippingLinesResp>

    /**
     * Paired with rejectDriverAssign below, each with its own reply class.
     */
    @POST("api/Requests/AcceptDriverAssign")
    suspend fun acceptDriverAssign(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<AcceptDriverAssignResp>

    /**
     * Decoded into RejectDriverAssignResp.
     */
    @POST("api/Requests/RejectDriverAssign")
    suspend fun rejectDriverAssign(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<RejectDriverAssignResp>

    /**
     * StartDeliveryResp decodes this reply and those of the arrived, end and cancel calls below,
     * four calls in all.
     */
    @POST("api/Requests/StartDelivery")
    suspend fun startDelivery(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<StartDeliveryResp>

    /**
     * The same body and reply types as startDelivery.
     */
    @POST("api/Requests/ArrivedDelivery")
    suspend fun arrivedDelivery(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<StartDeliveryResp>

    /**
     * The same types again; only the path sets which step the server records.
     */
    @POST("api/Requests/EndDelivery")
    suspend fun endDelivery(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<StartDeliveryResp>

    /**
     * Also decoded as StartDeliveryResp.
     */
    @POST("api/Requests/CancelDelivery")
    suspend fun cancelDelivery(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<StartDeliveryResp>

    /**
     * Decoded into StuffingDriverStatusResp.
     */
    @POST("api/Requests/StuffingStatus")
    suspend fun updateStuffingDriverStatus(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<StuffingDriverStatusResp>

    /**
     * Selected by RequestID alone, with Lang for the language.
     */
    @GET("api/Requests/RequestDetails")
    suspend fun getRequestDetails(
        @Header("Authorization") token: String, @Query("RequestID") requestId: Int, @Query("Lang") lang: Int
    ): Response<RequestDetailsResp>

    /**
     * Only BaseResponse is decoded from the reply.
     */
    @POST("api/Requests/CancelRequest")
    suspend fun cancelRequest(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<BaseResponse>

    /**
     * The body map is written as a plain JSON object, not as multipart data.
     */
    @POST("api/Requests/AddDriverBill")
    suspend fun addDriverBills(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DriverAddBillsResp>

    /**
     * Decoded into DriverReportProblemResp.
     */
    @POST("api/Requests/ReportProblem")
    suspend fun reportDriverProblem(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<DriverReportProblemResp>

    /**
     * Takes the same two query parameters as getRequestDetails but decodes into TrackRequestResp.
     */
    @GET("api/Requests/TrackRequest")
    suspend fun getTrackRequestInfo(
        @Header("Authorization") token: String, @Query("RequestID") requestId: Int, @Query("Lang") lang: Int
    ): Response<TrackRequestResp>

    /**
     * Paged by PageNo, which is sent exactly as passed.
     */
    @GET("api/Notifications/List")
    suspend fun getNotification(
        @Header("Authorization") token: String,
        @Query("UserID") userId: Int, @Query("Lang") lang: Int, @Query("PageNo") page: Int
    ): Response<NotificationResp>

    /**
     * Only BaseResponse is decoded from the reply.
     */
    @POST("api/Notifications/DeviceToken")
    suspend fun sendNotificationToken(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<BaseResponse>

    /**
     * The map accepts null values, which the default Gson drops from the JSON, as in updateLang.
     */
    @POST("api/Notifications/AllowNotification")
    suspend fun disableNotification(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any?>
    ): Response<BaseResponse>

    /**
     * Only the language is sent as a query parameter.
     */
    @GET("api/Info/ContactUs")
    suspend fun getContactUsInfo(
        @Header("Authorization") token: String, @Query("Lang") lang: Int
    ): Response<ContactUsResp>

    /**
     * Shares ContactUsResp with getContactUsInfo above.
     */
    @POST("api/Info/ContactMessage")
    suspend fun sendContactMessage(
        @Header("Authorization") token: String, @Body data: HashMap<String, Any>
    ): Response<ContactUsResp>

    /**
     * Takes no Authorization header, so it can be called with no user signed in.
     */
    @GET("api/Info/Page")
    suspend fun getAppInfo(@Query("PageID") pageId: Int, @Query("Lang") lang: Int): Response<AppInfoResp>
}
