package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityRunnersTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerPicturesTaskModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RunnersTasksActivity : BaseActivity<RunnerTaskViewModel, ActivityRunnersTasksBinding>(),
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded,
    SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner,
    AssignedTrucksAdapter.SetOnDeleteTruck {

    /**
     * Holds 1, 2 or 3 from the last status seen. Status 4 does not set it, so it keeps its earlier
     * value.
     */
    private var containerImageTaskStatus = 0

    // Sets up the container images task area: status text, spinner, buttons, lists and the
    // sub-runner view.
        private fun setUpContainerImagesTaskData(containerPicturesTaskModel: ContainerPicturesTaskModel) {
        // Any status other than 1 to 4 changes nothing here, but the sub-runner handling and the
        // final visibility below still run.
        when (containerPicturesTaskModel.status) {
            1 -> {
                containerImageTaskStatus = 1
                viewBinding.tvAssignContainersImagesTaskStatus.text =
                    getString(R.string.activeStatus)
                viewBinding.tvAssignContainersImagesTaskStatus.setTextColor(
                    getColorCompat(
                        this, R.color.green
                    )
                )
                viewBinding.tvAssignContainersImagesTaskStatus.visible()
                viewBinding.spinnerContainersImagesStatus.gone()

                // An active task offers only the reserve action. Assigning, the lists and
                // uploading stay unavailable.
                viewBinding.btnAssignRunnerForContainer.isEnabled = false
                viewBinding.recyclerAssignedRunnerForContainerTask.gone()
                viewBinding.recyclerContainerImage.gone()
                viewBinding.btnActionContainerImage.text = getString(R.string.reserve)
                viewBinding.btnActionContainerImage.visible()
                viewBinding.btnUploadContainerImage.gone()
            }

            2 -> {
                containerImageTaskStatus = 2
                viewBinding.tvAssignContainersImagesTaskStatus.gone()

                viewBinding.spinnerContainersImagesStatus.visible()
                viewBinding.spinnerContainersImagesStatus.isEnabled = true
                // Spinner position 0 stands for status 2 and position 1 for status 3. Both use the
                // same lists and buttons.
                viewBinding.spinnerContainersImagesStatus.setSelection(
                    0
                )
                viewBinding.btnAssignRunnerForContainer.isEnabled = true
                viewBinding.recyclerAssignedRunnerForContainerTask.visible()
                viewBinding.recyclerContainerImage.visible()
                updateRecyclerContainersImagesTask(containerPicturesTaskModel, taskStatus = 2)
                updateRecyclerAssignedRunnerForContainerTask(containerPicturesTaskModel)
                viewBinding.btnActionContainerImage.text = getString(R.string.save)
                viewBinding.btnActionContainerImage.visible()
                viewBinding.btnUploadContainerImage.visible()
            }

            3 -> {
                containerImageTaskStatus = 3
                viewBinding.tvAssignContainersImagesTaskStatus.gone()

                viewBinding.spinnerContainersImagesStatus.visible()
                viewBinding.spinnerContainersImagesStatus.isEnabled = true
                viewBinding.spinnerContainersImagesStatus.setSelection(
                    1
                )
                viewBinding.btnAssignRunnerForContainer.isEnabled = true
                viewBinding.recyclerAssignedRunnerForContainerTask.visible()
                viewBinding.recyclerContainerImage.visible()
                // Status 3 fills the image list with taskStatus 2, the same as status 2.
                updateRecyclerContainersImagesTask(containerPicturesTaskModel, taskStatus = 2)
                updateRecyclerAssignedRunnerForContainerTask(containerPicturesTaskModel)
                viewBinding.btnActionContainerImage.text = getString(R.string.save)
                viewBinding.btnActionContainerImage.visible()
                viewBinding.btnUploadContainerImage.visible()
            }

            4 -> {
                // A finished task has no acceptance help, and the action and upload buttons are
                // hidden. The lists stay visible as read-only results.
                viewBinding.containerAcceptanceDriverTaskHelp.gone()

                viewBinding.tvAssignContainersImagesTaskStatus.text = getString(R.string.doneStatus)
                viewBinding.tvAssignContainersImagesTaskStatus.setTextColor(getColorCompat(this,R.color.green))
                viewBinding.tvAssignContainersImagesTaskStatus.visible()
                viewBinding.spinnerContainersImagesStatus.gone()
                viewBinding.spinnerContainersImagesStatus.isEnabled =
                    false

                viewBinding.btnActionContainerImage.gone()
                viewBinding.btnUploadContainerImage.gone()
                viewBinding.recyclerAssignedRunnerForContainerTask.visible()
                viewBinding.recyclerContainerImage.visible()
                updateRecyclerContainersImagesTask(containerPicturesTaskModel, 2)
                updateRecyclerAssignedRunnerForContainerTask(containerPicturesTaskModel)
            }
        }

        // Reset first, so assignment text from an earlier call does not stay visible. It is shown
        // again below only when the current user is found among the support runners.
        viewBinding.tvNumberOfAssign.gone()
        // This runs after the status switch on purpose, so for a sub-runner it overrides the
        // buttons and runner list that the switch just showed. A sub-runner on an unfinished task
        // never sees the assign button, the runner list or the action button, and cannot change
        // the status spinner.
        if (containerPicturesTaskModel.isSubRunner && containerPicturesTaskModel.status != 4) {
            viewBinding.btnAssignRunnerForContainer.gone()
            viewBinding.recyclerAssignedRunnerForContainerTask.gone()
            viewBinding.btnActionContainerImage.gone()
            viewBinding.containerAcceptanceContainersImagesTaskHelp.visible()
            viewBinding.spinnerContainersImagesStatus.isEnabled = false
            // Upload is enabled only while no reply is awaited. While waiting, the button is also
            // hidden and the acceptance help is shown instead.
            viewBinding.btnUploadContainerImage.isEnabled =
                !containerPicturesTaskModel.waitReply
            viewBinding.recyclerAssignedRunnerForContainerTask.gone()
            if (containerPicturesTaskModel.waitReply) {
                viewBinding.btnUploadContainerImage.gone()
                viewBinding.containerAcceptanceContainersImagesTaskHelp.visible()
            } else {
                viewBinding.btnUploadContainerImage.visible()
                viewBinding.containerAcceptanceContainersImagesTaskHelp.gone()
            }

            // Only the first entry whose id matches the current user is used. If no entry matches,
            // the assignment count stays hidden.
            for (runner in containerPicturesTaskModel.supportRunnersList!!) {
                if (runner.id == globalPreferences.userData!!.userID) {
                    //need to be assign
                    viewBinding.tvNumberOfAssign.visible()
                    // Joins the two strings around the count with spaces. For example, an
                    // assignedNumber of 3 gives the needToAssign text, then " 3 ", then the
                    // containerImage text.
                    viewBinding.tvNumberOfAssign.text =
                        getString(R.string.needToAssign) + " " + runner.assignedNumber + " " + getString(
                            R.string.containerImage
                        )
                    break
                }
            }
            viewBinding.containerMainImageContainer.visible()
        } else if (containerPicturesTaskModel.isSubRunner && containerPicturesTaskModel.status == 4) {
            viewBinding.btnAssignRunnerForContainer.gone()
            viewBinding.recyclerAssignedRunnerForContainerTask.gone()
        }


        // The main image container is shown on every path, whatever the status or role.
        viewBinding.containerMainImageContainer.visible()
    }

}
