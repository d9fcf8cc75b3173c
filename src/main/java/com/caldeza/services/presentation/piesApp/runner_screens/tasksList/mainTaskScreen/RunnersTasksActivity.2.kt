package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignDriverResp.AssignDriversResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignRunnerResp.AssignRunnerResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RunnersTasksActivity : Hilt_RunnersTasksActivity(), PickImageMethodsDialog.OnAttachedImageMethodSelected, SetOnContainersImagesTaskUploaded, SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected, AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck {

    private var getTaskList = false
    private var taskType = 0

    // 1 = assign drivers task, anything else = container pictures task
    private var taskTypeOfAssignRunner = 0

    private var mainTasksMainModel: TaskMainModel? = null

    private var assignDriversDialog: AssignDriversDialog? = null

    private var assignRunnerDialog: AssignRunnerDialog? = null

    companion object {
        private const val TASK_TYPE_RELEASE_LETTER = 1
        private const val TASK_TYPE_ASSIGN_DRIVERS = 2
        private const val TASK_TYPE_CONTAINER_IMAGES = 3
        private const val TASK_TYPE_EXPORT_STATEMENT = 4

    }

    private fun handelTasksList(apiResult: TasksResp) {
        // The flag is cleared before the status check, so failed responses also allow a new list
        // request.
        getTaskList = false
        if (apiResult.status == 1) {
            // A successful response with a null taskMainModel leaves every container as it was,
            // shows no error, and keeps the previous cached model.
            apiResult.taskMainModel?.let { task: TaskMainModel ->
                this.mainTasksMainModel = task
                // Each card is filled when its sub-model is present and hidden otherwise. The
                // cards are independent, so any mix of the four can appear.
                if (task.releaseLetterTaskModel != null) {
                    task.releaseLetterTaskModel?.let { setUpReleaseLetterData(it) }
                } else {
                    viewBinding.containerMainReleaseLetter.gone()
                }

                if (task.exportStatementTaskModel != null) {
                    task.exportStatementTaskModel?.let { setUpExportStatementData(it) }
                } else {
                    viewBinding.containerMainExportStatement.gone()
                }

                if (task.assignDriverTaskModel != null) {
                    task.assignDriverTaskModel?.let { setUpAssignDriversTaskData(it) }
                } else {
                    viewBinding.containerMainAssignDriver.gone()
                }

                if (task.containerPicturesTaskModel != null) {
                    task.containerPicturesTaskModel?.let {
                        setUpContainerImagesTaskData(
                            it
                        )
                    }
                } else {
                    viewBinding.containerMainImageContainer.gone()
                }

                // This shows the noTasks message only when all four sub-models are null. If at
                // least one exists, the outer container is made visible.
                if (task.releaseLetterTaskModel == null && task.exportStatementTaskModel == null && task.assignDriverTaskModel == null && task.containerPicturesTaskModel == null) {
                    showError(getString(R.string.noTasks))
                } else {
                    viewBinding.containerMainTasks.visible()
                }
            }
        } else {
            // A non-success status shows the server message. The card containers are left
            // untouched, so a refresh that fails keeps whatever was drawn before.
            showError(apiResult.message)
        }
    }

    private fun handelReserveTask(reserveTaskResp: ReserveTaskResp) {

        // taskType selects which card a reserve response updates, so it must be set to the tapped
        // card's type before the reserve request. An unknown value falls to the else branch, where
        // the response is dropped with no toast.
        when (taskType) {
            TASK_TYPE_RELEASE_LETTER -> {
                if (reserveTaskResp.status == 1) {
                    this.mainTasksMainModel?.let {
                        // Only fields the reserve response carries are copied onto the cached card
                        // model, so any field not listed keeps its old value. If
                        // mainTasksMainModel or the response task is null, nothing is redrawn and
                        // only the toast shows.
                        reserveTaskResp.task?.let { taskNew ->
                            it.releaseLetterTaskModel?.status = taskNew.status
                            it.releaseLetterTaskModel?.statusText = taskNew.statusText
                            it.releaseLetterTaskModel?.attachFile = taskNew.attachFile
                            it.releaseLetterTaskModel?.attachFileExtension =
                                taskNew.attachFileExtension
                            it.releaseLetterTaskModel?.notes = taskNew.notes
                            it.releaseLetterTaskModel?.let { model -> setUpReleaseLetterData(model) }
                        }
                    }

                    // The message is shown the same way on success and failure; only the model
                    // update and redraw depend on status == 1.
                    toastShort(reserveTaskResp.message, this)
                } else {
                    toastShort(reserveTaskResp.message, this)
                }

            }
            TASK_TYPE_ASSIGN_DRIVERS -> {
                if (reserveTaskResp.status == 1) {
                    this.mainTasksMainModel?.let { mainTaskModel ->
                        reserveTaskResp.task?.let { taskNew ->
                            mainTaskModel.assignDriverTaskModel?.status = taskNew.status
                            mainTaskModel.assignDriverTaskModel?.statusText = taskNew.statusText
                            // Unlike the release letter and export statement branches, this branch
                            // replaces the drivers and support runners lists wholesale rather than
                            // merging them.
                            mainTaskModel.assignDriverTaskModel?.driversList = taskNew.driversList
                            mainTaskModel.assignDriverTaskModel?.supportRunnersList =
                                taskNew.supportRunnersList
                            mainTaskModel.assignDriverTaskModel?.waitReply = taskNew.waitReply

                            // The response field isSubRunner is stored under subRunner; the rename
                            // is easy to miss when adding fields.
                            mainTaskModel.assignDriverTaskModel?.subRunner = taskNew.isSubRunner
                            mainTaskModel.assignDriverTaskModel?.notes = taskNew.notes
                            mainTaskModel.assignDriverTaskModel?.let { model -> setUpAssignDriversTaskData(model) }
                        }
                    }
                    toastShort(reserveTaskResp.message, this)
                } else {
                    toastShort(reserveTaskResp.message, this)
                }
            }
            TASK_TYPE_CONTAINER_IMAGES -> {
                if (reserveTaskResp.status == 1) {
                    this.mainTasksMainModel?.let {
                        reserveTaskResp.task?.let { taskNew ->
                            it.containerPicturesTaskModel?.status = taskNew.status
                            it.containerPicturesTaskModel?.statusText = taskNew.statusText
                            it.containerPicturesTaskModel?.supportRunnersList =
                                taskNew.supportRunnersList
                            it.containerPicturesTaskModel?.waitReply = taskNew.waitReply
                            it.containerPicturesTaskModel?.subRunner = taskNew.isSubRunner
                            it.containerPicturesTaskModel?.containersPicturesList =
                                taskNew.containersPicturesList
                            it.containerPicturesTaskModel?.let { model -> setUpContainerImagesTaskData(model) }
                        }
                    }
                    toastShort(reserveTaskResp.message, this)
                } else {
                    toastShort(reserveTaskResp.message, this)
                }
            }
            TASK_TYPE_EXPORT_STATEMENT -> {
                if (reserveTaskResp.status == 1) {
                    this.mainTasksMainModel?.let {
                        reserveTaskResp.task?.let { taskNew ->
                            it.exportStatementTaskModel?.status = taskNew.status
                            it.exportStatementTaskModel?.statusText = taskNew.statusText
                            it.exportStatementTaskModel?.attachFile = taskNew.attachFile
                            it.exportStatementTaskModel?.attachFileExtension =
                                taskNew.attachFileExtension
                            it.exportStatementTaskModel?.notes = taskNew.notes
                            it.exportStatementTaskModel?.let { model -> setUpExportStatementData(model) }
                        }
                    }

                    toastShort(reserveTaskResp.message, this)
                } else {
                    toastShort(reserveTaskResp.message, this)
                }
            }
            else -> {}
        }
    }

    private fun handelAssignDriversList(assignDriversResp: AssignDriversResp) {

        if (assignDriversResp.status == 1) {
            // On success the dialog closes and the card is redrawn, but no toast appears; on
            // failure the dialog stays open and the message is shown.
            assignDriversDialog?.dismiss()

            this.mainTasksMainModel?.let { mainTaskModel ->
                assignDriversResp.task?.let { taskNew ->
                    mainTaskModel.assignDriverTaskModel?.status = taskNew.status
                    mainTaskModel.assignDriverTaskModel?.statusText = taskNew.statusText
                    mainTaskModel.assignDriverTaskModel?.driversList = taskNew.driversList
                    // waitReply, subRunner and notes are not copied here, so they keep the values
                    // from the last reserve or list load.
                    mainTaskModel.assignDriverTaskModel?.supportRunnersList =
                        taskNew.supportRunnersList
                    mainTaskModel.assignDriverTaskModel?.let { model -> setUpAssignDriversTaskData(model) }
                }
            }
        } else {
            toastShort(assignDriversResp.message, this)
        }
    }

    private fun handelAssignRunner(assignRunnerResp: AssignRunnerResp) {

        if (assignRunnerResp.status == 1) {
            // The dialog is dismissed only on success, so after a failed assignment it stays open
            // for a retry while the error is toasted.
            assignRunnerDialog?.dismiss()

            this.mainTasksMainModel?.let { mainTaskModel ->
                assignRunnerResp.task?.let { taskNew ->
                    if (taskTypeOfAssignRunner == 1) {
                        mainTaskModel.assignDriverTaskModel?.status = taskNew.status
                        mainTaskModel.assignDriverTaskModel?.statusText = taskNew.statusText
                        mainTaskModel.assignDriverTaskModel?.driversList = taskNew.driversList
                        mainTaskModel.assignDriverTaskModel?.supportRunnersList =
                            taskNew.supportRunnersList
                        mainTaskModel.assignDriverTaskModel?.let { model -> setUpAssignDriversTaskData(model) }
                    } else {
                        mainTaskModel.containerPicturesTaskModel?.status = taskNew.status
                        mainTaskModel.containerPicturesTaskModel?.statusText = taskNew.statusText
                        mainTaskModel.containerPicturesTaskModel?.containersPicturesList =
                            taskNew.containersPicturesList
                        mainTaskModel.containerPicturesTaskModel?.supportRunnersList =
                            taskNew.supportRunnersList
                        mainTaskModel.containerPicturesTaskModel?.let { model -> setUpContainerImagesTaskData(model) }
                    }
                }
            }
        } else {
            toastShort(assignRunnerResp.message, this)
        }
    }

}
