/*
 * Turns each server request the view models make into one suspend method. Each method hands a
 * lambda to the repository's call and returns the ApiResult it gives back, so view models never
 * reach the repository or build the bearer value themselves. loginUser, registerUser, verifyUser,
 * resendActivationCode, forgetPassword, resetPassword and getAppInfo send no token; every other
 * method passes token() first. The class keeps no state of its own: the bearer value is rebuilt
 * from GlobalPreferences every time a lambda runs, so methods can be called in any order.
 */
package com.caldeza.services.domain.useCases

import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.repositories.TahweelaDataRepository
import com.caldeza.services.domain.models.ApiResult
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
import javax.inject.Inject

/**
 * What the view models ask of the server. Calls for the signed-in user send the token that the
 * preferences keep with the user.
 */
class TahweelaUseCases @Inject constructor(
    private val tahweelaDataRepository: TahweelaDataRepository,
    private val globalPreferences: GlobalPreferences
) {
    /**
     * Builds "Bearer " plus the stored token. If userData or its token is null, Kotlin's string
     * template writes the word null, so the request goes out as "Bearer null" instead of failing
     * here. Because token() is called inside each lambda, it reflects the stored user at the
     * moment the lambda runs, not when this object was built.
     */
    private fun token() = "Bearer ${globalPreferences.userData?.token}"

    // Account
    suspend fun loginUser(data: HashMap<String, Any?>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { loginUser(data) }

    /**
     * registerUser, verifyUser, resendActivationCode, forgetPassword and resetPassword send no
     * token. Their maps are typed Any rather than Any?, so unlike loginUser's they cannot carry
     * null values.
     */
    suspend fun registerUser(data: HashMap<String, Any>): ApiResult<RegisterResp> =
        tahweelaDataRepository.call { registerUser(data) }

    /**
     * Answers with LoginResp, the same type as loginUser, forgetPassword, resetPassword,
     * changePassword and updateProfileData, so callers read all six results the same way.
     */
    suspend fun verifyUser(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { verifyUser(data) }

    /**
     * Among the account calls only this one answers with the generic BaseResponse.
     * updateDriverLocation, cancelRequest, sendNotificationToken and disableNotification use it
     * too.
     */
    suspend fun resendActivationCode(data: HashMap<String, Any>): ApiResult<BaseResponse> =
        tahweelaDataRepository.call { resendActivationCode(data) }

    suspend fun forgetPassword(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { forgetPassword(data) }

    suspend fun resetPassword(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { resetPassword(data) }

    /**
     * From this call down to getAppInfo, each method passes token() ahead of its own arguments.
     */
    suspend fun changePassword(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { changePassword(token(), data) }

    /**
     * Takes plain ids rather than a map and forwards them after the token in the order userId,
     * userType, lang. All three are Int, so swapping them would still compile.
     */
    suspend fun getProfileData(userId: Int, userType: Int, lang: Int): ApiResult<ProfileDataResp> =
        tahweelaDataRepository.call { getProfileData(token(), userId, userType, lang) }

    suspend fun updateProfileData(data: HashMap<String, Any>): ApiResult<LoginResp> =
        tahweelaDataRepository.call { updateProfileData(token(), data) }

    /**
     * checkUserMobile and changeUserMobile both answer with CheckMobileResp, so a view model can
     * handle either result the same way.
     */
    suspend fun checkUserMobile(data: HashMap<String, Any>): ApiResult<CheckMobileResp> =
        tahweelaDataRepository.call { checkUserMobile(token(), data) }

    suspend fun changeUserMobile(data: HashMap<String, Any>): ApiResult<CheckMobileResp> =
        tahweelaDataRepository.call { changeUserMobile(token(), data) }

    /**
     * The map is HashMap<String, Any?>, so a null value placed in it is forwarded to the
     * repository unchanged.
     */
    suspend fun updateLang(data: HashMap<String, Any?>): ApiResult<UpdateLangResponse> =
        tahweelaDataRepository.call { updateLang(token(), data) }

    // Trucks and drivers
    suspend fun getAllTrucksList(
        userId: Int, roleId: Int, lang: Int, pageNo: Int, truckNo: String
    ): ApiResult<TruckListResp> =
        tahweelaDataRepository.call { getAllTrucksList(token(), userId, roleId, lang, pageNo, truckNo) }

    /**
     * Answers with DeleteTruckResp and nothing else. The truck list is not fetched again here, so
     * a screen that shows the list must call getAllTrucksList itself to see the change.
     */
    suspend fun deleteTruck(data: HashMap<String, Any>): ApiResult<DeleteTruckResp> =
        tahweelaDataRepository.call { deleteTruck(token(), data) }

    /**
     * addNewTruck, editTruck and both change-driver calls all answer with AddTruckResp.
     */
    suspend fun addNewTruck(data: HashMap<String, Any>): ApiResult<AddTruckResp> =
        tahweelaDataRepository.call { addNewTruck(token(), data) }

    suspend fun editTruck(data: HashMap<String, Any>): ApiResult<AddTruckResp> =
        tahweelaDataRepository.call { editTruck(token(), data) }

    /**
     * Unlike addNewTruck and editTruck, the two change-driver calls take maps that may hold null
     * values. The two differ only in the repository method they reach.
     */
    suspend fun changeTruckDriverNewOne(data: HashMap<String, Any?>): ApiResult<AddTruckResp> =
        tahweelaDataRepository.call { changeTruckDriverNewOne(token(), data) }

    suspend fun changeTruckDriverOldOne(data: HashMap<String, Any?>): ApiResult<AddTruckResp> =
        tahweelaDataRepository.call { changeTruckDriverOldOne(token(), data) }

    // Runner tasks
    suspend fun getTasksForRequest(userId: Int, userType: Int, requestId: Int, langID: Int): ApiResult<TasksResp> =
        tahweelaDataRepository.call { getTasksForRequest(token(), userId, userType, requestId, langID) }

    /**
     * Same as getTasksForRequest with taskType added after langID; both answer with TasksResp.
     */
    suspend fun getTasksForRequestByTaskType(
        userId: Int, userType: Int, requestId: Int, langID: Int, taskType: Int
    ): ApiResult<TasksResp> = tahweelaDataRepository.call {
        // Arguments must line up with the repository method's parameter order. All five are Int,
        // so exchanging requestId and langID, for example, would compile and send the wrong
        // values.
        getTasksForRequestByTaskType(token(), userId, userType, requestId, langID, taskType)
    }

    /**
     * reserveTask and updateTask each forward the caller's map untouched, with no checks on its
     * keys.
     */
    suspend fun reserveTask(data: HashMap<String, Any>): ApiResult<ReserveTaskResp> =
        tahweelaDataRepository.call { reserveTask(token(), data) }

    suspend fun updateTask(data: HashMap<String, Any>): ApiResult<UpdateTaskResp> =
        tahweelaDataRepository.call { updateTask(token(), data) }

    /**
     * assignDrivers and assignTrucks, the next method, both answer with AssignDriversResp.
     */
    suspend fun assignDrivers(data: HashMap<String, Any>): ApiResult<AssignDriversResp> =
        tahweelaDataRepository.call { assignDrivers(token(), data) }

    suspend fun assignTrucks(data: HashMap<String, Any>): ApiResult<AssignDriversResp> =
        tahweelaDataRepository.call { assignTrucks(token(), data) }

    /**
     * assignRunner has its own answer type, AssignRunnerResp, unlike the two assign calls above
     * it.
     */
    suspend fun assignRunner(data: HashMap<String, Any>): ApiResult<AssignRunnerResp> =
        tahweelaDataRepository.call { assignRunner(token(), data) }

    /**
     * acceptHelpForRunner and rejectHelpForRunner take the same kind of map but answer with
     * separate types, AcceptHelpTaskResp and RejectHelpTaskResp.
     */
    suspend fun acceptHelpForRunner(data: HashMap<String, Any>): ApiResult<AcceptHelpTaskResp> =
        tahweelaDataRepository.call { acceptHelpForRunner(token(), data) }

    suspend fun rejectHelpForRunner(data: HashMap<String, Any>): ApiResult<RejectHelpTaskResp> =
        tahweelaDataRepository.call { rejectHelpForRunner(token(), data) }

    suspend fun deleteDriverFromAssign(data: HashMap<String, Any>): ApiResult<DeleteDriverAssignResp> =
        tahweelaDataRepository.call { deleteDriverFromAssign(token(), data) }

    /**
     * deleteTruckFromAssign reuses DeleteDriverAssignResp, the answer type of
     * deleteDriverFromAssign.
     */
    suspend fun deleteTruckFromAssign(data: HashMap<String, Any>): ApiResult<DeleteDriverAssignResp> =
        tahweelaDataRepository.call { deleteTruckFromAssign(token(), data) }

    /**
     * Whatever the map holds is passed on unchanged; this method does not encode or check it.
     */
    suspend fun addContainerImageTask(data: HashMap<String, Any>): ApiResult<AddContainerImageResp> =
        tahweelaDataRepository.call { addContainerImageTask(token(), data) }

    // Requester master data
    suspend fun getBillingPartyListForRequester(userID: Int, lang: Int): ApiResult<PriceOwnerListResp> =
        tahweelaDataRepository.call { getBillingPartyListForRequester(token(), userID, lang) }

    /**
     * Billing parties reuse the price-owner types: PriceOwnerListResp for the list and
     * AddPriceOwnerResp for add and edit. Their maps may hold null values.
     */
    suspend fun addBillingParty(data: HashMap<String, Any?>): ApiResult<AddPriceOwnerResp> =
        tahweelaDataRepository.call { addBillingParty(token(), data) }

    suspend fun editBillingParty(data: HashMap<String, Any?>): ApiResult<AddPriceOwnerResp> =
        tahweelaDataRepository.call { editBillingParty(token(), data) }

    /**
     * Takes userID and id as two separate Ints and forwards them in that order; a swap would
     * compile unnoticed. The price-owner and shipper-consignee calls below share this shape and
     * these answer types.
     */
    suspend fun activateBillingPartyForRequester(userID: Int, id: Int, lang: Int): ApiResult<ActivatePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { activateBillingPartyForRequester(token(), userID, id, lang) }

    suspend fun deactivateBillingPartyForRequester(userID: Int, id: Int, lang: Int): ApiResult<DeActivatePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { deactivateBillingPartyForRequester(token(), userID, id, lang) }

    suspend fun deleteBillingPartyForRequester(userID: Int, id: Int, lang: Int): ApiResult<DeletePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { deleteBillingPartyForRequester(token(), userID, id, lang) }

    /**
     * Same parameters and answer type as getBillingPartyListForRequester; only the repository
     * method differs.
     */
    suspend fun getPriceOwnersListForRequester(userID: Int, lang: Int): ApiResult<PriceOwnerListResp> =
        tahweelaDataRepository.call { getPriceOwnersListForRequester(token(), userID, lang) }

    suspend fun addPriceOwner(data: HashMap<String, Any?>): ApiResult<AddPriceOwnerResp> =
        tahweelaDataRepository.call { addPriceOwner(token(), data) }

    suspend fun editPriceOwner(data: HashMap<String, Any?>): ApiResult<AddPriceOwnerResp> =
        tahweelaDataRepository.call { editPriceOwner(token(), data) }

    suspend fun activatePriceOwnerForRequester(userID: Int, id: Int, lang: Int): ApiResult<ActivatePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { activatePriceOwnerForRequester(token(), userID, id, lang) }

    suspend fun deactivatePriceOwnerForRequester(userID: Int, id: Int, lang: Int): ApiResult<DeActivatePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { deactivatePriceOwnerForRequester(token(), userID, id, lang) }

    suspend fun deletePriceOwnerForRequester(userID: Int, id: Int, lang: Int): ApiResult<DeletePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { deletePriceOwnerForRequester(token(), userID, id, lang) }

    /**
     * Takes priceOwnerID and no user id, yet still answers with PriceOwnerListResp.
     */
    suspend fun getShipperAndConsigneeListForRequester(priceOwnerID: Int, lang: Int): ApiResult<PriceOwnerListResp> =
        tahweelaDataRepository.call { getShipperAndConsigneeListForRequester(token(), priceOwnerID, lang) }

    suspend fun addShipperAndConsignee(data: HashMap<String, Any?>): ApiResult<AddPriceOwnerResp> =
        tahweelaDataRepository.call { addShipperAndConsignee(token(), data) }

    suspend fun editShipperAndConsignee(data: HashMap<String, Any?>): ApiResult<AddPriceOwnerResp> =
        tahweelaDataRepository.call { editShipperAndConsignee(token(), data) }

    suspend fun activateShipperAndConsigneeForRequester(userID: Int, id: Int, lang: Int): ApiResult<ActivatePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { activateShipperAndConsigneeForRequester(token(), userID, id, lang) }

    suspend fun deactivateShipperAndConsigneeForRequester(userID: Int, id: Int, lang: Int): ApiResult<DeActivatePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { deactivateShipperAndConsigneeForRequester(token(), userID, id, lang) }

    suspend fun deleteShipperAndConsigneeForRequester(userID: Int, id: Int, lang: Int): ApiResult<DeletePriceOwnerRequesterResp> =
        tahweelaDataRepository.call { deleteShipperAndConsigneeForRequester(token(), userID, id, lang) }

    /**
     * Answers with UsersListResp, whose usersList is typed as a non-null List.
     */
    suspend fun getUsersListForRequester(userID: Int, lang: Int): ApiResult<UsersListResp> =
        tahweelaDataRepository.call { getUsersListForRequester(token(), userID, lang) }

    /**
     * addUserForRequester and editUserForRequester share AddedUserResp, and their maps cannot hold
     * null values.
     */
    suspend fun addUserForRequester(data: HashMap<String, Any>): ApiResult<AddedUserResp> =
        tahweelaDataRepository.call { addUserForRequester(token(), data) }

    suspend fun editUserForRequester(data: HashMap<String, Any>): ApiResult<AddedUserResp> =
        tahweelaDataRepository.call { editUserForRequester(token(), data) }

    /**
     * Unlike the price-owner calls, this takes a single userID and no separate id. Activate,
     * deactivate and delete each answer with their own type.
     */
    suspend fun activateUserForRequester(userID: Int, lang: Int): ApiResult<ActivateUserRequesterResp> =
        tahweelaDataRepository.call { activateUserForRequester(token(), userID, lang) }

    suspend fun deactivateUserForRequester(userID: Int, lang: Int): ApiResult<DeactivateUserRequesterResp> =
        tahweelaDataRepository.call { deactivateUserForRequester(token(), userID, lang) }

    suspend fun deleteUserForRequester(userID: Int, lang: Int): ApiResult<DeleteUserRequesterResp> =
        tahweelaDataRepository.call { deleteUserForRequester(token(), userID, lang) }

    // Add request
    suspend fun getExportLkps(userId: Int, requestType: Int, lang: Int): ApiResult<LkpsExportResp> =
        tahweelaDataRepository.call { getExportLkps(token(), userId, requestType, lang) }

    /**
     * Takes priceOwnerId like getShipperAndConsigneeListForRequester but answers with
     * ConsigneeShippersResp.
     */
    suspend fun getCosigneeShippersLkps(priceOwnerId: Int, lang: Int): ApiResult<ConsigneeShippersResp> =
        tahweelaDataRepository.call { getCosigneeShippersLkps(token(), priceOwnerId, lang) }

    suspend fun getEstimatedCostForRequest(
        userId: Int, requestType: Int, containerType: Int, gatewayPort: Int,
        quantity: Int, lang: Int, priceOwnerId: Int, destinationId: Int
    ): ApiResult<EstimatedCostResp> = tahweelaDataRepository.call {
        // Forwards eight Ints after the token in declared order: userId, requestType,
        // containerType, gatewayPort, quantity, lang, priceOwnerId, destinationId. Note that lang
        // sits between quantity and priceOwnerId; because every value is Int, the compiler would
        // not catch a misplaced one.
        getEstimatedCostForRequest(
            token(), userId, requestType, containerType, gatewayPort, quantity, lang, priceOwnerId, destinationId
        )
    }

    /**
     * addRequest and editRequest, the next method, share RequestAddedResp.
     */
    suspend fun addRequest(data: HashMap<String, Any>): ApiResult<RequestAddedResp> =
        tahweelaDataRepository.call { addRequest(token(), data) }

    suspend fun editRequest(data: HashMap<String, Any>): ApiResult<RequestAddedResp> =
        tahweelaDataRepository.call { editRequest(token(), data) }

    // Driver status, driver location and dashboard
    suspend fun getDriverStatusLkps(
        userId: Int, requestType: Int, lang: Int
    ): ApiResult<LkpsExportResp> =
        tahweelaDataRepository.call { getDriverStatusLkps(token(), userId, requestType, lang) }

    /**
     * getDriverStatusLkps above reuses LkpsExportResp, the type getExportLkps returns.
     * updateDriverStatus answers with its own DriverUpdateStatusResp.
     */
    suspend fun updateDriverStatus(
        data: HashMap<String, Any>
    ): ApiResult<DriverUpdateStatusResp> =
        tahweelaDataRepository.call { updateDriverStatus(token(), data) }

    /**
     * Rebuilds the bearer value on every call, so an update sent while no user is stored goes out
     * as "Bearer null".
     */
    suspend fun updateDriverLocation(data: HashMap<String, Any>): ApiResult<BaseResponse> =
        tahweelaDataRepository.call { updateDriverLocation(token(), data) }

    /**
     * dateFrom and dateTo are passed as Strings without parsing or checking here, so their format
     * is whatever the caller builds.
     */
    suspend fun getDashboardDAta(
        userId: Int, lang: Int, sortType: Int, dateFrom: String, dateTo: String
    ): ApiResult<DashBoardResp> =
        tahweelaDataRepository.call { getDashboardDAta(token(), userId, lang, sortType, dateFrom, dateTo) }

    // Requests, details, tracking, notifications, contact, app info
    suspend fun getRequestsByType(
        userId: Int, userType: Int, pageNumber: Int, lang: Int, currentRequests: Int,
        searchRequestId: Int?, shippingLineIds: String
    ): ApiResult<RequestListResp> = tahweelaDataRepository.call {
        // searchRequestId is Int? and is forwarded as is, null included. shippingLineIds is one
        // String, so several ids would have to be packed into it by the caller.
        getRequestsByType(token(), userId, userType, pageNumber, lang, currentRequests, searchRequestId, shippingLineIds)
    }

    /**
     * Same as getRequestsByType but without userType and shippingLineIds.
     */
    suspend fun getRequests(
        userId: Int, pageNumber: Int, lang: Int, currentRequests: Int, searchRequestId: Int?
    ): ApiResult<RequestListResp> = tahweelaDataRepository.call {
        getRequests(token(), userId, pageNumber, lang, currentRequests, searchRequestId)
    }

    /**
     * Same as getRequestsByType but without userType.
     */
    suspend fun getRequestsForDriver(
        userId: Int, pageNumber: Int, lang: Int, currentRequests: Int, searchRequestId: Int?,
        shippingLineIds: String
    ): ApiResult<RequestListResp> = tahweelaDataRepository.call {
        getRequestsForDriver(token(), userId, pageNumber, lang, currentRequests, searchRequestId, shippingLineIds)
    }

    /**
     * Takes only lang besides the token.
     */
    suspend fun getShippingLines(lang: Int): ApiResult<ShippingLinesResp> =
        tahweelaDataRepository.call { getShippingLines(token(), lang) }

    /**
     * acceptDriverAssign and rejectDriverAssign answer with separate types, AcceptDriverAssignResp
     * and RejectDriverAssignResp.
     */
    suspend fun acceptDriverAssign(data: HashMap<String, Any>): ApiResult<AcceptDriverAssignResp> =
        tahweelaDataRepository.call { acceptDriverAssign(token(), data) }

    suspend fun rejectDriverAssign(data: HashMap<String, Any>): ApiResult<RejectDriverAssignResp> =
        tahweelaDataRepository.call { rejectDriverAssign(token(), data) }

    /**
     * startDelivery, arrivedDelivery, endDelivery and cancelDelivery all answer with
     * StartDeliveryResp and differ only in the repository method. This class enforces no order
     * among them.
     */
    suspend fun startDelivery(data: HashMap<String, Any>): ApiResult<StartDeliveryResp> =
        tahweelaDataRepository.call { startDelivery(token(), data) }

    suspend fun arrivedDelivery(data: HashMap<String, Any>): ApiResult<StartDeliveryResp> =
        tahweelaDataRepository.call { arrivedDelivery(token(), data) }

    suspend fun endDelivery(data: HashMap<String, Any>): ApiResult<StartDeliveryResp> =
        tahweelaDataRepository.call { endDelivery(token(), data) }

    suspend fun cancelDelivery(data: HashMap<String, Any>): ApiResult<StartDeliveryResp> =
        tahweelaDataRepository.call { cancelDelivery(token(), data) }

    /**
     * Answers with StuffingDriverStatusResp rather than the delivery type above.
     */
    suspend fun updateStuffingDriverStatus(data: HashMap<String, Any>): ApiResult<StuffingDriverStatusResp> =
        tahweelaDataRepository.call { updateStuffingDriverStatus(token(), data) }

    /**
     * Takes only requestId and lang, no user id, besides the token.
     */
    suspend fun getRequestDetails(requestId: Int, lang: Int): ApiResult<RequestDetailsResp> =
        tahweelaDataRepository.call { getRequestDetails(token(), requestId, lang) }

    suspend fun cancelRequest(data: HashMap<String, Any>): ApiResult<BaseResponse> =
        tahweelaDataRepository.call { cancelRequest(token(), data) }

    /**
     * addDriverBills and reportDriverProblem, the next method, each forward the caller's map
     * unchanged and answer with their own types.
     */
    suspend fun addDriverBills(data: HashMap<String, Any>): ApiResult<DriverAddBillsResp> =
        tahweelaDataRepository.call { addDriverBills(token(), data) }

    suspend fun reportDriverProblem(data: HashMap<String, Any>): ApiResult<DriverReportProblemResp> =
        tahweelaDataRepository.call { reportDriverProblem(token(), data) }

    /**
     * Like getRequestDetails, takes only requestId and lang besides the token.
     */
    suspend fun getTrackRequestInfo(requestId: Int, lang: Int): ApiResult<TrackRequestResp> =
        tahweelaDataRepository.call { getTrackRequestInfo(token(), requestId, lang) }

    /**
     * page is passed as is; this class keeps no record of which pages were fetched.
     */
    suspend fun getNotification(userId: Int, lang: Int, page: Int): ApiResult<NotificationResp> =
        tahweelaDataRepository.call { getNotification(token(), userId, lang, page) }

    suspend fun sendNotificationToken(data: HashMap<String, Any>): ApiResult<BaseResponse> =
        tahweelaDataRepository.call { sendNotificationToken(token(), data) }

    /**
     * The map may hold null values, unlike sendNotificationToken's.
     */
    suspend fun disableNotification(data: HashMap<String, Any?>): ApiResult<BaseResponse> =
        tahweelaDataRepository.call { disableNotification(token(), data) }

    /**
     * getContactUsInfo and sendContactMessage both answer with ContactUsResp; ContactUsViewModel
     * tells them apart by setting addMessage.
     */
    suspend fun getContactUsInfo(lang: Int): ApiResult<ContactUsResp> =
        tahweelaDataRepository.call { getContactUsInfo(token(), lang) }

    suspend fun sendContactMessage(data: HashMap<String, Any>): ApiResult<ContactUsResp> =
        tahweelaDataRepository.call { sendContactMessage(token(), data) }

    /**
     * The only call after the account block that sends no token, so it does not depend on a stored
     * user. pageId is forwarded unchanged.
     */
    suspend fun getAppInfo(pageId: Int, lang: Int): ApiResult<AppInfoResp> =
        tahweelaDataRepository.call { getAppInfo(pageId, lang) }
}
