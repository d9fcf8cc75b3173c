package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityRunnersTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerImageDetails
import com.caldeza.services.domain.models.pies.tasksResponse.Drivers
import com.caldeza.services.domain.models.pies.tasksResponse.Runner
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.AcceptHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.RejectHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.addContainerImageResp.AddContainerImageResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignDriverResp.AssignDriversResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignRunnerResp.AssignRunnerResp
import com.caldeza.services.domain.models.pies.tasksResponse.deleteDriverAssignResp.DeleteDriverAssignResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignRunnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.ContainersImagesAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.TaskStatusSpinnerAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.ContainerImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel.TasksViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

/**
 * Shows the tasks of one request, selected by the request id passed in the intent, and receives
 * callbacks from the dialogs and adapters it opens through the interfaces listed here.
 */
@AndroidEntryPoint
class RunnersTasksActivity : Hilt_RunnersTasksActivity(),
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded, SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected, AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck {

    lateinit var viewBinding: ActivityRunnersTasksBinding

    private var requestId = 0

    private val tasksViewModel: TasksViewModel by viewModels()

    /**
     * Tells the error branch whether the failing request was the task-list load, which decides
     * between a full error view and a toast.
     */
    private var getTaskList = false

    private lateinit var releaseLetterStatusList: ArrayList<String>

    private lateinit var assignDriversStatusList: ArrayList<String>

    private lateinit var exportStatementStatusList: ArrayList<String>

    private lateinit var containersStatusList: ArrayList<String>

    private lateinit var releaseLetterStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var exportStatementStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var assignDriversStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var containersStatusSpinnerAdapter: TaskStatusSpinnerAdapter

    private lateinit var assignedRunnersForDriversTaskAdapter: AssignRunnerAdapter
    private lateinit var assignedTrucksAdapter: AssignedTrucksAdapter
    private lateinit var assignedRunnersForContainersTaskAdapter: AssignRunnerAdapter

    private lateinit var containersImagesManager: GridLayoutManager
    private lateinit var containersImagesAdapter: ContainersImagesAdapter

    private lateinit var mainTasksMainModel: TaskMainModel

    /**
     * The four task status fields start at 0 until a response sets them.
     */
    private var releaseLetterTaskStatus = 0
    private var exportStatementTaskStatus = 0
    private var assignDriversTaskStatus = 0
    private var containerImageTaskStatus = 0
    private lateinit var driversList: ArrayList<Drivers>
    private lateinit var runnersListForDrivers: ArrayList<Runner>
    private lateinit var runnersListForContainersImages: ArrayList<Runner>
    private lateinit var containerImagesTaskList: ArrayList<ContainerImageDetails>

    private var releaseLetterImageUri: Uri? = null
    private var releaseLetterFilePDF: File? = null

    private var exportStatementImageUri: Uri? = null
    private var exportStatementFilePDF: File? = null

    private var taskType = 0
    private var taskTypeOfAssignRunner = 0

    /**
     * Attachment data for each document starts as empty strings and is filled once a file is
     * picked.
     */
    private var releaseLetterFileBase64 = ""
    private var releaseLetterFileExtension = ""
    private var releaseLetterFileType = ""

    private var exportStatementFileBase64 = ""
    private var exportStatementFileExtension = ""
    private var exportStatementFileType = ""

    private lateinit var imageMethodsPickerDialog: PickImageMethodsDialog

    lateinit var imagePicker: ImagePicker

    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private lateinit var zoomImageDialog: ZoomImageDialog

    private lateinit var assignDriversDialog: AssignDriversDialog
    private lateinit var assignRunnerDialog: AssignRunnerDialog
    private lateinit var containerImageDialog: ContainerImageDialog

    /**
     * Request code used to match the result of the read-storage permission request.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    private var readyToProceed = true

    override fun setViewBinding(): View {
        viewBinding = ActivityRunnersTasksBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        // Without the extra, the request id falls back to 0 and the title shows that value.
        requestId = intent.getIntExtra("REQUEST_ID_KEY", 0)
        viewBinding.tvRequestId.text = "${getString(R.string.requestIDTitle)}$requestId"

        setupSomeViews()

        setupClickEventListeners()

        setupTasksViewModel()

        // The main container is hidden in setupSomeViews and only shown again after the observer
        // is attached, so it never appears before the views below are prepared.
        visible(viewBinding.containerMainTasks)
    }

    private fun setupSomeViews() {

        attachedFilesDialog = AttachedFilesDialog(this, this)

        // For Arabic, the back arrow is mirrored horizontally to point the right way in a
        // right-to-left layout; every other language keeps the normal orientation.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }

        viewBinding.swipeToRefresh.setOnRefreshListener(this)

        // Every task section and error label starts hidden, and the inputs below start disabled,
        // so nothing can be edited or submitted before the task data has arrived.
        gone(viewBinding.containerMainTasks)
        gone(viewBinding.containerMainExportStatement)
        gone(viewBinding.containerMainImageContainer)
        gone(viewBinding.containerMainAssignDriver)
        gone(viewBinding.containerMainReleaseLetter)

        gone(viewBinding.tvAttachReleaseLetterError)
        gone(viewBinding.tvStatusReleaseLetterError)

        gone(viewBinding.tvAttachExportStatemnetError)
        gone(viewBinding.tvStatusExportStatementError)

        gone(viewBinding.tvStatusAssignDriversError)
        gone(viewBinding.tvStatusContainersImagesError)

        // Each spinner adapter is created here before its spinner is disabled, so the lateinit
        // adapters exist by the time any response handler runs.
        setupReleaseLetterStatusSpinner()
        gone(viewBinding.containerReleaseLetterDocumentPlaceHolder)
        viewBinding.spinnerReleaseLetterStatus.isEnabled = false
        viewBinding.etReleaseLetterNote.isEnabled = false
        viewBinding.containerAttachedReleaseLetterListener.isEnabled = false

        setupExportStatementStatusSpinner()
        gone(viewBinding.containerExportStatementDocumentPlaceHolder)
        viewBinding.spinnerExportStatementStatus.isEnabled = false
        viewBinding.etExportStatementNote.isEnabled = false
        viewBinding.containerAttachedExportStatementListener.isEnabled = false

        setupAssignDriversStatusSpinner()
        setupAssignedDriversRecyclerView()
        setupAssignedRunnersFOrDriversTaskRecyclerView()
        viewBinding.spinnerAssignDriversStatus.isEnabled = false
        viewBinding.etAssignDriversNote.isEnabled = false
        gone(viewBinding.containerAcceptanceDriverTaskHelp)

        setupContainersStatusSpinner()
        setupAssignRunnersForContainersImagesTask()
        setupContainerImagesRecyclerView()
        viewBinding.spinnerContainersImagesStatus.isEnabled = false
        gone(viewBinding.btnUploadContainerImage)
        viewBinding.btnAssignRunnerForContainer.isEnabled = false
        gone(viewBinding.containerAcceptanceContainersImagesTaskHelp)
    }

    private fun setupTasksViewModel() {
        tasksViewModel.tasksMainObserver.observe(this) {
            // A null emission is ignored so the screen keeps its current state rather than
            // reacting to a cleared or reset value.
            if (it == null) return@observe
            // status: 0 loading, 1 success, 2 error
            when (it.status) {
                // Status 0 means a request is in progress, so the loading dialog stays up until
                // the matching success or error arrives.
                0 -> {
                    loadingDialog.show()
                }
                1 -> {
                    loadingDialog.dismiss()
                    it.data?.let { apiResult ->
                        handelTasksViewModelResponse(apiResult)
                    }
                }
                2 -> {
                    loadingDialog.dismiss()
                    // requestCode: 0 server error, -9 not authorized, anything else a connection problem
                    when (it.requestCode) {
                        0 -> {
                            // While the task list itself is loading, a server error replaces the
                            // screen content through showError; for any other action the list is
                            // already on screen, so only a short toast is shown.
                            if (getTaskList) {
                                showError(it.message.toString())
                            } else {
                                toastShort(it.message.toString(), this)
                            }
                        }
                        -9 -> {
                            val notAuthorizedMessage = getString(R.string.notAuthorizedMessage)
                            toastShort(notAuthorizedMessage, this)
                            // A -9 code ends the session: the message is shown first, then signOut
                            // runs, so the user sees why they were logged out.
                            signOut()
                        }
                        else -> {
                            // Connection failures follow the same split as server errors: a full
                            // error view during the list load, a toast for single actions.
                            if (getTaskList) {
                                val errorMessage = getString(R.string.network_check_connection)
                                showError(errorMessage)
                            } else {
                                val errorMessage = getString(R.string.network_check_connection)
                                toastShort(errorMessage, this)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun handelTasksViewModelResponse(apiResult: Any) {
        // Any successful response clears a previously shown error view, whichever request produced
        // it.
        hideError()

        // One observer carries every kind of response, so the concrete type decides the handler; a
        // response of a type not listed here is dropped without any visible effect.
        if (apiResult is TasksResp) {
            handelTasksList(apiResult)
        } else if (apiResult is ReserveTaskResp) {
            handelReserveTask(apiResult)
        } else if (apiResult is UpdateTaskResp) {
            handelUpdateTask(apiResult)
        } else if (apiResult is AssignDriversResp) {
            handelAssignDriversList(apiResult)
        } else if (apiResult is AssignRunnerResp) {
            handelAssignRunner(apiResult)
        } else if (apiResult is RejectHelpTaskResp) {
            handelRejectRunnerHelp(apiResult)
        } else if (apiResult is AcceptHelpTaskResp) {
            handelAcceptRunnerHelp(apiResult)
        } else if (apiResult is DeleteDriverAssignResp) {
            handelDeleteDriverAssign(apiResult)
        } else if (apiResult is AddContainerImageResp) {
            handelAddContainerImageTask(apiResult)
        }
    }

}
