/*
 * Shows one request's runner tasks in up to four sections, release letter, export statement,
 * driver and truck assignment, and container pictures, and lets the user reserve, update, share
 * and finish each one. initialization builds the views, subscribes a single observer to the view
 * model and calls onRefresh to load the tasks. Every response comes back through that one observer
 * and is routed by its runtime type to a handel… method, which copies the returned fields into
 * mainTasksMainModel and redraws the section with its setUp…Data method. Reserve, update, accept
 * and reject responses do not say which section they belong to, so each click sets taskType before
 * calling the view model, and taskTypeOfAssignRunner does the same job for runner assignment.
 * Picked images and PDFs are held as Base64 with an extension in per-section fields until an
 * update sends them. Server status codes drive every section: 1 shows Reserve, 2 and 3 allow
 * editing with Save, and 4 is read-only.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.FileUtil
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.convertFileToBase64
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityRunnersTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerImageDetails
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerPicturesTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.DriverTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.Drivers
import com.caldeza.services.domain.models.pies.tasksResponse.ExportStatementTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.ReleaseLetterTaskModel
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
import java.io.IOException
import java.util.Locale
import kotlin.io.extension
import kotlin.math.roundToInt

/**
 * The class itself implements the dialog and adapter callback interfaces, so pickers, the trucks
 * dialog, the runner dialog, the container image dialog and the trucks adapter all report back
 * into these methods and share the fields below.
 */
