package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.net.Uri
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.databinding.ActivityRunnersTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.ContainerImageDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class RunnersTasksActivity :
    PiesLocalizedActivity<ActivityRunnersTasksBinding>(),
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded, SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected, AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck {

    private var assignRunnerDialog: AssignRunnerDialog? = null
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var containerImageDialog: ContainerImageDialog? = null
    private var exportStatementFilePDF: File? = null
    private var exportStatementImageUri: Uri? = null
    private var mainTasksMainModel: TaskMainModel? = null
    private var releaseLetterFilePDF: File? = null
    /**
     * Set before every reserve, update, accept or reject call and before opening a dialog: 2 for
     * assign drivers, 3 for container pictures, 4 for export statement. The later result handling
     * depends on it, so every new action has to set it first.
     */
    private var taskType = 0
    private var releaseLetterFileType: String? = ""
    private var exportStatementFileType: String? = ""

    private fun onReleaseLetterButtonClick(view: View){
        // The local file is shown only when both the file and its type are set and the type is not
        // empty. If the file is set but the type is empty, nothing opens and the remote attachFile
        // is not used as a fallback.
        if(releaseLetterFilePDF != null && releaseLetterFileType != null) {
            if(releaseLetterFilePDF != null && releaseLetterFileType != "")
                showLocalUploadedFile(fileURI = releaseLetterFilePDF!!, fileName = releaseLetterFileType,
                    appPackage = "com.caldeza.services", activity = this)
        }
        else if(mainTasksMainModel?.releaseLetterTaskModel?.attachFile != null)
            openPdfUrl(attachFile = mainTasksMainModel?.releaseLetterTaskModel?.attachFile)
    }

    private fun onExportStatementButtonClick(view: View){
        mainTasksMainModel?.apply {
            when(exportStatementTaskModel?.status){
                // Status 1 reserves the task for the current user, and nothing happens if no user
                // is stored. Statuses 2 and 3 both open the update flow. Any other status,
                // including null, does nothing.
                1 -> {
                    val userData = globalPreferences.userData
                    userData?.apply {
                        taskType = 4
                        tasksViewModel.reserveTask(
                            userID = userID,
                            taskID = exportStatementTaskModel!!.id,
                            languageCode = getLangApiID()
                        )
                    }
                }
                2 ->{
                    taskType = 4
                    updateExportStatementTask(taskMainModel = this)
                }
                3 -> {
                    taskType = 4
                    updateExportStatementTask(taskMainModel = this)
                }
            }
        }
    }

    private fun onExportStatementAttachClick(view: View){
        // The attach error is cleared before the picker opens, so an earlier error is not still
        // shown once a file is chosen.
        viewBinding.tvAttachExportStatemnetError.gone()
        taskType = 4
        attachedFilesDialog.show()

    }

    private fun onExportStatementImageClick(view: View){
        // A locally picked image takes priority over the uploaded attachFile URL. The empty url is
        // passed together with the local image.
        if(exportStatementImageUri != null){
            openImageZoomDialog(url = "", image = exportStatementImageUri!!)
        }else{
            if(mainTasksMainModel?.exportStatementTaskModel != null && mainTasksMainModel?.exportStatementTaskModel?.attachFile != null){
                mainTasksMainModel?.exportStatementTaskModel?.attachFile?.let {
                    openImageZoomDialog(url = it, image = null)
                }
            }
        }
    }

    private fun onExportStatementFileClick(view: View){
        // Same rule as the release letter: a non-null but empty type blocks both the local view
        // and the remote fallback.
        if(exportStatementFilePDF != null && exportStatementFileType != null) {
            if(exportStatementFilePDF != null && exportStatementFileType != "")
                showLocalUploadedFile(fileURI = exportStatementFilePDF!!, fileName = exportStatementFileType,
                    appPackage = "com.caldeza.services", activity = this)
        }
        else if(mainTasksMainModel?.exportStatementTaskModel?.attachFile != null)
            openPdfUrl(attachFile = mainTasksMainModel?.exportStatementTaskModel?.attachFile)
    }

    private fun onAssignDriversButtonClick(view: View){
        mainTasksMainModel?.apply {
            // Same status handling as the export statement, with taskType 2.
            when(assignDriverTaskModel?.status){
                1 -> {
                    val userData = globalPreferences.userData
                    userData?.apply {
                        taskType = 2
                        tasksViewModel.reserveTask(
                            userID = userID,
                            taskID = assignDriverTaskModel!!.id,
                            languageCode = getLangApiID()
                        )
                    }

                }
                2 ->{
                    taskType = 2
                    updateAssignDriversTask(taskMainModel = this)
                }
                3 -> {
                    taskType = 2
                    updateAssignDriversTask(taskMainModel = this)
                }
            }
        }
    }

    /**
     * requestCode 1 marks the driver task for the shared SetOnAssignRunner callback.
     * assignedNumber comes from noOfTrucks, and this throws if assignDriverTaskModel is null. The
     * dialog is not opened when runnerList is null.
     */
    private fun onAssignRunnerDriversClick(view: View){
        mainTasksMainModel?.apply {
            runnerList?.let {
                assignRunnerDialog = AssignRunnerDialog(this@RunnersTasksActivity, it,
                    requestCode = 1,
                    setOnAssignRunner = this@RunnersTasksActivity,
                    assignedNumber = mainTasksMainModel!!.assignDriverTaskModel!!.noOfTrucks
                )
                assignRunnerDialog?.show()
            }
        }
    }

    /**
     * Nothing happens without a stored user. assignDriverTaskModel is force-unwrapped.
     */
    private fun onAcceptRunnerHelpClick(view: View){
        val userData = globalPreferences.userData
        if (userData != null) {
            taskType = 2
            mainTasksMainModel?.apply {
                tasksViewModel.acceptRunnerHelp(
                    userID = userData.userID,
                    taskID = assignDriverTaskModel!!.id,
                    languageCode = getLangApiID()
                )
            }
        }
    }

    /**
     * Uses the assign-driver task ID with taskType 2. The container flow calls the same
     * rejectRunnerHelp but with taskType 3.
     */
    private fun onRejectRunnerHelpClick(view: View){
        val userData = globalPreferences.userData
        if (userData != null) {
            taskType = 2
            mainTasksMainModel?.apply {
                tasksViewModel.rejectRunnerHelp(
                    userID = userData.userID,
                    taskID = assignDriverTaskModel!!.id,
                    languageCode = getLangApiID()
                )
            }
        }
    }

    private fun onContainerPicturesButtonClick(view: View){
        mainTasksMainModel?.apply {
            // Same status handling, with taskType 3.
            when(containerPicturesTaskModel?.status){
                1 -> {
                    val userData = globalPreferences.userData
                    userData?.apply {
                        taskType = 3
                        tasksViewModel.reserveTask(
                            userID = userID,
                            taskID = containerPicturesTaskModel!!.id,
                            languageCode = getLangApiID()
                        )
                    }

                }
                2 ->{
                    taskType = 3
                    updateAssignContainersImageTask(taskMainModel = this)
                }
                3 -> {
                    taskType = 3
                    updateAssignContainersImageTask(taskMainModel = this)
                }
            }
        }

    }

    /**
     * requestCode 2 marks the container task for the same callback, with noOfContainers as the
     * limit.
     */
    private fun onAssignContainerRunnerClick(view: View){
        mainTasksMainModel?.apply {
            runnerList?.let {
                assignRunnerDialog = AssignRunnerDialog(this@RunnersTasksActivity, it,
                    requestCode = 2,
                    setOnAssignRunner = this@RunnersTasksActivity,
                    assignedNumber = mainTasksMainModel!!.containerPicturesTaskModel!!.noOfContainers)
                assignRunnerDialog?.show()
            }
        }
    }

    private fun onContainerImageButtonClick(view: View){
        taskType = 3
        // A new dialog is created on every click with no images preselected and an empty imageID,
        // so nothing from an earlier dialog carries over.
        containerImageDialog = ContainerImageDialog(
            context = this,
            setOnContainersImagesTaskUploaded = this,
            requestCode = 0,
            selectedDialogImage1 = null,
            selectedDialogImage2 = null,
            imageID = "",
        )

        // A sub-runner is limited to the number on its own entry in supportRunnersList; if its
        // user ID is not in that list, no limit is set at all. Anyone else gets -1. Both the task
        // model and userData are force-unwrapped here, so this click throws if either is null.
        if(mainTasksMainModel!!.containerPicturesTaskModel!!.isSubRunner){
            // A sub-runner gets the number assigned to its own entry in the support runners list
            mainTasksMainModel!!.containerPicturesTaskModel!!.supportRunnersList!!.firstOrNull {
                it.id == globalPreferences.userData!!.userID
            }?.let {
                containerImageDialog?.setNumberOfAssign(it.assignedNumber)
            }
        }else
            containerImageDialog?.setNumberOfAssign(-1)

        containerImageDialog?.show()
    }

    /**
     * Same rejection call as for drivers, but with the container-pictures task ID and taskType 3.
     */
    private fun onRejectContainerRunnerClick(view: View){
        val userData = globalPreferences.userData
        if (userData != null) {
            taskType = 3
            mainTasksMainModel?.apply {
                tasksViewModel.rejectRunnerHelp(
                    userID = userData.userID,
                    taskID = containerPicturesTaskModel!!.id,
                    languageCode = getLangApiID()
                )
            }
        }
    }

}
