package com.caldeza.services.domain.useCases

import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.repositories.TahweelaDataRepository
import com.caldeza.services.domain.models.ApiResult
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
    suspend fun getTasksForRequest(userId: Int, userType: Int, requestId: Int, langID: Int): ApiResult<TasksResp> =
        tahweelaDataRepository.call { getTasksForRequest(token(), userId, userType, requestId, langID) }

    suspend fun getTasksForRequestByTaskType(
        userId: Int, userType: Int, requestId: Int, langID: Int, taskType: Int
    ): ApiResult<TasksResp> = tahweelaDataRepository.call {
        getTasksForRequestByTaskType(token(), userId, userType, requestId, langID, taskType)
    }

    suspend fun reserveTask(data: HashMap<String, Any>): ApiResult<ReserveTaskResp> =
        tahweelaDataRepository.call { reserveTask(token(), data) }

    suspend fun updateTask(data: HashMap<String, Any>): ApiResult<UpdateTaskResp> =
        tahweelaDataRepository.call { updateTask(token(), data) }

    suspend fun assignDrivers(data: HashMap<String, Any>): ApiResult<AssignDriversResp> =
        tahweelaDataRepository.call { assignDrivers(token(), data) }

    suspend fun assignTrucks(data: HashMap<String, Any>): ApiResult<AssignDriversResp> =
        tahweelaDataRepository.call { assignTrucks(token(), data) }

    suspend fun assignRunner(data: HashMap<String, Any>): ApiResult<AssignRunnerResp> =
        tahweelaDataRepository.call { assignRunner(token(), data) }

    suspend fun acceptHelpForRunner(data: HashMap<String, Any>): ApiResult<AcceptHelpTaskResp> =
        tahweelaDataRepository.call { acceptHelpForRunner(token(), data) }

    suspend fun rejectHelpForRunner(data: HashMap<String, Any>): ApiResult<RejectHelpTaskResp> =
        tahweelaDataRepository.call { rejectHelpForRunner(token(), data) }

    suspend fun deleteDriverFromAssign(data: HashMap<String, Any>): ApiResult<DeleteDriverAssignResp> =
        tahweelaDataRepository.call { deleteDriverFromAssign(token(), data) }

    suspend fun deleteTruckFromAssign(data: HashMap<String, Any>): ApiResult<DeleteDriverAssignResp> =
        tahweelaDataRepository.call { deleteTruckFromAssign(token(), data) }

    suspend fun addContainerImageTask(data: HashMap<String, Any>): ApiResult<AddContainerImageResp> =
        tahweelaDataRepository.call { addContainerImageTask(token(), data) }

    // Requester master data

    // Add request

    // Driver status, driver location and dashboard

    // Requests, details, tracking, notifications, contact, app info
}
