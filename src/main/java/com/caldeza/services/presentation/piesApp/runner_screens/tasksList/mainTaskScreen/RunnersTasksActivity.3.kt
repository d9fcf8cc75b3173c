package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.AcceptHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.RejectHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.deleteDriverAssignResp.DeleteDriverAssignResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RunnersTasksActivity : AppCompatActivity(), PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded,
    SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected, AssignRunnerDialog.SetOnAssignRunner,
    AssignedTrucksAdapter.SetOnDeleteTruck {

    //data variables
    private var mainTasksMainModel: TaskMainModel? =null

    // 1: release letter, 2: assign drivers, 3: container pictures, 4: export statement
    private var taskType = 0
    /**
     * Base64 content of a chosen release letter, waiting to be sent. It is emptied only after a
     * successful update that returns a task.
     */
    private var releaseLetterFileBase64 = ""
    private var releaseLetterFileExtension = ""
    /**
     * Same as the release letter fields, for the export statement (task type 4).
     */
    private var exportStatementFileBase64 = ""
    private var exportStatementFileExtension = ""

    //Handel API Resp
    private fun handelAcceptRunnerHelp(acceptHelpTaskResp: AcceptHelpTaskResp) {
        // The response does not say which task it belongs to, so taskType decides which sub-model
        // it is merged into. Set taskType before the request, or the result lands on the wrong
        // task.
        when (taskType) {
            // A release letter has no runner help, so an accept result is ignored here, even a
            // failure.
            1 -> {}
            2 -> {
                if (acceptHelpTaskResp.status == 1) {
                    // If status is 1 but the task or the sub-model is null, nothing is merged or
                    // redrawn and no toast is shown.
                    mainTasksMainModel?.let { taskMainModel ->
                        acceptHelpTaskResp.task?.let { task ->
                            taskMainModel.assignDriverTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                driversList = task.driversList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                // The response field is isSubRunner while the model field is
                                // subRunner.
                                subRunner = task.isSubRunner
                            }?.also {
                                // apply returns the same sub-model, so the screen is redrawn from
                                // the merged object. It is skipped when assignDriverTaskModel is
                                // null.
                                setUpAssignDriversTaskData(it)
                            }
                        }
                    }
                } else {
                    toastShort(acceptHelpTaskResp.message, this)
                }
            }
            3 -> {
                if (acceptHelpTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        acceptHelpTaskResp.task?.let { task ->
                            taskMainModel.containerPicturesTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                containersPicturesList = task.containersPicturesList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                subRunner = task.isSubRunner
                            }?.also {
                                setUpContainerImagesTaskData(it)
                            }
                        }
                    }
                } else {
                    toastShort(acceptHelpTaskResp.message, this)
                }
            }
        }

    }

    /**
     * A rejection is not merged. After success the whole screen is reloaded through onRefresh, so
     * no local state is patched.
     */
    private fun handelRejectRunnerHelp(rejectHelpTaskResp: RejectHelpTaskResp) {
        when (taskType) {
            // Type 1 ignores reject results, including failures, so no toast is shown.
            1 -> {}
            2 -> {
                if (rejectHelpTaskResp.status==1){
                  onRefresh()
                }else{
                    toastShort(rejectHelpTaskResp.message,this)
                }
            }
            3 -> {
                if (rejectHelpTaskResp.status==1){
                    onRefresh()
                }else{
                    toastShort(rejectHelpTaskResp.message,this)
                }

            }
        }
    }

    /**
     * This does not look at taskType: a deleted driver assignment always updates
     * assignDriverTaskModel. waitReply and subRunner are left as they were, unlike the accept
     * path.
     */
    private fun handelDeleteDriverAssign(deleteDriverAssignResp: DeleteDriverAssignResp) {
        if (deleteDriverAssignResp.status == 1) {
            mainTasksMainModel?.let { taskMainModel ->
                deleteDriverAssignResp.task?.let { task ->
                    taskMainModel.assignDriverTaskModel?.apply {
                        status = task.status
                        statusText = task.statusText
                        driversList = task.driversList
                        supportRunnersList = task.supportRunnersList
                    }?.also {
                        setUpAssignDriversTaskData(it)
                    }
                }
            }

        } else {
            toastShort(deleteDriverAssignResp.message, this)
        }

    }

    /**
     * Status 1 means success. Every other value only shows the server message and leaves the model
     * unchanged.
     */
    private fun handelUpdateTask(updateTaskResp: UpdateTaskResp) {
        when (taskType) {
            1 -> {
                if (updateTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        updateTaskResp.task?.let { task ->
                            taskMainModel.releaseLetterTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                attachFile = task.attachFile
                                attachFileExtension = task.attachFileExtension
                                notes = task.notes
                            }?.also {
                                setUpReleaseLetterData(it)
                            }
                            // The pending upload is cleared only when both the main model and the
                            // returned task are non-null. If either is null, the old base64 and
                            // extension stay set and would be sent again on the next update.
                            releaseLetterFileBase64 = ""
                            releaseLetterFileExtension = ""
                        }
                    }
                    // The message is shown on success too, even when the task was null and nothing
                    // was redrawn.
                    toastShort(updateTaskResp.message, this)
                } else {
                    toastShort(updateTaskResp.message, this)
                }
            }
            2 -> {
                if (updateTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        updateTaskResp.task?.let { task ->
                            taskMainModel.assignDriverTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                driversList = task.driversList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                subRunner = task.isSubRunner
                                // Only the driver task takes notes from the response here. The
                                // container pictures branch leaves its notes as they were.
                                notes = task.notes
                            }?.also {
                                setUpAssignDriversTaskData(it)
                            }
                        }
                    }
                    toastShort(updateTaskResp.message, this)
                } else {
                    toastShort(updateTaskResp.message, this)
                }

            }
            3 -> {
                if (updateTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        updateTaskResp.task?.let { task ->
                            taskMainModel.containerPicturesTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                // The server's list replaces the local container pictures list as
                                // a whole; the two are not merged.
                                containersPicturesList = task.containersPicturesList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                subRunner = task.isSubRunner
                            }?.also {
                                setUpContainerImagesTaskData(it)
                            }
                        }
                    }
                    toastShort(updateTaskResp.message, this)
                } else {
                    toastShort(updateTaskResp.message, this)
                }

            }
            // Export statement (type 4) appears only in update handling. Accept and reject do
            // nothing for it.
            4 -> {
                if (updateTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        updateTaskResp.task?.let { task ->
                            taskMainModel.exportStatementTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                attachFile = task.attachFile
                                attachFileExtension = task.attachFileExtension
                                notes = task.notes
                            }?.also {
                                setUpExportStatementData(it)
                            }
                            // Same rule as the release letter: the export statement file is kept
                            // unless the response carries a task and a main model is loaded.
                            exportStatementFileBase64 = ""
                            exportStatementFileExtension = ""
                        }
                    }
                    toastShort(updateTaskResp.message, this)
                } else {
                    toastShort(updateTaskResp.message, this)
                }

            }
        }

    }


}