@AndroidEntryPoint
class RunnersTasksActivity : BaseActivity(),
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded, SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected, AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck {

    /**
     * Assigned in setViewBinding; every other method reaches views through it, and reading it
     * before that assignment throws because it is lateinit.
     */
    lateinit var viewBinding: ActivityRunnersTasksBinding

    /**
     * Read from the launching intent in initialization, and 0 when the extra is absent. It is sent
     * with every task-list request and is also shown in the header.
     */
    private var requestId = 0

    private val tasksViewModel: TasksViewModel by viewModels()

    /**
     * True from onRefresh until handelTasksList runs. The error branch of the observer uses it to
     * choose between a full-screen error for a failed list load and a toast for a failed action. A
     * failed response does not reset it, so it stays true until a list loads successfully.
     */
    private var getTaskList = false

    /**
     * Spinner labels for each section. Position 0 is a header entry, position 1 is In progress and
     * position 2 is Done; the listeners map those positions to status codes 3 and 4.
     */
    private lateinit var releaseLetterStatusList: ArrayList<String>

    private lateinit var assignDriversStatusList: ArrayList<String>

    private lateinit var exportStatementStatusList: ArrayList<String>

    private lateinit var containersStatusList: ArrayList<String>

    /**
     * One adapter per status spinner, each built over the matching label list in the setup…Spinner
     * methods.
     */
    private lateinit var releaseLetterStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var exportStatementStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var assignDriversStatusSpinnerAdapter: TaskStatusSpinnerAdapter
    private lateinit var containersStatusSpinnerAdapter: TaskStatusSpinnerAdapter

    /**
     * These adapters are built over the lists below and later refilled in place with clear plus
     * addAll and then notifyDataSetChanged, so the list fields must keep the same instances after
     * setup.
     */
    private lateinit var assignedRunnersForDriversTaskAdapter: AssignRunnerAdapter
    private lateinit var assignedTrucksAdapter: AssignedTrucksAdapter
    private lateinit var assignedRunnersForContainersTaskAdapter: AssignRunnerAdapter

    private lateinit var containersImagesManager: GridLayoutManager
    private lateinit var containersImagesAdapter: ContainersImagesAdapter

    /**
     * The last task set loaded for this request, and null until the first successful list load.
     * Most click handlers do nothing while it is null. Response handlers change its nested task
     * models in place rather than replacing it.
     */
    private var mainTasksMainModel: TaskMainModel? = null

    /**
     * The status each section would send on Save. It starts at 0, takes the server status in the
     * setUp…Data methods, and is overwritten with 3 or 4 by spinner picks. The update methods
     * refuse 0, 1 and 2, so only 3 or 4 is ever sent. For example, server status 2 with the
     * spinner left on position 0 keeps the value at 2, and Save then shows the status error.
     */
    private var releaseLetterTaskStatus = 0
    private var exportStatementTaskStatus = 0
    private var assignDriversTaskStatus = 0
    private var containerImageTaskStatus = 0
    /**
     * Backing lists for the trucks adapter, the two runner adapters and the container image grid.
     * They are created empty in the setup methods and refilled from the task models on every
     * render.
     */
    private lateinit var driversList: ArrayList<Drivers>
    private lateinit var runnersListForDrivers: ArrayList<Runner>
    private lateinit var runnersListForContainersImages: ArrayList<Runner>
    private lateinit var containerImagesTaskList: ArrayList<ContainerImageDetails>

    /**
     * The pending release-letter attachment, either a camera or gallery image Uri or a copied PDF
     * file. resetReleaseLetterFilePlaceHolder clears whichever kind was not just picked, so at
     * most one of them drives the preview.
     */
    private var releaseLetterImageUri: Uri? = null
    private var releaseLetterFilePDF: File? = null

    /**
     * The same pending-attachment pair for the export statement, managed by
     * resetExportStatementFilePlaceHolder.
     */
    private var exportStatementImageUri: Uri? = null
    private var exportStatementFilePDF: File? = null

    /**
     * Which section the next picked file or the next reserve, update, accept or reject response
     * belongs to. It holds one of the TASK_TYPE constants and is 0 before the first click. It is
     * set by click handlers and read by the response handlers, setImage and prepareUploadedFile.
     */
    private var taskType = 0
    // 1 = assign drivers task, anything else = container pictures task
    private var taskTypeOfAssignRunner = 0

    /**
     * Upload payload for the release letter. An empty Base64 string means nothing new was picked,
     * and the update then sends null for both data and extension. The file type is the MIME type
     * from the content resolver and is used only to open a locally picked PDF.
     */
    private var releaseLetterFileBase64 = ""
    private var releaseLetterFileExtension = ""
    private var releaseLetterFileType = ""

    /**
     * The same upload payload for the export statement, with the same empty-string rule.
     */
    private var exportStatementFileBase64 = ""
    private var exportStatementFileExtension = ""
    private var exportStatementFileType = ""

    /**
     * Dialog references are kept so that success handlers can dismiss the dialog that triggered
     * the call. The assign and container-image dialogs are dismissed only on success, so a failed
     * request leaves them open for another try.
     */
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null

    /**
     * Rebuilt on every camera or gallery choice in setOnAttachedImageMethodSelected.
     * onRequestPermissionsResult forwards non-storage permission results to it.
     */
    lateinit var imagePicker: ImagePicker

    /**
     * Built once in setupSomeViews and reused for both document sections; taskType decides where
     * its result goes.
     */
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var zoomImageDialog: ZoomImageDialog? = null

    private var assignDriversDialog: AssignDriversDialog? = null

    private var assignRunnerDialog: AssignRunnerDialog? = null
    private var containerImageDialog: ContainerImageDialog? = null

    /**
     * Request code that lets onRequestPermissionsResult tell the storage permission apart from the
     * permission requests routed to imagePicker.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    /**
     * Scratch flag for the update methods. Each one resets it to true and then runs all of its
     * checks, clearing it on each failure, so every failing error label appears at the same time
     * instead of only the first.
     */
    private var readyToProceed = true

    /**
     * Inflates the layout, keeps the binding and returns its root view.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityRunnersTasksBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * Order matters here. requestId must be read before onRefresh sends it, and the views,
     * spinners and adapters must exist before the observer can deliver a response that refills
     * them. onRefresh comes last and starts the first load. The header reads as the title string
     * followed directly by the id, for example the title then 42.
     */
    override fun initialization() {
        requestId = intent.getIntExtra("REQUEST_ID_KEY", 0)
        viewBinding.tvRequestId.text = "${getString(R.string.requestIDTitle)}$requestId"

        setupSomeViews()

        setupClickEventListeners()

        setupTasksViewModel()

        visible(viewBinding.containerMainTasks)
        onRefresh()
    }

    /**
     * Puts the screen into a neutral state: every section and error label hidden and every input
     * disabled. Each section is then shown and enabled only by its setUp…Data method once the
     * server status is known.
     */
    private fun setupSomeViews() {

        attachedFilesDialog = AttachedFilesDialog(this, this)

        // Mirrors the back arrow horizontally when the app language is "ar", so it points the
        // right way in a right-to-left layout.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }

        // The activity is the refresh listener, so a pull-to-refresh runs onRefresh.
        viewBinding.swipeToRefresh.setOnRefreshListener(this)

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

        // Spinners and recycler adapters are built here, before any response arrives. setUp…Data
        // calls setSelection and refills adapter lists, and those calls would throw on an unset
        // lateinit adapter.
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

    /**
     * One observer serves every view-model call, and null values are skipped. Status 0 shows the
     * loading dialog; 1 and 2 both dismiss it before handling success or error.
     */
    private fun setupTasksViewModel() {
        tasksViewModel.tasksMainObserver.observe(this) {
            if (it == null) return@observe
            // status: 0 loading, 1 success, 2 error
            when (it.status) {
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
                            // A failed list load replaces the content with tvError, because
                            // showError also hides containerMainTasks. Failed actions only toast,
                            // so the loaded tasks stay on screen.
                            if (getTaskList) {
                                showError(it.message.toString())
                            } else {
                                toastShort(it.message.toString(), this)
                            }
                        }
                        -9 -> {
                            // An unauthorized response shows a toast and then calls signOut,
                            // whatever request caused it.
                            val notAuthorizedMessage = getString(R.string.notAuthorizedMessage)
                            toastShort(notAuthorizedMessage, this)
                            signOut()
                        }
                        else -> {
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

    /**
     * Clears any visible error, then dispatches on the runtime type of the payload. A payload of
     * any other type is ignored without feedback.
     */
    private fun handelTasksViewModelResponse(apiResult: Any) {
        hideError()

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


    /**
     * Section identifiers. They are stored in taskType and passed to updateTask as the task type
     * argument.
     */
    companion object {
        private const val TASK_TYPE_RELEASE_LETTER = 1
        private const val TASK_TYPE_ASSIGN_DRIVERS = 2
        private const val TASK_TYPE_CONTAINER_IMAGES = 3
        private const val TASK_TYPE_EXPORT_STATEMENT = 4

    }

    /**
     * getTaskList is cleared first, so errors after this point toast. With status 1 and a model
     * present, the model is stored and each present section is drawn while each absent one is
     * hidden. For example, a model with only exportStatementTaskModel hides the release, drivers
     * and container sections and shows containerMainTasks with one section. With status 1 and a
     * null model nothing is drawn, and containerMainTasks stays hidden from onRefresh.
     */
    private fun handelTasksList(apiResult: TasksResp) {
        getTaskList = false
        if (apiResult.status == 1) {
            apiResult.taskMainModel?.let { task: TaskMainModel ->
                this.mainTasksMainModel = task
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

                // Only when all four section models are null is the empty-state message shown in
                // place of the content.
                if (task.releaseLetterTaskModel == null && task.exportStatementTaskModel == null && task.assignDriverTaskModel == null && task.containerPicturesTaskModel == null) {
                    showError(getString(R.string.noTasks))
                } else {
                    viewBinding.containerMainTasks.visible()
                }
            }
        } else {
            // A non-success list response shows the server message full screen.
            showError(apiResult.message)
        }
    }

    /**
     * Routed by taskType, which the Reserve click set just before calling reserveTask. On success
     * the returned fields are copied into the matching nested model and the section is redrawn.
     * The server message is toasted on both outcomes. A taskType outside the four constants drops
     * the response silently.
     */
    private fun handelReserveTask(reserveTaskResp: ReserveTaskResp) {

        when (taskType) {
            TASK_TYPE_RELEASE_LETTER -> {
                if (reserveTaskResp.status == 1) {
                    this.mainTasksMainModel?.let {
                        reserveTaskResp.task?.let { taskNew ->
                            it.releaseLetterTaskModel?.status = taskNew.status
                            it.releaseLetterTaskModel?.statusText = taskNew.statusText
                            it.releaseLetterTaskModel?.attachFile = taskNew.attachFile
                            it.releaseLetterTaskModel?.attachFileExtension =
                                taskNew.attachFileExtension
                            it.releaseLetterTaskModel?.notes = taskNew.notes
                            // If the returned status is 2, the redraw enables the spinner, the
                            // note and the attach button, and relabels the action button Save.
                            it.releaseLetterTaskModel?.let { model -> setUpReleaseLetterData(model) }
                        }
                    }

                    toastShort(reserveTaskResp.message, this)
                } else {
                    toastShort(reserveTaskResp.message, this)
                }

            }
            // The drivers section copies more fields than the document sections, including
            // waitReply and isSubRunner, because its redraw uses them to decide the sub-runner
            // layout.
            TASK_TYPE_ASSIGN_DRIVERS -> {
                if (reserveTaskResp.status == 1) {
                    this.mainTasksMainModel?.let { mainTaskModel ->
                        reserveTaskResp.task?.let { taskNew ->
                            mainTaskModel.assignDriverTaskModel?.status = taskNew.status
                            mainTaskModel.assignDriverTaskModel?.statusText = taskNew.statusText
                            mainTaskModel.assignDriverTaskModel?.driversList = taskNew.driversList
                            mainTaskModel.assignDriverTaskModel?.supportRunnersList =
                                taskNew.supportRunnersList
                            mainTaskModel.assignDriverTaskModel?.waitReply = taskNew.waitReply

                            mainTaskModel.assignDriverTaskModel?.isSubRunner = taskNew.isSubRunner
                            mainTaskModel.assignDriverTaskModel?.notes = taskNew.notes
                            mainTaskModel.assignDriverTaskModel?.let { model -> setUpAssignDriversTaskData(model) }
                        }
                    }
                    toastShort(reserveTaskResp.message, this)
                } else {
                    toastShort(reserveTaskResp.message, this)
                }
            }
            // The container section copies no notes, because setUpContainerImagesTaskData never
            // reads them.
            TASK_TYPE_CONTAINER_IMAGES -> {
                if (reserveTaskResp.status == 1) {
                    this.mainTasksMainModel?.let {
                        reserveTaskResp.task?.let { taskNew ->
                            it.containerPicturesTaskModel?.status = taskNew.status
                            it.containerPicturesTaskModel?.statusText = taskNew.statusText
                            it.containerPicturesTaskModel?.supportRunnersList =
                                taskNew.supportRunnersList
                            it.containerPicturesTaskModel?.waitReply = taskNew.waitReply
                            it.containerPicturesTaskModel?.isSubRunner = taskNew.isSubRunner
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
            // Same field set as the release-letter branch, redrawn through
            // setUpExportStatementData.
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

    /**
     * Not keyed by taskType: in this class assignDriver is called only from onTrucksListSelected,
     * so this response always belongs to the drivers section.
     */
    private fun handelAssignDriversList(assignDriversResp: AssignDriversResp) {

        if (assignDriversResp.status == 1) {
            // Closed only on success, so a failed assignment leaves the trucks dialog open.
            assignDriversDialog?.dismiss()

            this.mainTasksMainModel?.let { mainTaskModel ->
                assignDriversResp.task?.let { taskNew ->
                    mainTaskModel.assignDriverTaskModel?.status = taskNew.status
                    mainTaskModel.assignDriverTaskModel?.statusText = taskNew.statusText
                    mainTaskModel.assignDriverTaskModel?.driversList = taskNew.driversList
                    // waitReply, isSubRunner and notes are not copied here, so they keep the values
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

    /**
     * Uses taskTypeOfAssignRunner, stored by onAssignRunner just before the request, rather than
     * taskType. A value of 1 updates the drivers section and any other value, such as 2, updates
     * the container section.
     */
    private fun handelAssignRunner(assignRunnerResp: AssignRunnerResp) {

        if (assignRunnerResp.status == 1) {
            // Closed only on success, so a failed assignment keeps the runner dialog open.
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

    //Handel API Resp
    private fun handelAcceptRunnerHelp(acceptHelpTaskResp: AcceptHelpTaskResp) {
        // Copies waitReply and isSubRunner, so after accepting, the redraw hides the accept and
        // reject panel once waitReply comes back false. The release-letter branch does nothing,
        // and export statement has no branch, so such a response is ignored. If the nested model
        // is null, apply yields null and nothing is redrawn.
        when (taskType) {
            TASK_TYPE_RELEASE_LETTER -> {}
            TASK_TYPE_ASSIGN_DRIVERS -> {
                if (acceptHelpTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        acceptHelpTaskResp.task?.let { task ->
                            taskMainModel.assignDriverTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                driversList = task.driversList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                isSubRunner = task.isSubRunner
                            }?.also {
                                setUpAssignDriversTaskData(it)
                            }
                        }
                    }
                } else {
                    toastShort(acceptHelpTaskResp.message, this)
                }
            }
            TASK_TYPE_CONTAINER_IMAGES -> {
                if (acceptHelpTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        acceptHelpTaskResp.task?.let { task ->
                            taskMainModel.containerPicturesTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                containersPicturesList = task.containersPicturesList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                isSubRunner = task.isSubRunner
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
     * On success the whole task set is reloaded through onRefresh instead of patching the model.
     * The next list response redraws every section, and onRefresh also clears any pending
     * attachments.
     */
    private fun handelRejectRunnerHelp(rejectHelpTaskResp: RejectHelpTaskResp) {
        when (taskType) {
            TASK_TYPE_RELEASE_LETTER -> {}
            TASK_TYPE_ASSIGN_DRIVERS -> {
                if (rejectHelpTaskResp.status==1){
                  onRefresh()
                }else{
                    toastShort(rejectHelpTaskResp.message,this)
                }
            }
            TASK_TYPE_CONTAINER_IMAGES -> {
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
     * assignDriverTaskModel. waitReply and isSubRunner are left as they were, unlike the accept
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
                        // apply returns the same model, so also redraws with the updated drivers
                        // list; a null drivers model skips both.
                        setUpAssignDriversTaskData(it)
                    }
                }
            }

        } else {
            toastShort(deleteDriverAssignResp.message, this)
        }

    }

    /**
     * Routed by taskType, which the Save click set. Each branch copies the returned fields,
     * redraws the section and toasts the server message.
     */
    private fun handelUpdateTask(updateTaskResp: UpdateTaskResp) {
        when (taskType) {
            TASK_TYPE_RELEASE_LETTER -> {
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
                            // After a successful save the pending Base64 and extension are
                            // cleared, so a second Save without a new pick sends null and the
                            // server keeps the file just uploaded. The preview Uri or PDF stays
                            // for viewing.
                            releaseLetterFileBase64 = ""
                            releaseLetterFileExtension = ""
                        }
                    }
                    toastShort(updateTaskResp.message, this)
                } else {
                    toastShort(updateTaskResp.message, this)
                }
            }
            TASK_TYPE_ASSIGN_DRIVERS -> {
                if (updateTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        updateTaskResp.task?.let { task ->
                            taskMainModel.assignDriverTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                driversList = task.driversList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                isSubRunner = task.isSubRunner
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
            TASK_TYPE_CONTAINER_IMAGES -> {
                if (updateTaskResp.status == 1) {
                    mainTasksMainModel?.let { taskMainModel ->
                        updateTaskResp.task?.let { task ->
                            taskMainModel.containerPicturesTaskModel?.apply {
                                status = task.status
                                statusText = task.statusText
                                containersPicturesList = task.containersPicturesList
                                supportRunnersList = task.supportRunnersList
                                waitReply = task.waitReply
                                isSubRunner = task.isSubRunner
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
            TASK_TYPE_EXPORT_STATEMENT -> {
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
                            // Same reset for the export statement after a successful save.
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

    /**
     * On success the container dialog closes and the returned picture list is copied into the
     * model, so the redraw refills the grid with the new or edited picture. On failure the dialog
     * stays open and the message is toasted.
     */
    private fun handelAddContainerImageTask(addContainerImageResp: AddContainerImageResp) {

        when (addContainerImageResp.status == 1) {

            true -> {

                containerImageDialog?.dismiss()
                mainTasksMainModel?.let {
                    addContainerImageResp.task?.let { task ->

                        it.containerPicturesTaskModel?.status = task.status

                        it.containerPicturesTaskModel?.statusText = task.statusText

                        it.containerPicturesTaskModel?.containersPicturesList =
                            task.containersPicturesList

                        it.containerPicturesTaskModel?.supportRunnersList =
                            task.supportRunnersList

                        it.containerPicturesTaskModel?.let { model -> setUpContainerImagesTaskData(model) }

                    }
                }
            }


            else -> {
                toastShort(addContainerImageResp.message, this)
            }


        }

    }

    /**
     * Draws the drivers section in two passes. The status switch sets the owner's layout: 1
     * read-only with Reserve, 2 editable with the spinner at position 0, 3 editable at position 1
     * with the notes filled in, and 4 done and read-only. The sub-runner block then overrides
     * parts of it. For example, status 3 with isSubRunner true and waitReply false keeps the
     * spinner visible but disabled, enables the trucks button, hides Save and hides the accept and
     * reject panel. Any status outside 1 to 4 leaves the earlier views as they were.
     */
    private fun setUpAssignDriversTaskData(driverTaskModel: DriverTaskModel) {

        when (driverTaskModel.status) {

            1 -> {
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
                // setSelection(0) reports position 0 to the listener, which changes nothing, so
                // assignDriversTaskStatus stays 2 and Save is refused until In progress or Done is
                // picked.
                viewBinding.spinnerAssignDriversStatus.setSelection(0)
                viewBinding.btnAssignRunnerForDrivers.isEnabled = true
                viewBinding.recyclerAssignedRunnerForDriverTask.visible()
                viewBinding.recyclerAssignedDrivers.visible()
                viewBinding.btnActionAssignDrivers.text = getString(R.string.save)
                viewBinding.btnActionAssignDrivers.visible()
                // Passes status 2 into the trucks adapter through setTakStatus, so its rows are
                // drawn for that state.
                setUpDriversRecyclerViewList(driverTaskModel,2)
                setupRunnersForDriverRecyclerViewList(driverTaskModel,2)
            }

            3 -> {

                assignDriversTaskStatus = 3
                viewBinding.tvAssignDriversStatus.gone()
                viewBinding.spinnerAssignDriversStatus.visible()
                viewBinding.spinnerAssignDriversStatus.isEnabled = true
                // setSelection(1) makes the listener map position 1 to status 3, matching the
                // value just assigned.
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
                // Notes are written only when non-null, so a null note leaves whatever text the
                // field already held.
                driverTaskModel.notes?.let {
                    viewBinding.etAssignDriversNote?.text =
                        Editable.Factory.getInstance().newEditable(it)
                }

            }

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

            // Sub-runner pass for a task that is not done: runner assignment and Save are hidden,
            // and the note and spinner are locked, because only the owner changes status. The
            // trucks button stays usable only once the sub-runner is no longer awaiting a reply.
            viewBinding.btnAssignRunnerForDrivers.gone()
            viewBinding.recyclerAssignedRunnerForDriverTask.gone()
            viewBinding.btnActionAssignDrivers.gone()
            viewBinding.containerAcceptanceDriverTaskHelp.visible()
            viewBinding.etAssignDriversNote.isEnabled = false
            viewBinding.spinnerAssignDriversStatus.isEnabled = false
            viewBinding.btnAssignDrivers.isEnabled = !(driverTaskModel.waitReply == true)

            // While a reply is pending, the accept and reject panel stays visible; once answered,
            // it is hidden.
            when (driverTaskModel.waitReply == true) {

                true -> {

                    viewBinding.containerAcceptanceDriverTaskHelp.visible()

                }

                false -> {

                    viewBinding.containerAcceptanceDriverTaskHelp.gone()


                }


            }

        } else if (driverTaskModel.isSubRunner && driverTaskModel.status == 4) {

            // A finished task seen by a sub-runner only loses the runner-assignment controls; the
            // rest stays as the status 4 branch left it.
            viewBinding.btnAssignRunnerForDrivers.gone()
            viewBinding.recyclerAssignedRunnerForDriverTask.gone()

        }


        // The section is shown on every call, whatever the status.
        viewBinding.containerMainAssignDriver.visible()
    }

    /**
     * Refills the support-runner list in place from the model. A null list leaves the previous
     * rows on screen.
     */
    private fun setupRunnersForDriverRecyclerViewList(driverTaskModel: DriverTaskModel, taskStatus: Int) {

       driverTaskModel.supportRunnersList?.let { supportRunnersList ->

           runnersListForDrivers.clear()
           runnersListForDrivers.addAll(supportRunnersList)
           assignedRunnersForDriversTaskAdapter.notifyDataSetChanged()

       }

    }

   /**
    * Refills the trucks list in place and hands the status to the adapter before notifying, so
    * rows redraw for the new state. A null drivers list keeps both the old rows and the old
    * adapter status.
    */
   private fun setUpDriversRecyclerViewList(driverTaskModel: DriverTaskModel, status: Int) {

        driverTaskModel.driversList?.let { listOfDrivers ->
            driversList.apply {
                clear()
                addAll(listOfDrivers)
                assignedTrucksAdapter.apply {
                    setTakStatus(status)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Draws the release-letter section from its server status: 1 read-only with Reserve, 2 and 3
     * editable with Save, and 4 read-only with no button. Statuses 3 and 4 also show the stored
     * attachment. PDFs appear as a tappable file label, and anything else is loaded into the image
     * placeholder.
     */
    private fun setUpReleaseLetterData(releaseLetterTaskModel: ReleaseLetterTaskModel) {
        when (releaseLetterTaskModel.status) {

            1 -> {
                releaseLetterTaskStatus = 1
                viewBinding.tvReleaseLetterStatus.apply {
                    text = getString(R.string.activeStatus)
                    setTextColor(getColorCompat(this@RunnersTasksActivity, R.color.green))
                }

                viewBinding.spinnerReleaseLetterStatus.gone()

                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_gray_color)
                viewBinding.containerAttachedReleaseLetterListener.isEnabled = false

                viewBinding.etReleaseLetterNote.isEnabled = false
                viewBinding.spinnerReleaseLetterStatus.isEnabled = false

                viewBinding.btnActionReleaseLetter.apply {
                    text = getString(R.string.reserve)
                    visible()
                }
            }

            2 -> {
                releaseLetterTaskStatus = 2
                viewBinding.tvReleaseLetterStatus.apply {
                    text = getString(R.string.reserve)
                    setTextColor(getColorCompat(this@RunnersTasksActivity, R.color.green))
                }

                viewBinding.containerAttachedReleaseLetterListener.isEnabled = true
                viewBinding.etReleaseLetterNote.isEnabled = true
                viewBinding.spinnerReleaseLetterStatus.isEnabled = true

                viewBinding.spinnerReleaseLetterStatus.visible()

                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_file_icon)

                viewBinding.btnActionReleaseLetter.apply {
                    text = getString(R.string.save)
                    visible()
                }

            }

            3 -> {
                releaseLetterTaskStatus = 3
                viewBinding.tvReleaseLetterStatus.gone()

                viewBinding.containerAttachedReleaseLetterListener.isEnabled = true
                viewBinding.etReleaseLetterNote.isEnabled = true
                viewBinding.spinnerReleaseLetterStatus.isEnabled = true

                viewBinding.spinnerReleaseLetterStatus.visible()

                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_file_icon)

                viewBinding.btnActionReleaseLetter.apply {
                    text = getString(R.string.save)
                    visible()
                }

                // Selecting position 1 makes the spinner listener set releaseLetterTaskStatus to
                // 3, so Save can send In progress without another pick.
                viewBinding.spinnerReleaseLetterStatus.setSelection(1)

                viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()

                // The extension is lowercased before comparing, so "PDF" also counts. A null
                // extension compares unequal and takes the image path with whatever attachFile
                // holds.
                if (releaseLetterTaskModel.attachFileExtension?.lowercase(Locale.getDefault()) == "pdf") {
                    viewBinding.tvAttachReleaseLetterFile.visible()
                    viewBinding.ivAttachReleaseLetterPlaceHolder.gone()
                } else {
                    viewBinding.tvAttachReleaseLetterFile.gone()
                    viewBinding.ivAttachReleaseLetterPlaceHolder.visible()
                    loadGlideImage(
                        url = releaseLetterTaskModel.attachFile,
                        imageView = viewBinding.ivAttachReleaseLetterPlaceHolder,
                        context = this
                    )
                }

                // Server notes refill the field only when non-null.
                releaseLetterTaskModel.notes?.let { notes ->
                    viewBinding.etReleaseLetterNote.text = Editable.Factory.getInstance().newEditable(notes)
                }
            }

            4 -> {
                releaseLetterTaskStatus = 4

                viewBinding.tvReleaseLetterStatus.apply {
                    text = getString(R.string.doneStatus)
                    setTextColor(getColorCompat(this@RunnersTasksActivity, R.color.green))
                }

                viewBinding.tvReleaseLetterStatus.visible()
                viewBinding.ivAttackFileReleaseLetter.setImageResource(R.drawable.attach_gray_color)

                viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()

                if (releaseLetterTaskModel.attachFileExtension?.lowercase(Locale.getDefault()) == "pdf") {
                    viewBinding.tvAttachReleaseLetterFile.visible()
                    viewBinding.ivAttackFileReleaseLetter.gone()
                } else {
                    viewBinding.tvAttachReleaseLetterFile.gone()
                    viewBinding.ivAttackFileReleaseLetter.visible()
                    loadGlideImage(
                        url = releaseLetterTaskModel.attachFile,
                        imageView = viewBinding.ivAttachReleaseLetterPlaceHolder,
                        context = this
                    )
                }

                releaseLetterTaskModel.notes?.let { notes ->
                    viewBinding.etReleaseLetterNote.text = Editable.Factory.getInstance()
                        .newEditable(notes)
                }

                viewBinding.containerAttachedReleaseLetterListener.isEnabled = false
                viewBinding.etReleaseLetterNote.isEnabled = false
                viewBinding.spinnerReleaseLetterStatus.isEnabled = false
                viewBinding.spinnerReleaseLetterStatus.gone()
                viewBinding.btnActionReleaseLetter.gone()
            }
        }
        // Shown for every status once data arrives.
        viewBinding.containerMainReleaseLetter.visible()
    }

    /**
     * Draws the export-statement section with the same status rules as the release letter: 1
     * reserve-only, 2 and 3 editable, and 4 read-only. In status 2 the spinner position is left
     * untouched, so Save is refused until a spinner pick sets the local status to 3 or 4.
     */
    private fun setUpExportStatementData(exportStatementTaskModel: ExportStatementTaskModel) {
        when (exportStatementTaskModel.status) {
            1 -> {
                exportStatementTaskStatus = 1
                viewBinding.tvExportStatementStatus.text =
                    getString(R.string.activeStatus)
                viewBinding.tvExportStatementStatus.setTextColor(
                    getColorCompat(
                        this,
                        R.color.green
                    )
                )
                gone(viewBinding.spinnerExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement
                    .setImageResource(R.drawable.attach_gray_color)
                viewBinding.containerAttachedExportStatementListener.isEnabled = false
                viewBinding.etExportStatementNote.isEnabled = false
                viewBinding.spinnerExportStatementStatus.isEnabled = false
                viewBinding.btnActionExportStatement.text = getString(R.string.reserve)
                visible(viewBinding.btnActionExportStatement)

            }
            2 -> {
                exportStatementTaskStatus = 2
                viewBinding.tvExportStatementStatus.text =
                    getString(R.string.reserve)
                viewBinding.tvExportStatementStatus.setTextColor(
                    getColorCompat(
                        this,
                        R.color.green
                    )
                )
                viewBinding.containerAttachedExportStatementListener.isEnabled = true
                viewBinding.etExportStatementNote.isEnabled = true
                viewBinding.spinnerExportStatementStatus.isEnabled = true
                visible(viewBinding.spinnerExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement.setImageResource(R.drawable.attach_file_icon)
                viewBinding.btnActionExportStatement.text = getString(R.string.save)
                visible(viewBinding.btnActionExportStatement)

            }
            3 -> {
                exportStatementTaskStatus = 3
                gone(viewBinding.tvExportStatementStatus)
                viewBinding.containerAttachedExportStatementListener.isEnabled = true
                viewBinding.etExportStatementNote.isEnabled = true
                viewBinding.spinnerExportStatementStatus.isEnabled = true
                visible(viewBinding.spinnerExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement.setImageResource(R.drawable.attach_file_icon)
                viewBinding.btnActionExportStatement.text = getString(R.string.save)
                visible(viewBinding.btnActionExportStatement)
                // Position 1 makes the listener set exportStatementTaskStatus to 3, matching the
                // server state.
                viewBinding.spinnerExportStatementStatus.setSelection(1)
                visible(viewBinding.containerExportStatementDocumentPlaceHolder)
                // PDFs show a file label, anything else is previewed as an image
                if (exportStatementTaskModel.attachFileExtension
                        ?.lowercase(Locale.getDefault()) == "pdf"
                ) {
                    visible(viewBinding.tvAttachedExportStatementFile)
                    gone(viewBinding.ivAttachedExportStatementPlaceholder)
                } else {
                    gone(viewBinding.tvAttachedExportStatementFile)
                    visible(viewBinding.ivAttachedExportStatementPlaceholder)
                    loadGlideImage(
                        this,
                        viewBinding.ivAttachedExportStatementPlaceholder,
                        exportStatementTaskModel.attachFile
                    )
                }
                exportStatementTaskModel.notes?.let {
                    viewBinding.etExportStatementNote
                        .setText(Editable.Factory.getInstance().newEditable(it))
                }
            }
            4 -> {
                exportStatementTaskStatus = 4
                viewBinding.tvExportStatementStatus.text =
                    getString(R.string.doneStatus)
                viewBinding.tvExportStatementStatus.setTextColor(
                    getColorCompat(
                        this,
                        R.color.green
                    )
                )
                visible(viewBinding.tvExportStatementStatus)
                viewBinding
                    .ivAttackExportStatement.setImageResource(R.drawable.attach_gray_color)
                visible(viewBinding.containerExportStatementDocumentPlaceHolder)
                if (exportStatementTaskModel.attachFileExtension
                        ?.lowercase(Locale.getDefault()) == "pdf"
                ) {
                    visible(viewBinding.tvAttachedExportStatementFile)
                    gone(viewBinding.ivAttachedExportStatementPlaceholder)
                } else {
                    gone(viewBinding.tvAttachedExportStatementFile)
                    visible(viewBinding.ivAttachedExportStatementPlaceholder)
                    loadGlideImage(
                        this,
                        viewBinding.ivAttachedExportStatementPlaceholder,
                        exportStatementTaskModel.attachFile
                    )
                }
                exportStatementTaskModel.notes?.let {
                    viewBinding.etExportStatementNote
                        .setText(Editable.Factory.getInstance().newEditable(it))
                }

                viewBinding.containerAttachedExportStatementListener.isEnabled = false
                viewBinding.etExportStatementNote.isEnabled = false
                viewBinding.spinnerExportStatementStatus.isEnabled = false
                gone(viewBinding.spinnerExportStatementStatus)
                gone(viewBinding.btnActionExportStatement)

            }
        }
        // The section is made visible on every call.
        visible(viewBinding.containerMainExportStatement)
    }

    // Sets up the container images task area: status text, spinner, buttons, lists and the
    // sub-runner view.
        private fun setUpContainerImagesTaskData(containerPicturesTaskModel: ContainerPicturesTaskModel) {
        // The container status switch sets the owner's layout. Status 1 hides both lists and
        // offers Reserve. Statuses 2 and 3 show the lists, the upload button and Save, with the
        // spinner at position 0 or 1. Status 4 shows the lists with no upload or Save.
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
                // Position 0 leaves containerImageTaskStatus at 2, so Save is refused until In
                // progress or Done is picked.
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
                updateRecyclerContainersImagesTask(containerPicturesTaskModel, taskStatus = 2)
                updateRecyclerAssignedRunnerForContainerTask(containerPicturesTaskModel)
                viewBinding.btnActionContainerImage.text = getString(R.string.save)
                viewBinding.btnActionContainerImage.visible()
                viewBinding.btnUploadContainerImage.visible()
            }

            4 -> {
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

        // Hidden on every pass and shown again only for a sub-runner whose own entry is found
        // below.
        viewBinding.tvNumberOfAssign.gone()
        // Sub-runner layout for an unfinished task: no runner assignment and no Save, and the
        // spinner is locked. Uploading is possible only once waitReply is false; until then the
        // accept and reject panel is shown.
        if (containerPicturesTaskModel.isSubRunner && containerPicturesTaskModel.status != 4) {
            viewBinding.btnAssignRunnerForContainer.gone()
            viewBinding.recyclerAssignedRunnerForContainerTask.gone()
            viewBinding.btnActionContainerImage.gone()
            viewBinding.containerAcceptanceContainersImagesTaskHelp.visible()
            viewBinding.spinnerContainersImagesStatus.isEnabled = false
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

            // Finds the logged-in user among the support runners and shows how many pictures they
            // must supply. For example, assignedNumber 3 gives the needToAssign text, 3 and the
            // containerImage text. supportRunnersList and userData must be non-null here or the !!
            // throws.
            for (runner in containerPicturesTaskModel.supportRunnersList!!) {
                if (runner.id == globalPreferences.userData!!.userID) {
                    //need to be assign
                    viewBinding.tvNumberOfAssign.visible()
                    viewBinding.tvNumberOfAssign.text =
                        getString(R.string.needToAssign) + " " + runner.assignedNumber + " " + getString(
                            R.string.containerImage
                        )
                    break
                }
            }
            viewBinding.containerMainImageContainer.visible()
        } else if (containerPicturesTaskModel.isSubRunner && containerPicturesTaskModel.status == 4) {
            // A finished task seen by a sub-runner only loses the runner-assignment controls.
            viewBinding.btnAssignRunnerForContainer.gone()
            viewBinding.recyclerAssignedRunnerForContainerTask.gone()
        }


        viewBinding.containerMainImageContainer.visible()
    }

    /**
     * Starts a fresh load. It drops pending attachments and local statuses, stops the swipe
     * indicator at once because the loading dialog shows progress instead, and hides both the
     * content and the error until the response arrives. With no stored user data no request is
     * sent, and the screen stays empty.
     */
    override fun onRefresh() {
        releaseLetterFileBase64 = ""
        releaseLetterImageUri = null
        releaseLetterFileExtension = ""
        releaseLetterFilePDF = null
        releaseLetterFileType = ""
        releaseLetterTaskStatus = 0
        exportStatementFileBase64 = ""
        exportStatementImageUri = null
        exportStatementFileExtension = ""
        exportStatementFilePDF = null
        exportStatementFileType = ""
        exportStatementTaskStatus = 0
        assignDriversTaskStatus = 0

        viewBinding.swipeToRefresh.isRefreshing = false
        gone(viewBinding.containerMainTasks)
        gone(viewBinding.tvError)

        // Set before the request so that a failure of this load is reported full screen rather
        // than as a toast.
        getTaskList = true
        globalPreferences.userData?.let { tasksViewModel.getTasksForRequest(it.userID, it.userType, requestId, getLangApiID()) }
    }


    /**
     * Hides the content together with showing the message, so stale sections are never shown
     * beside an error.
     */
    private fun showError(message: String) {
        gone(viewBinding.containerMainTasks)
        viewBinding.tvError.text = message
        visible(viewBinding.tvError)
    }

    private fun hideError() {
        gone(viewBinding.tvError)
    }

    /**
     * The spinner listener converts positions to status codes and hides the status error on any
     * pick. Position 0 leaves releaseLetterTaskStatus unchanged.
     */
    private fun setupReleaseLetterStatusSpinner() {
        releaseLetterStatusList = arrayListOf()
        releaseLetterStatusList.add(getString(R.string.taskStatus))
        releaseLetterStatusList.add(getString(R.string.inProgressStatus))
        releaseLetterStatusList.add(getString(R.string.doneStatus))
        releaseLetterStatusSpinnerAdapter = TaskStatusSpinnerAdapter(this, releaseLetterStatusList)
        viewBinding.spinnerReleaseLetterStatus.adapter = releaseLetterStatusSpinnerAdapter
        viewBinding.spinnerReleaseLetterStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 1 maps to status code 3, position 2 to status code 4
                when (position) {
                    1 -> {
                        releaseLetterTaskStatus = 3
                    }
                    2 -> {
                        releaseLetterTaskStatus = 4
                    }
                }

                gone(viewBinding.tvStatusReleaseLetterError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }

    /**
     * Export-statement spinner: position 1 sets status 3, position 2 sets 4, and position 0
     * changes nothing. Any pick hides the status error label.
     */
    private fun setupExportStatementStatusSpinner() {
        exportStatementStatusList = arrayListOf()
        exportStatementStatusList.add(getString(R.string.reservedStatus))
        exportStatementStatusList.add(getString(R.string.inProgressStatus))
        exportStatementStatusList.add(getString(R.string.doneStatus))
        exportStatementStatusSpinnerAdapter =
            TaskStatusSpinnerAdapter(this, exportStatementStatusList)
        viewBinding.spinnerExportStatementStatus.adapter = exportStatementStatusSpinnerAdapter
        viewBinding.spinnerExportStatementStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    1 -> {
                        exportStatementTaskStatus = 3
                    }
                    2 -> {
                        exportStatementTaskStatus = 4
                    }
                }

                gone(viewBinding.tvStatusExportStatementError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }
    /**
     * Drivers spinner with the same mapping: position 1 gives 3, position 2 gives 4, and position
     * 0 leaves the value.
     */
    private fun setupAssignDriversStatusSpinner() {
        assignDriversStatusList = arrayListOf()
        assignDriversStatusList.add(getString(R.string.reservedStatus))
        assignDriversStatusList.add(getString(R.string.inProgressStatus))
        assignDriversStatusList.add(getString(R.string.doneStatus))
        assignDriversStatusSpinnerAdapter = TaskStatusSpinnerAdapter(this, assignDriversStatusList)
        viewBinding.spinnerAssignDriversStatus.adapter = assignDriversStatusSpinnerAdapter
        viewBinding.spinnerAssignDriversStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    1 -> {
                        assignDriversTaskStatus = 3
                    }
                    2 -> {
                        assignDriversTaskStatus = 4
                    }
                }

                gone(viewBinding.tvStatusAssignDriversError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }

    /**
     * Runs only when a drivers task exists and no reply is pending. position indexes the model's
     * driversList, which setUpDriversRecyclerViewList copied into the adapter list in the same
     * order. A null list or an out-of-range position throws. The response is handled by
     * handelDeleteDriverAssign.
     */
    override fun onDeleteTruckFromAssignTrucksTask(position: Int, mainTruckListPosition: Int) {
        if (mainTasksMainModel?.assignDriverTaskModel != null && !mainTasksMainModel?.assignDriverTaskModel!!.waitReply) {
            globalPreferences.userData?.let { user ->
                mainTasksMainModel?.assignDriverTaskModel?.let {
                    tasksViewModel.deleteAssignDriver(user.userID, it.id, it.driversList!![position].id, getLangApiID())
                }
            }
        }
    }

    /**
     * The trucks, with their drivers, assigned to the drivers task; setUpDriversRecyclerViewList
     * refills driversList in place.
     */
    private fun setupAssignedDriversRecyclerView() {
        driversList = arrayListOf()
        // The adapter gets the activity as its delete callback, so row deletions arrive in
        // onDeleteTruckFromAssignTrucksTask.
        assignedTrucksAdapter = AssignedTrucksAdapter(driversList, 0, true, this, 0)
        viewBinding.recyclerAssignedDrivers.layoutManager = linearLayoutManager(viewBinding.recyclerAssignedDrivers, 1)
        viewBinding.recyclerAssignedDrivers.adapter = assignedTrucksAdapter
    }

    /**
     * Builds the drivers-task runner list once; setupRunnersForDriverRecyclerViewList later
     * refills the same list.
     */
    private fun setupAssignedRunnersFOrDriversTaskRecyclerView() {
        runnersListForDrivers = arrayListOf()
        assignedRunnersForDriversTaskAdapter = AssignRunnerAdapter(runnersListForDrivers)
        viewBinding.recyclerAssignedRunnerForDriverTask.layoutManager = linearLayoutManager(viewBinding.recyclerAssignedRunnerForDriverTask, 1)
        viewBinding.recyclerAssignedRunnerForDriverTask.adapter =
            assignedRunnersForDriversTaskAdapter
        viewBinding.recyclerAssignedRunnerForDriverTask.isNestedScrollingEnabled = true
    }

    /**
     * Container spinner with the same mapping: position 1 sets containerImageTaskStatus to 3 and
     * position 2 sets it to 4.
     */
    private fun setupContainersStatusSpinner() {
        containersStatusList = arrayListOf()
        containersStatusList.add(getString(R.string.reservedStatus))
        containersStatusList.add(getString(R.string.inProgressStatus))
        containersStatusList.add(getString(R.string.doneStatus))
        containersStatusSpinnerAdapter = TaskStatusSpinnerAdapter(this, containersStatusList)
        viewBinding.spinnerContainersImagesStatus.adapter = containersStatusSpinnerAdapter
        viewBinding.spinnerContainersImagesStatus.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    1 -> {
                        containerImageTaskStatus = 3
                    }
                    2 -> {
                        containerImageTaskStatus = 4
                    }
                }

                gone(viewBinding.tvStatusContainersImagesError)
            }

            override fun onNothingSelected(p: AdapterView<*>?) {
            }
        }
    }

    /**
     * Builds the container picture grid with four columns over containerImagesTaskList.
     */
    @SuppressLint("CutPasteId")
    private fun setupContainerImagesRecyclerView(){
        containerImagesTaskList = ArrayList()
        containersImagesAdapter = ContainersImagesAdapter(object : ContainersImagesAdapter.SetOnAttachedFileViewSelected {
            override fun onAttachedFileSelected(position: Int, url: String) {
                // A tap on a finished task only opens the picture zoomed; otherwise it opens the
                // picture for editing.
                val isEndRunnerTask = mainTasksMainModel?.containerPicturesTaskModel?.status == 4
                if (isEndRunnerTask) openImageZoomDialog(url, null)
                else onEditContainerImage(position, url)
            }

        }, containerImagesTaskList)
        containersImagesManager = GridLayoutManager(this, 4)
        val recyclerContainerImage = viewBinding.recyclerContainerImage
        recyclerContainerImage.layoutManager = containersImagesManager
        recyclerContainerImage.adapter = containersImagesAdapter
        recyclerContainerImage.isNestedScrollingEnabled = true
    }

    /**
     * The dialog is opened on an existing picture. taskType is set first so that a replacement
     * image chosen from the dialog is routed back to it by setImage. position indexes the model's
     * containersPicturesList, which matches the grid because the grid list is copied from it in
     * order. That entry must exist or the !! throws.
     */
    private fun onEditContainerImage(position: Int, url: String){
        taskType = TASK_TYPE_CONTAINER_IMAGES
        containerImageDialog = ContainerImageDialog(this, this,
            mainTasksMainModel?.containerPicturesTaskModel?.containersPicturesList?.get(position)?.id!!,
            url,
            mainTasksMainModel?.containerPicturesTaskModel?.containersPicturesList?.get(position)!!.notes, ""
        )

        if (mainTasksMainModel?.containerPicturesTaskModel!!.isSubRunner){
            // Use the assigned number of the support runner matching the logged-in user, if any
            mainTasksMainModel!!.containerPicturesTaskModel!!.supportRunnersList!!.firstOrNull { runner ->
                runner.id == globalPreferences.getUserData()!!.userID
            }?.let { runner ->
                containerImageDialog?.setNumberOfAssign(runner.assignedNumber)
            }
        } else {
            // -1 is passed for the task owner; a sub-runner gets its own assigned number instead,
            // and gets none if no entry matches.
            containerImageDialog?.setNumberOfAssign(-1)
        }

        containerImageDialog?.show()
    }

    /**
     * Builds the container-task runner list once; updateRecyclerAssignedRunnerForContainerTask
     * refills the same list.
     */
    @SuppressLint("CutPasteId")
    private fun setupAssignRunnersForContainersImagesTask(){
        runnersListForContainersImages = ArrayList()
        assignedRunnersForContainersTaskAdapter = AssignRunnerAdapter(runnersListForContainersImages)
        val recyclerAssignedRunnerForContainerTask = viewBinding.recyclerAssignedRunnerForContainerTask
        recyclerAssignedRunnerForContainerTask.layoutManager = linearLayoutManager(recyclerAssignedRunnerForContainerTask, 1)
        recyclerAssignedRunnerForContainerTask.adapter = assignedRunnersForContainersTaskAdapter
        recyclerAssignedRunnerForContainerTask.isNestedScrollingEnabled = true
    }



    /**
     * A null runner list keeps the previous rows.
     */
    private fun updateRecyclerAssignedRunnerForContainerTask(containerPicturesTaskModel: ContainerPicturesTaskModel){
        if (containerPicturesTaskModel.supportRunnersList != null) {
            runnersListForContainersImages.clear()
            runnersListForContainersImages.addAll(containerPicturesTaskModel.supportRunnersList!!)
            assignedRunnersForContainersTaskAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A null picture list keeps the previous grid.
     */
    private fun updateRecyclerContainersImagesTask(containerPicturesTaskModel: ContainerPicturesTaskModel, taskStatus: Int){
        if (containerPicturesTaskModel.containersPicturesList != null){
            containerImagesTaskList.clear()
            containerImagesTaskList.addAll(containerPicturesTaskModel.containersPicturesList!!)
            containersImagesAdapter.notifyDataSetChanged()
        }
    }



    /**
     * Wires every button once. Most handlers set taskType before calling the view model or opening
     * a picker, because that value routes the reply.
     */
    @SuppressLint("CutPasteId")
    private fun setupClickEventListeners(){

        viewBinding.ivBack.setOnClickListener { onBackPressed() }

        // taskType must be set before the dialog opens, so the file or image picked next is stored
        // for the release letter.
        viewBinding.containerAttachedReleaseLetterListener.setOnClickListener {
            viewBinding.tvAttachReleaseLetterError.gone()
            taskType = TASK_TYPE_RELEASE_LETTER
            attachedFilesDialog.show()
        }

        viewBinding.btnActionReleaseLetter.setOnClickListener {
            mainTasksMainModel?.let {
                // Status 1 reserves the task; statuses 2 and 3 update the release letter
                when (it.releaseLetterTaskModel?.status){
                    2 -> {
                        taskType = TASK_TYPE_RELEASE_LETTER
                        updateReleaseLetterTask(it)
                    }
                    3 -> {
                        taskType = TASK_TYPE_RELEASE_LETTER
                        updateReleaseLetterTask(it)
                    }
                    1 -> {
                        globalPreferences.getUserData()?.let { userModel ->
                            taskType = TASK_TYPE_RELEASE_LETTER
                            // id is read with !!, but status 1 was read from the same model just
                            // above, so the model is present in this branch.
                            tasksViewModel.reserveTask(userModel.userID, it.releaseLetterTaskModel!!.id, getLangApiID())
                        }
                    }
                }
            }
        }

        viewBinding.ivAttachReleaseLetterPlaceHolder.setOnClickListener {
            when {
                // When upload the image before pushing the confirm button
                releaseLetterImageUri != null ->{
                    openImageZoomDialog("", releaseLetterImageUri)
                }

                // When the image already uploaded and the user try to view it
                mainTasksMainModel?.releaseLetterTaskModel?.attachFile != null -> {
                    mainTasksMainModel?.let {
                        it.releaseLetterTaskModel?.attachFile?.let { attachFile ->
                            openImageZoomDialog(attachFile, null)
                        }
                    }
                }
            }

        }

        // Opens the local PDF if one was picked, otherwise the server copy.
        viewBinding.tvAttachReleaseLetterFile.setOnClickListener { onReleaseLetterFileClick(it) }

        viewBinding.btnActionExportStatement.setOnClickListener { onExportStatementButtonClick(it) }

        viewBinding.containerAttachedExportStatementListener.setOnClickListener { onExportStatementAttachClick(it) }

        viewBinding.ivAttachedExportStatementPlaceholder.setOnClickListener { onExportStatementImageClick(it) }

        viewBinding.tvAttachedExportStatementFile.setOnClickListener { onExportStatementFileClick(it) }

        viewBinding.btnActionAssignDrivers.setOnClickListener { onAssignDriversButtonClick(it) }

        viewBinding.btnAssignDrivers.setOnClickListener { onAssignDriversClick(it) }

        viewBinding.btnAssignRunnerForDrivers.setOnClickListener { onAssignRunnerDriversClick(it) }

        viewBinding.btnAcceptHelpAssignDriversTask.setOnClickListener { onAcceptRunnerHelpClick(it) }

        viewBinding.btnRejectHelpAssignDriversTask.setOnClickListener { onRejectRunnerHelpClick(it) }

        viewBinding.btnActionContainerImage.setOnClickListener { onContainerPicturesButtonClick(it) }

        viewBinding.btnAssignRunnerForContainer.setOnClickListener { onAssignContainerRunnerClick(it) }

        viewBinding.btnUploadContainerImage.setOnClickListener { onContainerImageButtonClick(it) }

        viewBinding.btnRejectHelpContainersImagesTask.setOnClickListener { onRejectContainerRunnerClick(it) }

        viewBinding.btnAcceptHelpContainersImagesTask.setOnClickListener { onAcceptContainerRunnerClick(it) }

    }

    /**
     * A locally picked PDF takes priority over the server file. It opens only when its MIME type
     * is non-empty. With no local file, the server attachFile URL is opened if present.
     */
    private fun onReleaseLetterFileClick(view: View){
        if(releaseLetterFilePDF != null && releaseLetterFileType != null) {
            if(releaseLetterFilePDF != null && releaseLetterFileType != "")
                showLocalUploadedFile(file = releaseLetterFilePDF!!, mimeType = releaseLetterFileType,
                    authority = "com.caldeza.services", context = this)
        }
        else if(mainTasksMainModel?.releaseLetterTaskModel?.attachFile != null)
            openPdfUrl(attachFile = mainTasksMainModel?.releaseLetterTaskModel?.attachFile)
    }

    /**
     * Same routing as the release-letter button: status 1 reserves, statuses 2 and 3 validate and
     * save, and any other status does nothing.
     */
    private fun onExportStatementButtonClick(view: View){
        mainTasksMainModel?.apply {
            when(exportStatementTaskModel?.status){
                1 -> {
                    val userData = globalPreferences.userData
                    userData?.apply {
                        taskType = TASK_TYPE_EXPORT_STATEMENT
                        tasksViewModel.reserveTask(
                            userID,
                            exportStatementTaskModel!!.id,
                            getLangApiID()
                        )
                    }
                }
                2 ->{
                    taskType = TASK_TYPE_EXPORT_STATEMENT
                    updateExportStatementTask(taskMainModel = this)
                }
                3 -> {
                    taskType = TASK_TYPE_EXPORT_STATEMENT
                    updateExportStatementTask(taskMainModel = this)
                }
            }
        }
    }

    /**
     * Sets taskType before showing the dialog so the chosen file lands in the export-statement
     * fields.
     */
    private fun onExportStatementAttachClick(view: View){
        viewBinding.tvAttachExportStatemnetError.gone()
        taskType = TASK_TYPE_EXPORT_STATEMENT
        attachedFilesDialog.show()

    }

    /**
     * A freshly picked image is shown from its local Uri; otherwise the stored server attachment
     * is zoomed.
     */
    private fun onExportStatementImageClick(view: View){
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

    /**
     * Same priority as the release-letter file: local PDF with a non-empty type first, then the
     * server URL.
     */
    private fun onExportStatementFileClick(view: View){
        if(exportStatementFilePDF != null && exportStatementFileType != null) {
            if(exportStatementFilePDF != null && exportStatementFileType != "")
                showLocalUploadedFile(file = exportStatementFilePDF!!, mimeType = exportStatementFileType,
                    authority = "com.caldeza.services", context = this)
        }
        else if(mainTasksMainModel?.exportStatementTaskModel?.attachFile != null)
            openPdfUrl(attachFile = mainTasksMainModel?.exportStatementTaskModel?.attachFile)
    }

    /**
     * Status 1 reserves the drivers task, and statuses 2 and 3 run the status check before saving.
     */
    private fun onAssignDriversButtonClick(view: View){
        mainTasksMainModel?.apply {
            when(assignDriverTaskModel?.status){
                1 -> {
                    val userData = globalPreferences.userData
                    userData?.apply {
                        taskType = TASK_TYPE_ASSIGN_DRIVERS
                        tasksViewModel.reserveTask(
                            userID,
                            assignDriverTaskModel!!.id,
                            getLangApiID()
                        )
                    }

                }
                2 ->{
                    taskType = TASK_TYPE_ASSIGN_DRIVERS
                    updateAssignDriversTask(taskMainModel = this)
                }
                3 -> {
                    taskType = TASK_TYPE_ASSIGN_DRIVERS
                    updateAssignDriversTask(taskMainModel = this)
                }
            }
        }
    }

    /**
     * Opens the trucks dialog with the request's trucks, those already assigned selected.
     */
    private fun onAssignDriversClick(view: View) {
        // The dialog receives a copy of driversList, so changes inside it do not touch the
        // adapter's list.
        mainTasksMainModel?.trucksList?.let {
            assignDriversDialog = AssignDriversDialog(this, it, ArrayList(driversList), this,
                mainTasksMainModel?.isCompanyMersic == true)
            assignDriversDialog?.show()
        }
    }

    /**
     * taskTypeOfAssignRunner 1 marks the driver task for the shared SetOnAssignRunner callback.
     * maxCount comes from noOfTrucks, and this throws if assignDriverTaskModel is null. The
     * dialog is not opened when runnerList is null.
     */
    private fun onAssignRunnerDriversClick(view: View){
        // The dialog reports back through onAssignRunner, which receives the
        // taskTypeOfAssignRunner given here.
        mainTasksMainModel?.apply {
            runnerList?.let {
                assignRunnerDialog = AssignRunnerDialog(this@RunnersTasksActivity, it,
                    taskTypeOfAssignRunner = 1,
                    setOnAssignRunner = this@RunnersTasksActivity,
                    maxCount = mainTasksMainModel!!.assignDriverTaskModel!!.noOfTrucks
                )
                assignRunnerDialog?.show()
            }
        }
    }

    private fun onAcceptRunnerHelpClick(view: View){
        val userData = globalPreferences.userData
        if (userData != null) {
            // taskType 2 routes the AcceptHelpTaskResp to the drivers branch of
            // handelAcceptRunnerHelp.
            taskType = TASK_TYPE_ASSIGN_DRIVERS
            mainTasksMainModel?.apply {
                tasksViewModel.acceptRunnerHelp(
                    userData.userID,
                    assignDriverTaskModel!!.id,
                    getLangApiID()
                )
            }
        }
    }

    /**
     * taskType 2 routes the reject reply to the drivers branch, which reloads the list on success.
     */
    private fun onRejectRunnerHelpClick(view: View){
        val userData = globalPreferences.userData
        if (userData != null) {
            taskType = TASK_TYPE_ASSIGN_DRIVERS
            mainTasksMainModel?.apply {
                tasksViewModel.rejectRunnerHelp(
                    userData.userID,
                    assignDriverTaskModel!!.id,
                    getLangApiID()
                )
            }
        }
    }

    /**
     * Status 1 reserves the container task; statuses 2 and 3 only check the status before saving,
     * because pictures are uploaded separately.
     */
    private fun onContainerPicturesButtonClick(view: View){
        mainTasksMainModel?.apply {
            when(containerPicturesTaskModel?.status){
                1 -> {
                    val userData = globalPreferences.userData
                    userData?.apply {
                        taskType = TASK_TYPE_CONTAINER_IMAGES
                        tasksViewModel.reserveTask(
                            userID,
                            containerPicturesTaskModel!!.id,
                            getLangApiID()
                        )
                    }

                }
                2 ->{
                    taskType = TASK_TYPE_CONTAINER_IMAGES
                    updateAssignContainersImageTask(taskMainModel = this)
                }
                3 -> {
                    taskType = TASK_TYPE_CONTAINER_IMAGES
                    updateAssignContainersImageTask(taskMainModel = this)
                }
            }
        }

    }

    /**
     * taskTypeOfAssignRunner 2 marks the container task for the same callback, with noOfContainers as the
     * limit.
     */
    private fun onAssignContainerRunnerClick(view: View){
        // The same shared callback as the drivers dialog is used, told apart by the
        // taskTypeOfAssignRunner value.
        mainTasksMainModel?.apply {
            runnerList?.let {
                assignRunnerDialog = AssignRunnerDialog(this@RunnersTasksActivity, it,
                    taskTypeOfAssignRunner = 2,
                    setOnAssignRunner = this@RunnersTasksActivity,
                    maxCount = mainTasksMainModel!!.containerPicturesTaskModel!!.noOfContainers)
                assignRunnerDialog?.show()
            }
        }
    }

    private fun onContainerImageButtonClick(view: View){
        // Set so that setImage passes the picked image to the container dialog instead of a
        // document section.
        taskType = TASK_TYPE_CONTAINER_IMAGES
        // A new dialog is created on every click with no picture, note or container number, so
        // nothing from an earlier dialog carries over.
        containerImageDialog = ContainerImageDialog(
            context = this,
            setOnContainersImagesTaskUploaded = this,
            picId = 0,
            picImage = null,
            notes = null,
            containerNumb = null,
        )

        // Requires a loaded container task; a null model throws on the !!.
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
     * taskType 3 routes the reject reply to the container branch, which reloads the list on
     * success.
     */
    private fun onRejectContainerRunnerClick(view: View){
        val userData = globalPreferences.userData
        if (userData != null) {
            taskType = TASK_TYPE_CONTAINER_IMAGES
            mainTasksMainModel?.apply {
                tasksViewModel.rejectRunnerHelp(
                    userData.userID,
                    containerPicturesTaskModel!!.id,
                    getLangApiID()
                )
            }
        }
    }

    /**
     * Only the status is checked, with no attachment rule. File data and extension are sent as
     * null and the note as an empty string. For example, containerImageTaskStatus 4 sends status 4
     * for this task's id.
     */
    private fun updateAssignContainersImageTask(taskMainModel: TaskMainModel) {
        readyToProceed = true

        if (containerImageTaskStatus == 1 || containerImageTaskStatus == 2 || containerImageTaskStatus == 0) {
            readyToProceed = false
            viewBinding.tvStatusContainersImagesError.visible()
        }
        if (readyToProceed) {
            globalPreferences.userData?.let {
                tasksViewModel.updateTask(
                    it.userID,
                    taskMainModel.containerPicturesTaskModel!!.id,
                    TASK_TYPE_CONTAINER_IMAGES,
                    null,
                    null,
                    containerImageTaskStatus,
                    langApiID,
                    ""
                )
            }

        }
    }

    /**
     * taskType 3 routes the AcceptHelpTaskResp to the container branch of handelAcceptRunnerHelp.
     */
    private fun onAcceptContainerRunnerClick(view: View) {
        globalPreferences.userData?.let {
            taskType = TASK_TYPE_CONTAINER_IMAGES
            mainTasksMainModel?.let { task ->
                tasksViewModel.acceptRunnerHelp(
                    it.userID,
                    task.containerPicturesTaskModel!!.id,
                    langApiID
                )

            }
        }
    }

    /**
     * Two checks run in turn. An attachment must exist, either newly picked or already on the
     * server, and the status must be 3 or 4. A new PDF with Done sends Base64, "pdf", 4 and the
     * trimmed note. With no new pick but a server file, it sends null data and extension so the
     * server keeps its copy. Without stored user data nothing is sent.
     */
    private fun updateReleaseLetterTask(taskMainModel: TaskMainModel) {
        readyToProceed = true

        if (releaseLetterFileBase64 == "" && taskMainModel.releaseLetterTaskModel?.attachFile == null) {
            readyToProceed = false
            viewBinding.tvAttachReleaseLetterError.visible()
        }

        if (releaseLetterTaskStatus == 1 || releaseLetterTaskStatus == 2 || releaseLetterTaskStatus == 0) {
            readyToProceed = false
            viewBinding.tvStatusReleaseLetterError.visible()
        }
        if (readyToProceed) {
            globalPreferences.userData?.let {
                tasksViewModel.updateTask(
                    it.userID,
                    taskMainModel.releaseLetterTaskModel!!.id,
                    TASK_TYPE_RELEASE_LETTER,
                    if (releaseLetterFileBase64 != "") releaseLetterFileBase64
                    else null,
                    if (releaseLetterFileBase64 != "") releaseLetterFileExtension
                    else null,
                    releaseLetterTaskStatus,
                    langApiID,
                    viewBinding.etReleaseLetterNote.text.toString().trim()
                )
            }

        }
    }

    /**
     * Same two checks and payload rules as the release-letter save, using the export-statement
     * fields and error labels.
     */
    private fun updateExportStatementTask(taskMainModel: TaskMainModel) {
        readyToProceed = true

        if (exportStatementFileBase64 == "" && taskMainModel.exportStatementTaskModel?.attachFile == null) {
            readyToProceed = false
            viewBinding.tvAttachExportStatemnetError.visible()
        }
        if (exportStatementTaskStatus == 1 || exportStatementTaskStatus == 2 || exportStatementTaskStatus == 0) {
            readyToProceed = false
            viewBinding.tvStatusExportStatementError.visible()
        }
        if (readyToProceed) {
            globalPreferences.userData?.let {
                tasksViewModel.updateTask(
                    it.userID,
                    taskMainModel.exportStatementTaskModel!!.id,
                    TASK_TYPE_EXPORT_STATEMENT,
                    if (exportStatementFileBase64 != "") exportStatementFileBase64
                    else null,
                    if (exportStatementFileBase64 != "") exportStatementFileExtension
                    else null,
                    exportStatementTaskStatus,
                    langApiID,
                    viewBinding.etExportStatementNote.text.toString().trim()
                )
            }

        }
    }

    /**
     * Drivers save needs only a status of 3 or 4; no file is sent, but the trimmed note is.
     */
    private fun updateAssignDriversTask(taskMainModel: TaskMainModel) {
        readyToProceed = true
        if (assignDriversTaskStatus == 1 || assignDriversTaskStatus == 2 || assignDriversTaskStatus == 0) {
            readyToProceed = false
            viewBinding.tvStatusAssignDriversError.visible()
        }
        if (readyToProceed) {
            globalPreferences.userData?.let {
                tasksViewModel.updateTask(
                    it.userID,
                    taskMainModel.assignDriverTaskModel!!.id,
                    TASK_TYPE_ASSIGN_DRIVERS,
                    null,
                    null,
                    assignDriversTaskStatus,
                    langApiID,
                    viewBinding.etAssignDriversNote.text.toString().trim()
                )
            }

        }
    }

    /**
     * Method 0 opens the camera-or-gallery chooser, and 1 goes through the storage permission
     * check to the PDF chooser. Other values are ignored after the dialog closes.
     */
    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        attachedFilesDialog.dismiss()
        when (attachedMethod) {
            0 -> openCameraChooser()
            1 -> {
                checkStoragePermissions()
            }

        }

    }

    /**
     * Either a local Uri or a URL is shown; callers pass an empty URL with a Uri, or a URL with a
     * null Uri.
     */
    private fun openImageZoomDialog(url: String, image: Uri?) {
        zoomImageDialog = ZoomImageDialog(this, image, url)
        zoomImageDialog?.show()
    }

    /**
     * The container dialog asks for an image. taskType was already set to the container section
     * when the dialog was opened, so the picked image goes back to that dialog.
     */
    override fun onContainersImagesTaskUploaded() {
        openCameraChooser()
    }

    override fun onContainerImageTaskSave(
        imageBase64: String,
        imageExtension: String,
        imageNote: String,
        picId: Int,
        containerNumber: String
    ) {
        // picId 0 marks a new picture, so null is sent as the picture id. Any other value sends
        // the id of the picture being edited. Both results arrive as AddContainerImageResp.
        if (picId == 0) {
            globalPreferences.userData?.let {
                tasksViewModel.addContainerImage(
                    it.userID,
                    mainTasksMainModel!!.containerPicturesTaskModel!!.id,
                    imageBase64,
                    imageExtension,
                    imageNote,
                    langApiID,
                    null,
                    containerNumber
                )
            }
        } else {
            globalPreferences.userData?.let {
                tasksViewModel.addContainerImage(
                    it.userID,
                    mainTasksMainModel!!.containerPicturesTaskModel!!.id,
                    imageBase64,
                    imageExtension,
                    imageNote,
                    langApiID,
                    picId,
                    containerNumber
                )
            }
        }
    }

    /**
     * A new chooser dialog each time; its choice arrives in setOnAttachedImageMethodSelected.
     */
    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    /**
     * A fresh ImagePicker is built for each choice and reports the final Uri to setImage.
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker = ImagePicker(this, null, object : SetOnImagePickedListeners {
            override fun onImagePicked(imageUri: Uri) {
                setImage(imageUri)
            }

            override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                // Hand the picker's result back to the image picker together with its request code;
                // the picker ignores a result that is not RESULT_OK
                activityLauncher.launch(imageIntent) { result: ActivityResult ->
                    imagePicker?.handleActivityResult(result.resultCode, requestCode, result.data)
                }
            }
        })
        // Method 0 asks the picker for code 1 (camera); any other value asks for code 2 (gallery).
        if (attachedMethod == 0)
            imagePicker?.choosePicture(1) //camera
        else
            imagePicker?.choosePicture(2) //gallery
    }

    private fun setImage(imageUri: Uri) {
        try {
            // The stream from openInputStream is closed once decoded. A null or undecodable stream
            // makes bitmap null and the scale call throws; the catch below turns that into the
            // "pick right image" toast.
            var bitmap = this.contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
            // Both sides are scaled to 40 percent before Base64 encoding to keep the upload
            // smaller. For example, 4000 by 3000 becomes 1600 by 1200.
            bitmap = Bitmap.createScaledBitmap(
                bitmap, (bitmap.width * 0.4f).roundToInt(),
                (bitmap.height * 0.4f).roundToInt(), true
            );
            // The release letter and export statement store the scaled bitmap as Base64 with a
            // fixed jpg extension. The container branch passes only the Uri to its dialog and does
            // not use the bitmap.
            when (taskType) {
                TASK_TYPE_RELEASE_LETTER -> {
                    releaseLetterImageUri = imageUri
                    releaseLetterFileBase64 = bitmap.getStringBase64Image()
                    releaseLetterFileExtension = "jpg"
                    Glide.with(this).asBitmap().load(imageUri)
                        .into(viewBinding.ivAttachReleaseLetterPlaceHolder)
                    // Switches the preview to the image and drops any pending PDF, so only this
                    // image is offered for viewing.
                    resetReleaseLetterFilePlaceHolder(true)
                }

                //tank
                TASK_TYPE_CONTAINER_IMAGES -> {
                    containerImageDialog?.onGetImage(imageUri)
                }

                TASK_TYPE_EXPORT_STATEMENT -> {
                    exportStatementImageUri = imageUri
                    exportStatementFileBase64 = bitmap.getStringBase64Image()
                    exportStatementFileExtension = "jpg"
                    Glide.with(this).asBitmap().load(imageUri)
                        .into(viewBinding.ivAttachedExportStatementPlaceholder)
                    // Same switch for the export statement, dropping its pending PDF and MIME
                    // type.
                    resetExportStatementFilePlaceHolder(true)
                }


            }

        } catch (err: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }
    }

    /**
     * If the permission is missing (it is needed before Android 13 only), the chooser does not open
     * here. It only opens after the permission result for REQUEST_CHECK_PERMISSION_READ_STORAGE is
     * handled.
     */
    private fun checkStoragePermissions() {
        // The storage permission is checked only below Android 13 (TIRAMISU); on newer versions
        // the chooser opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val permissionNeeded = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            ActivityCompat.requestPermissions(
                this,
                permissionNeeded,
                REQUEST_CHECK_PERMISSION_READ_STORAGE
            )
        } else {
            openFileChooser()
        }
    }

    /**
     * Asks for PDFs only, through both the intent type and EXTRA_MIME_TYPES. A cancelled or failed
     * result is ignored.
     */
    private fun openFileChooser() {
        val intentFile = Intent(Intent.ACTION_GET_CONTENT)
        intentFile.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        intentFile.addCategory(Intent.CATEGORY_DEFAULT)
        intentFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(intentFile) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                prepareUploadedFile(result.data?.data)
            }
        }
    }

    /**
     * Routes a picked document by taskType; other task types ignore it. A null Uri does nothing.
     * Any exception from copying or encoding becomes a generic error toast.
     */
    private fun prepareUploadedFile(uri: Uri?) {
        if (uri != null) {
            try {
                when (taskType) {
                    //release letter
                    TASK_TYPE_RELEASE_LETTER -> {
                        prepareReleaseLetterFilePDf(uri)
                    }

                    TASK_TYPE_EXPORT_STATEMENT -> {
                        prepareExportStatementFilePDf(uri)
                    }

                }
            } catch (e: Exception) {
                toastShort(getString(R.string.error_happened), this)
            }


        }
    }

    /**
     * FileUtil.from turns the content Uri into a File, and the file's extension decides
     * acceptance. For example, a name ending in .PDF lowercases to "pdf" and is accepted. Anything
     * else clears the file reference and toasts; a null file only toasts.
     */
    @Throws(IOException::class)
    private fun prepareReleaseLetterFilePDf(uri: Uri) {
        releaseLetterFilePDF = FileUtil.from(this@RunnersTasksActivity, uri)
        val nsupportedExtension = getString(R.string.notsupportedExtension)
        if (releaseLetterFilePDF != null) {
            val extension = releaseLetterFilePDF!!.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                releaseLetterFileExtension = "pdf"
                releaseLetterFileBase64 = convertFileToBase64(releaseLetterFilePDF!!)
                // The resolver MIME type is stored so onReleaseLetterFileClick can open the local
                // copy; the placeholder then switches to the file label and drops any pending
                // image Uri.
                releaseLetterFileType = contentResolver.getType(uri).toString()

                resetReleaseLetterFilePlaceHolder(false)
            } else {
                releaseLetterFilePDF = null
                toastShort(nsupportedExtension, this)
            }
        } else {
            toastShort(nsupportedExtension, this)
        }
    }

    /**
     * Same copy, extension check and encoding as the release-letter version, writing into the
     * export-statement fields.
     */
    @Throws(IOException::class)
    private fun prepareExportStatementFilePDf(uri: Uri) {
        exportStatementFilePDF = FileUtil.from(this@RunnersTasksActivity, uri)
        val nsupportedExtension = getString(R.string.notsupportedExtension)
        if (exportStatementFilePDF != null) {
            val extension = exportStatementFilePDF!!.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                exportStatementFileExtension = "pdf"
                exportStatementFileBase64 = convertFileToBase64(exportStatementFilePDF!!)
                exportStatementFileType = contentResolver.getType(uri).toString()
                resetExportStatementFilePlaceHolder(false)
            } else {
                exportStatementFilePDF = null
                toastShort(nsupportedExtension, this)
            }
        } else {
            toastShort(nsupportedExtension, this)
        }
    }

    /**
     * Keeps one kind of preview. An image hides the file label and drops the pending PDF and its
     * type; a PDF hides the image and drops its Uri. The placeholder container is shown in both
     * cases.
     */
    private fun resetReleaseLetterFilePlaceHolder(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvAttachReleaseLetterFile.gone()
            viewBinding.ivAttachReleaseLetterPlaceHolder.visible()
            releaseLetterFilePDF = null
            releaseLetterFileType = ""
        } else {
            viewBinding.tvAttachReleaseLetterFile.visible()
            viewBinding.ivAttachReleaseLetterPlaceHolder.gone()
            releaseLetterImageUri = null
        }
        viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()
    }

    /**
     * Export-statement twin of the release-letter placeholder reset, with the same rules.
     */
    private fun resetExportStatementFilePlaceHolder(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvAttachedExportStatementFile.gone()
            viewBinding.ivAttachedExportStatementPlaceholder.visible()
            exportStatementFilePDF = null
            exportStatementFileType = ""
        } else {
            viewBinding.tvAttachedExportStatementFile.visible()
            viewBinding.ivAttachedExportStatementPlaceholder.gone()
            exportStatementImageUri = null
        }
        viewBinding.containerExportStatementDocumentPlaceHolder.visible()
    }

    /**
     * The storage request opens the PDF chooser only when granted; a denial does nothing. Every
     * other request code is passed to imagePicker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CHECK_PERMISSION_READ_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // read storage permission granted
                openFileChooser()
            }
        } else {
            imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    /**
     * A null URL is ignored.
     */
    private fun openPdfUrl(attachFile: String?) {
        if (attachFile != null) {
            showUploadedFile(attachFile, this@RunnersTasksActivity)
        }
    }

    /**
     * Sends the chosen truck ids for the drivers task. The reply is handled by
     * handelAssignDriversList, which closes the dialog on success. A null drivers model throws on
     * the !!.
     */
    override fun onTrucksListSelected(trucksIdsList: List<Int>) {
        val userData = globalPreferences.getUserData()
        if (userData != null) {
            tasksViewModel.assignDriver(
                userData.userID,
                mainTasksMainModel?.assignDriverTaskModel!!.id,
                trucksIdsList,
                langApiID
            )
        }

    }

    override fun onAssignRunner(runnerId: Int, taskTypeOfAssignRunner: Int, numberOfHelp: Int) {
        // Stored before the request so that handelAssignRunner can tell which section the reply
        // belongs to. Value 1 picks the drivers task id and any other value picks the container
        // task id.
        this.taskTypeOfAssignRunner = taskTypeOfAssignRunner
        val userData = globalPreferences.getUserData()
        if (userData != null) {
            tasksViewModel.assignRunner(
                userData.userID,
                if (taskTypeOfAssignRunner == 1) mainTasksMainModel!!.assignDriverTaskModel!!.id else mainTasksMainModel!!.containerPicturesTaskModel!!.id,
                runnerId,
                numberOfHelp,
                langApiID
            )
        }
    }

    override fun setLoginTheme(): Boolean {
        return false
    }
}
