package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.text.Editable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.domain.models.pies.tasksResponse.DriverTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.addContainerImageResp.AddContainerImageResp
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignRunnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.ContainerImageDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RunnersTasksActivity : MainActivity(), PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded, SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected, AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck {

    private var assignDriversTaskStatus = 0
    private lateinit var assignedRunnersForDriversTaskAdapter: AssignRunnerAdapter
    private var containerImageDialog: ContainerImageDialog? = null
    private var mainTasksMainModel: TaskMainModel? = null
    private lateinit var runnersListForDrivers: ArrayList<Runner>

    /**
     * Applies the upload result to the cached task model and redraws the container-images section;
     * on a non-1 status only the server message is shown and the dialog stays open.
     */
    private fun handelAddContainerImageTask(addContainerImageResp: AddContainerImageResp) {

        when (addContainerImageResp.status == 1) {

            true -> {

                // The dialog is closed even when the cached model or the returned task is null, in
                // which case nothing is redrawn.
                containerImageDialog?.dismiss()
                mainTasksMainModel?.let {
                    addContainerImageResp.task?.let { task ->

                        it.containerPicturesTaskModel?.status = task.status

                        it.containerPicturesTaskModel?.statusText = task.statusText

                        // Fields are copied one by one onto the existing
                        // containerPicturesTaskModel, so other fields of the cached model keep
                        // their values; if that model is null every assignment is skipped.
                        it.containerPicturesTaskModel?.containersPicturesList =
                            task.containersPicturesList

                        it.containerPicturesTaskModel?.supportRunnersList =
                            task.supportRunnersList

                        it.containerPicturesTaskModel?.let { it1 -> setUpContainerImagesTaskData(it1) }

                    }
                }
            }


            else -> {
                toastShort(addContainerImageResp.message, this)
            }


        }

    }







    private fun setUpAssignDriversTaskData(driverTaskModel: DriverTaskModel) {

        // Status drives the whole driver-assignment section: 1 shows a read-only active label with
        // a reserve action, 2 and 3 open the editable spinner on position 0 or 1 respectively, and
        // 4 shows a read-only done view. Any other value changes no controls here but still makes
        // the container visible below.
        when (driverTaskModel.status) {

            1 -> {
                // The chosen status is stored so later actions know which state the screen was
                // built for; status 4 leaves the previous value in place.
                assignDriversTaskStatus = 1
                viewBinding.tvAssignDriversStatus.text = getString(R.string.activeStatus)
                viewBinding.tvAssignDriversStatus.setTextColor(getColorCompat(this, R.color.green))
                viewBinding.tvAssignDriversStatus.visible()
                viewBinding.spinnerAssignDriversStatus.gone()
                viewBinding.btnAssignDrivers.isEnabled = false
                viewBinding.btnAssignRunnerForDrivers.isEnabled = false
                viewBinding.etAssignDriversNote.isEnabled = false
                viewBinding.recyclerAssignedRunnerForDriverTask.gone()
                viewBinding.recyclerAssignedDrivers.gone()
                viewBinding.btnActionAssignDrivers.text = getString(R.string.reserve)
                viewBinding.btnActionAssignDrivers.visible()
            }

            2 -> {
                assignDriversTaskStatus = 2
                viewBinding.tvAssignDriversStatus.gone()
                viewBinding.spinnerAssignDriversStatus.visible()
                viewBinding.spinnerAssignDriversStatus.isEnabled = true
                viewBinding.etAssignDriversNote.isEnabled = true
                viewBinding.btnAssignDrivers.isEnabled = true
                viewBinding.spinnerAssignDriversStatus.setSelection(0)
                viewBinding.btnAssignRunnerForDrivers.isEnabled = true
                viewBinding.recyclerAssignedRunnerForDriverTask.visible()
                viewBinding.recyclerAssignedDrivers.visible()
                viewBinding.btnActionAssignDrivers.text = getString(R.string.save)
                viewBinding.btnActionAssignDrivers.visible()
                setUpDriversRecyclerViewList(driverTaskModel,2)
                setupRunnersForDriverRecyclerViewList(driverTaskModel,2)
            }

            3 -> {

                assignDriversTaskStatus = 3
                viewBinding.tvAssignDriversStatus.gone()
                viewBinding.spinnerAssignDriversStatus.visible()
                viewBinding.spinnerAssignDriversStatus.isEnabled = true
                viewBinding.spinnerAssignDriversStatus.setSelection(1)

                viewBinding.etAssignDriversNote.isEnabled = true
                viewBinding.btnAssignDrivers.isEnabled = true
                viewBinding.btnAssignRunnerForDrivers.isEnabled = true
                viewBinding.recyclerAssignedRunnerForDriverTask.visible()
                viewBinding.recyclerAssignedDrivers.visible()
                viewBinding.btnActionAssignDrivers.text = getString(R.string.save)
                viewBinding.btnActionAssignDrivers.visible()
                setUpDriversRecyclerViewList(driverTaskModel,3)
                setupRunnersForDriverRecyclerViewList(driverTaskModel,3)
                // A null note leaves whatever text the field already holds rather than clearing
                // it.
                driverTaskModel.notes?.let {
                    viewBinding.etAssignDriversNote?.text =
                        Editable.Factory.getInstance().newEditable(it)
                }

            }

            // The help container is hidden first; the sub-runner block below does not touch it at
            // status 4.
            4 -> {

                viewBinding.containerAcceptanceDriverTaskHelp.gone()
                viewBinding.tvAssignDriversStatus.text = getString(R.string.doneStatus)
                viewBinding.tvAssignDriversStatus.setTextColor(getColorCompat(this, R.color.green))
                viewBinding.tvAssignDriversStatus.visible()
                viewBinding.spinnerAssignDriversStatus.gone()
                viewBinding.spinnerAssignDriversStatus.isEnabled = false
                viewBinding.btnAssignDrivers.isEnabled = false
                viewBinding.btnAssignRunnerForDrivers.isEnabled = false
                viewBinding.btnActionAssignDrivers.gone()

                driverTaskModel.notes?.let {
                    viewBinding.etAssignDriversNote?.text =
                        Editable.Factory.getInstance().newEditable(it)
                }

                viewBinding.etAssignDriversNote.isEnabled = false
                setUpDriversRecyclerViewList(driverTaskModel,4)
                setupRunnersForDriverRecyclerViewList(driverTaskModel,4)
            }


        }

        /////////// is sub runner ///////////////

        if (driverTaskModel.isSubRunner && driverTaskModel.status != 4) {

            viewBinding.btnAssignRunnerForDrivers.gone()
            viewBinding.recyclerAssignedRunnerForDriverTask.gone()
            viewBinding.btnActionAssignDrivers.gone()
            viewBinding.containerAcceptanceDriverTaskHelp.visible()
            viewBinding.etAssignDriversNote.isEnabled = false
            viewBinding.spinnerAssignDriversStatus.isEnabled = false
            // While waitReply is true the sub-runner cannot open the driver assignment; a null
            // waitReply counts as false, so the button is enabled.
            viewBinding.btnAssignDrivers.isEnabled = !(driverTaskModel.waitReply == true)

            // The help container was already made visible above; this branch keeps it visible only
            // while a reply is awaited and hides it otherwise.
            when (driverTaskModel.waitReply == true) {

                true -> {

                    viewBinding.containerAcceptanceDriverTaskHelp.visible()

                }

                false -> {

                    viewBinding.containerAcceptanceDriverTaskHelp.gone()


                }


            }

        } else if (driverTaskModel.isSubRunner && driverTaskModel.status == 4) {

            viewBinding.btnAssignRunnerForDrivers.gone()
            viewBinding.recyclerAssignedRunnerForDriverTask.gone()

        }


        // The container is shown last so it only appears once every control inside has been
        // configured.
        viewBinding.containerMainAssignDriver.visible()
    }

    /**
     * Replaces the shared adapter list in place so the adapter keeps the same backing list; a null
     * supportRunnersList leaves the previous runners shown. The taskStatus argument is not read
     * here.
     */
    private fun setupRunnersForDriverRecyclerViewList(driverTaskModel: DriverTaskModel, taskStatus: Int) {

       // Requires runnersListForDrivers and the adapter to be initialised beforehand, otherwise
       // the lateinit access throws.
       driverTaskModel.supportRunnersList?.let { supportRunnersList ->

           runnersListForDrivers.clear()
           runnersListForDrivers.addAll(supportRunnersList)
           assignedRunnersForDriversTaskAdapter.notifyDataSetChanged()

       }

    }





}
