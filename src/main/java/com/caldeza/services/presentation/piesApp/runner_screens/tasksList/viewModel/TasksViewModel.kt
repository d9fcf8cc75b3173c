/*
 * Runs the task operations for the runner task screens: fetching tasks for a request, reserving
 * and updating tasks, assigning or removing drivers, trucks and runners, answering help requests
 * and uploading container images. Each public method builds its arguments or a string-keyed
 * request map and posts a loading state to tasksMainObserver on the calling thread. It then runs
 * the matching TahweelaUseCases call on Dispatchers.IO. When that call returns status 3, the
 * method calls getAuthorization from BaseViewModel and retries once only if that returns 1;
 * otherwise it posts an error. Every final result is set back on the main thread, so all
 * operations share one LiveData.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel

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
 * Hilt supplies the use-case facade and GlobalPreferences; in this class globalPreferences is only
 * ever handed to getAuthorization.
 */
@HiltViewModel
class TasksViewModel @Inject constructor(private val tahweelaUseCases: TahweelaUseCases,
                                         private val globalPreferences: GlobalPreferences) : BaseViewModel() {
    /**
     * Single stream for every operation here: each call sets loading and later its own result.
     * With two overlapping calls, the value left is whichever finished last, so a screen that
     * needs to know which operation answered must track what it called.
     */
    var tasksMainObserver = MutableLiveData<ApiResult<Any>>()

    fun getTasksForRequest(userId: Int, userType: Int, requestId: Int, langID: Int) {
        // Assigning value directly needs the main thread, so this method, like every other public
        // method here, must be called from the main thread.
        tasksMainObserver.value = ApiResult.loading()
        // Each call keeps its own result in mainData and posts it to the shared tasksMainObserver,
        // so overlapping calls never check or post another call's result.
        viewModelScope.launch(Dispatchers.IO) {
            // Declared var because a status-3 result is replaced below, either by a retry result
            // or by an error.
            var mainData = tahweelaUseCases.getTasksForRequest(userId, userType, requestId, langID)
            //Case token expiration
            if (mainData.status == 3) {
                // Only the Int returned by getAuthorization decides the next step here.
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                // Example: first result status 3 and getAuthorization returns 1, so the same
                // request is sent again and its result is posted as it comes, even if it is status
                // 3 again, since there is no second retry. A return of -9 posts error code -9 with
                // an empty message and null data, and any other return, such as 0, posts error
                // code -1.
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.getTasksForRequest(userId, userType, requestId, langID)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    /**
     * Same flow as getTasksForRequest, with taskType passed to the use case on both the first
     * attempt and the retry.
     */
    fun getTasksForRequestByTaskType(userId: Int, userType: Int, requestId: Int, langID: Int, taskType: Int) {
        println("hhhh $userId $userType $requestId $taskType")
        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            var mainData = tahweelaUseCases.getTasksForRequestByTaskType(userId, userType, requestId, langID, taskType)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.getTasksForRequestByTaskType(userId, userType, requestId, langID, taskType)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }

    }

    fun reserveTask(runnerId: Int, taskId: Int, langApiID: Int) {
        // The map is built once before launch, so the retry after status 3 sends exactly the same
        // body as the first attempt.
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("RunnerID", runnerId)
        jsonObject.put("TaskID", taskId)
        // Lang carries langApiID as given; no value is checked here.
        jsonObject.put("Lang", langApiID)

        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            var mainData = tahweelaUseCases.reserveTask(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.reserveTask(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun updateTask(
        userID: Int, taskId: Int, taskType: Int, fileBase64: String?, fileExtension: String?
        , taskStatus: Int, langApiID: Int, note: String
    ) {
        // Fields are added one by one; only the two attachment fields are conditional.
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("RunnerID", userID)
        jsonObject.put("TaskID", taskId)
        jsonObject.put("TaskType", taskType)
        // The map's value type is non-null Any, so missing attachment parts are left out of the
        // body rather than sent as null. Each check is independent: a null fileBase64 with a
        // non-null fileExtension still sends the extension alone.
        if (fileBase64 != null) {
            jsonObject.put("AttachFile", fileBase64)
        }
        if (fileExtension != null) {
            jsonObject.put("AttachFileExtension", fileExtension)
        }
        jsonObject.put("Status", taskStatus)
        jsonObject.put("Lang", langApiID)
        // Notes is always sent, an empty string included.
        jsonObject.put("Notes", note)

        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Same status-3 handling as getTasksForRequest, reusing the same map for the retry.
            var mainData = tahweelaUseCases.updateTask(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.updateTask(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun assignDriver(userId: Int, taskID: Int, driverIdList: List<Int>, lang: Int) {
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("RunnerID", userId)
        jsonObject.put("TaskID", taskID)
        jsonObject.put("Lang", lang)
        // The whole id list goes in one request; an empty list is not filtered out and is sent as
        // it is.
        jsonObject.put("DriversIDs", driverIdList)
        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // The use-case method is assignDrivers, plural, matching the list-valued DriversIDs
            // field.
            var mainData = tahweelaUseCases.assignDrivers(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.assignDrivers(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun assignTrucks(userId: Int, taskID: Int, trucksIdList: List<Int>, lang: Int) {
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("RunnerID", userId)
        jsonObject.put("TaskID", taskID)
        jsonObject.put("Lang", lang)
        // As in assignDriver, all truck ids travel together in one request and an empty list is
        // still sent.
        jsonObject.put("TrucksIDs", trucksIdList)
        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            var mainData = tahweelaUseCases.assignTrucks(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.assignTrucks(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun assignRunner(userId: Int, taskID: Int, assignedRunnerID: Int, numberOfHelp: Int, lang: Int) {
        val jsonObject = HashMap<String, Any>()
        // Unlike reserveTask and updateTask, CurrentUser holds the caller's userId while RunnerID
        // holds assignedRunnerID, so swapping these two arguments would assign the wrong runner.
        jsonObject.put("CurrentUser", userId)
        jsonObject.put("RunnerID", assignedRunnerID)
        jsonObject.put("TaskID", taskID)
        // numberOfHelp is passed through unchecked; zero or negative values reach the use case as
        // they are.
        jsonObject.put("Number", numberOfHelp)
        jsonObject.put("Lang", lang)
        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            var mainData = tahweelaUseCases.assignRunner(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.assignRunner(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun acceptRunnerHelp(userId: Int, taskID: Int, lang: Int) {
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("RunnerID", userId)
        jsonObject.put("TaskID", taskID)
        jsonObject.put("Lang", lang)
        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // acceptHelpForRunner gets the same three-key map that rejectRunnerHelp builds; only
            // the use-case call differs.
            var mainData = tahweelaUseCases.acceptHelpForRunner(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.acceptHelpForRunner(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun rejectRunnerHelp(userId: Int, taskID: Int, lang: Int) {
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("RunnerID", userId)
        jsonObject.put("TaskID", taskID)
        jsonObject.put("Lang", lang)
        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Mirrors acceptRunnerHelp field for field; the choice of rejectHelpForRunner is the
            // only difference.
            var mainData = tahweelaUseCases.rejectHelpForRunner(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.rejectHelpForRunner(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun deleteAssignDriver(userId: Int, taskID: Int, driverId:Int, lang: Int) {
        val jsonObject = HashMap<String, Any>()
        // Here the caller's id goes under CurrentUser, not RunnerID, and one DriverID is sent per
        // call, so removing several drivers takes several calls, each replacing the observer
        // value.
        jsonObject.put("CurrentUser", userId)
        jsonObject.put("TaskID", taskID)
        jsonObject.put("Lang", lang)
        jsonObject.put("DriverID", driverId)

        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            var mainData = tahweelaUseCases.deleteDriverFromAssign(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.deleteDriverFromAssign(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    fun deleteTruckDriver(userId: Int, taskID: Int, truckId:Int, lang: Int) {
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("CurrentUser", userId)
        jsonObject.put("TaskID", taskID)
        jsonObject.put("Lang", lang)
        // A single TruckID is sent, and the request goes to deleteTruckFromAssign.
        jsonObject.put("TruckID", truckId)

        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            var mainData = tahweelaUseCases.deleteTruckFromAssign(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.deleteTruckFromAssign(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }

    /**
     * imageExtension is sent as the attachment extension.
     */
    fun addContainerImage(
        userId: Int,
        taskId: Int,
        imageBase64: String,
        imageExtension: String,
        note: String,
        lang: Int, picID: Int?, containerNumber: String
    ) {
        // Required fields go in unconditionally; attachment and PicID depend on the arguments.
        val jsonObject = HashMap<String, Any>()
        jsonObject.put("RunnerID", userId)
        jsonObject.put("TaskID", taskId)
        // Only a non-empty imageBase64 adds AttachFile and AttachFileExtension, together; with an
        // empty string the body carries neither key, even when imageExtension is set.
        if (imageBase64 != "") {
            jsonObject.put("AttachFile", imageBase64)
            jsonObject.put("AttachFileExtension", imageExtension)
        }
        jsonObject.put("Notes", note)
        jsonObject.put("Lang", lang)
        // ContainerNumber and Notes are always sent, even when no image is attached.
        jsonObject.put("ContainerNumber", containerNumber)
        // PicID is optional: a null picID leaves the key out of the body entirely.
        if (picID != null) {
            jsonObject.put("PicID", picID)
        }

        tasksMainObserver.value = ApiResult.loading()
        viewModelScope.launch(Dispatchers.IO) {
            // Same status-3 handling as the other operations; the retry resends this map,
            // including any image data it holds.
            var mainData = tahweelaUseCases.addContainerImageTask(jsonObject)
            //Case token expiration
            if (mainData.status == 3) {
                val response = getAuthorization(tahweelaUseCases, globalPreferences)
                mainData = when (response) {
                    -9 ->
                        ApiResult.error("", -9, null)
                    1 -> {
                        tahweelaUseCases.addContainerImageTask(jsonObject)
                    }
                    else -> ApiResult.error("", -1, null)
                }
            }
            //end case

            withContext(Dispatchers.Main) { tasksMainObserver.value = mainData }
        }
    }
}
