/*
 * Shows the container-image tasks of one request and lets the user act on them. The list is loaded
 * through TasksViewModel into an ArrayList that this activity owns and the RecyclerView adapter
 * shares. Before each row action starts a request, the activity records lastUpdatedTaskId and
 * taskType. A single LiveData observer then sends each result, by its runtime type, to a handler
 * that patches the matching row in place and refreshes the adapter. The image flow runs from
 * onContainersImagesTaskUploaded through PickImageMethodsDialog and ImagePicker to setImage, which
 * passes the Uri to the open ContainerImageDialog; that dialog's save callback sends the picture
 * through addContainerImage.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.containerImagesTasks

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityContainerImagesTaskBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerPicturesTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.AcceptHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp.RejectHelpTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.addContainerImageResp.AddContainerImageResp
import com.caldeza.services.domain.models.pies.tasksResponse.assignRunnerResp.AssignRunnerResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.containerImagesTasks.adapter.ContainerImagesTaskAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.ContainerImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel.TasksViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt

/**
 * Besides being the screen, the activity is the callback target for swipe-to-refresh, adapter row
 * clicks, the upload trigger, the pick-method dialog and the assign-runner dialog. Every
 * interaction therefore comes back to the methods below. The Hilt entry point lets the
 * viewModels() delegate obtain TasksViewModel.
 */
@AndroidEntryPoint
class ContainerImagesTaskActivity :
    BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    ContainerImagesTaskAdapter.ContainerImagesTaskClickListeners,
    SetOnContainersImagesTaskUploaded,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    AssignRunnerDialog.SetOnAssignRunner {

    private lateinit var viewBinding: ActivityContainerImagesTaskBinding

    private lateinit var containerImagesTaskAdapter: ContainerImagesTaskAdapter

    /**
     * This one ViewModel carries the list load and every row action, and all of their states
     * arrive on tasksMainObserver.
     */
    private val tasksViewModel: TasksViewModel by viewModels()

    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null

    /**
     * Assigned anew each time a pick method is chosen. The activity-result lambda reads this
     * field, so it refers to the latest picker.
     */
    lateinit var imagePicker: ImagePicker

    //to get tasks main object
    private var mainTasksMainModel: TaskMainModel? = null

    /**
     * The adapter holds this same list instance. It is filled with clear/addAll and never
     * reassigned after setup, so the adapter keeps seeing the current rows; every in-place change
     * must be followed by notifyDataSetChanged.
     */
    private lateinit var containerImagesTasksList: ArrayList<ContainerPicturesTaskModel>

    private var zoomImageDialog: ZoomImageDialog? = null

    //To handle reserve, update , add image response
    private var taskType = 0

    /**
     * Id of the row whose request is in flight. Response handlers find the row by this id, not by
     * position, and a response whose id matches no row only produces the toast.
     */
    private var lastUpdatedTaskId = 0

    /**
     * Taken from the intent extra, or 0 when the extra is missing. It is sent with every list
     * load.
     */
    private var requestId = 0

    private var containerImageDialog: ContainerImageDialog? = null

    private var assignRunnerDialog: AssignRunnerDialog? = null

    /**
     * True only between a refresh and the next non-loading state. It decides whether loading and
     * errors appear inline (progress bar, tvError) or as the modal dialog and toasts.
     */
    private var getTaskList = false


    //To assign runner
    private var taskTypeOfAssignRunner = 0


    override fun setViewBinding(): View {
        viewBinding = ActivityContainerImagesTaskBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

    /**
     * Order matters: requestId must be read before onRefresh sends it. The list and adapter must
     * exist before onRefresh clears them, since both are lateinit. The observer is registered
     * before the first request so its states are not missed.
     */
    override fun initialization() {
        requestId = intent.getIntExtra("REQUEST_ID_KEY", 0)
        // Appends the numeric id straight after the localized title, e.g. title + 42.
        viewBinding.tvRequestId.text = getString(R.string.requestIDTitle) + requestId
        setupSomeViews()
        setupClickEventListeners()
        setupTasksViewModel()
        onRefresh()
    }

    private fun setupSomeViews() {
        // Mirrors the back arrow horizontally when the stored language is "ar"; every other value
        // keeps the normal orientation.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        setupContainerImagesRecyclerView()
    }

    /**
     * Creates the backing list once and hands the same instance to the adapter.
     */
    private fun setupContainerImagesRecyclerView() {
        containerImagesTasksList = arrayListOf()
        containerImagesTaskAdapter = ContainerImagesTaskAdapter(
            this,
            containerImagesTasksList,
            globalPreferences
        )
        viewBinding.rvContainerImagesTask.apply {
            layoutManager = linearLayoutManager(this, RecyclerView.VERTICAL)
            adapter = containerImagesTaskAdapter
        }
    }

    /**
     * The swipe spinner is stopped at once because the observer shows its own progress bar while
     * getTaskList is true. Rows are cleared before the request so stale tasks vanish even if the
     * load fails. If getUserData returns null, no request is made and getTaskList stays true until
     * a later state arrives.
     */
    override fun onRefresh() {
        viewBinding.swipeToRefresh.isRefreshing = false
        getTaskList = true
        containerImagesTasksList.clear()
        containerImagesTaskAdapter.notifyDataSetChanged()
        hideError()
        globalPreferences.getUserData()?.let {
            tasksViewModel.getTasksForRequestByTaskType(
                it.userID,
                it.userType,
                requestId,
                langApiID,
                3
            )
        }

    }

    /**
     * Used for failed loads, for a server message on status other than 1, and for an empty task
     * list.
     */
    private fun showError(message: String) {
        viewBinding.tvError.text = message
        viewBinding.tvError.visible()
    }

    private fun hideError() {
        viewBinding.tvError.gone()
    }

    private fun setupClickEventListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    //Task List VM
    private fun setupTasksViewModel() {
        // One observer serves every call this screen makes, so each branch works out from
        // getTaskList and taskType which request the state belongs to. getTaskList is cleared in
        // every branch except null and loading, so only the answer after a refresh is treated as
        // part of loading the list.
        tasksViewModel.tasksMainObserver.observe(this@ContainerImagesTaskActivity) { dataState ->
            when (dataState?.status) {
                //Loading
                0 -> {
                    // A list load shows the inline progress bar. Any row action shows the blocking
                    // loading dialog instead.
                    if (getTaskList)
                        viewBinding.progressBar.visible()
                    else {
                        loadingDialog.show()
                    }
                }

                //Success
                1 -> {
                    if (loadingDialog.isShowing)
                        loadingDialog.dismiss()
                    viewBinding.progressBar.gone()
                    // Only a non-null payload is dispatched. getTaskList is cleared afterwards so
                    // that the handler still sees it as set.
                    dataState.data?.let { handleTasksViewModelResponse(it) }
                    getTaskList = false
                }

                //Error
                2 -> {
                    if (loadingDialog.isShowing)
                        loadingDialog.dismiss()
                    viewBinding.progressBar.gone()

                    // requestCode 0 carries a server message. -9 shows the not-authorized text and
                    // signs out. Any other code shows the connection message. For example, code 5
                    // during a refresh puts network_check_connection into tvError, while the same
                    // code after a row action appears as a toast.
                    if (dataState.requestCode == 0) {
                        if (getTaskList) {
                            showError("${dataState.message}")
                        } else {
                            toastShort(
                                "${dataState.message}",
                                this@ContainerImagesTaskActivity
                            )
                        }
                    } else {
                        if (dataState.requestCode == -9) {
                            val msg = getString(R.string.notAuthorizedMessage)
                            toastShort(msg, this@ContainerImagesTaskActivity)
                            signOut()
                        } else {
                            if (getTaskList) {
                                showError(getString(R.string.network_check_connection))
                            } else {
                                toastShort(
                                    getString(R.string.network_check_connection),
                                    this@ContainerImagesTaskActivity
                                )
                            }
                        }
                    }
                    getTaskList = false
                }

                // A null status changes nothing, so getTaskList keeps its value.
                null -> {}

                else -> getTaskList = false
            }
        }
    }

    //Task List resp handling
    private fun handleTasksViewModelResponse(apiResult: Any) {
        // Any successful response hides tvError, including an earlier "no tasks" or load-error
        // message.
        hideError()

        // Payload types not listed here are ignored silently.
        when (apiResult) {
            is TasksResp -> {
                handleContainersImagesTasksList(apiResult)
            }

            is ReserveTaskResp -> {
                handleReserveTask(apiResult)
            }

            is AddContainerImageResp -> {
                handleAddContainerImageTask(apiResult)
            }

            is UpdateTaskResp -> {
                handleUpdateTask(apiResult)
            }

            is AssignRunnerResp -> {
                handleAssignRunner(apiResult)
            }

            is RejectHelpTaskResp -> {
                handleRejectRunnerHelp(apiResult)
            }

            is AcceptHelpTaskResp -> {
                handleAcceptRunnerHelp(apiResult)
            }
        }
    }

    /**
     * mainTasksMainModel is stored even when status is not 1, and onAssignRunnerForContainerTask
     * later reads runnerList from it. If containerPicturesTasksList is null, the rows stay as
     * onRefresh cleared them and no message is shown.
     */
    private fun handleContainersImagesTasksList(apiResult: TasksResp) {
        mainTasksMainModel = apiResult.taskMainModel
        if (apiResult.status == 1) {
            mainTasksMainModel?.containerPicturesTasksList?.let {
                containerImagesTasksList.clear()
                containerImagesTasksList.addAll(it)
                for (task in containerImagesTasksList) {
                    // tempStatus starts equal to status; updateAssignContainersImageTask checks
                    // and sends it.
                    task.tempStatus = task.status
                    // Replacing null with an empty list keeps supportRunnersList non-null for the
                    // loops and the !! in onUploadContainerImage.
                    if (task.supportRunnersList == null) {
                        task.supportRunnersList = arrayListOf()
                    }
                }
                containerImagesTaskAdapter.notifyDataSetChanged()
                if (containerImagesTasksList.isEmpty()) {
                    showError(getString(R.string.noTasks))
                }
            }
        } else {
            showError(apiResult.message)
        }
    }

    /**
     * Acts only while taskType is 3. On success it copies the server's task fields into the row
     * with lastUpdatedTaskId and resets tempStatus to the new status. A null task still leaves the
     * toast unshown.
     */
    private fun handleReserveTask(resp: ReserveTaskResp) {
        if (taskType == 3) {
            if (resp.status == 1) {
                resp.task?.let { task ->
                    for (currentTask in containerImagesTasksList) {
                        if (currentTask.id == lastUpdatedTaskId) {
                            currentTask.status = task.status
                            currentTask.statusText = task.statusText
                            currentTask.supportRunnersList = task.supportRunnersList ?: arrayListOf()
                            currentTask.waitReply = task.waitReply
                            currentTask.isSubRunner = task.isSubRunner
                            currentTask.containersPicturesList = task.containersPicturesList
                            currentTask.tempStatus = task.status
                            currentTask.assignedByMe = task.assignedByMe
                            break
                        }
                    }
                    containerImagesTaskAdapter.notifyDataSetChanged()
                    toastShort(resp.message, this@ContainerImagesTaskActivity)
                }
            } else {
                // For status -35 the whole list is reloaded before the message is shown. Every
                // other failure only shows the message.
                if (resp.status == -35) {
                    onRefresh()
                    toastShort(resp.message, this@ContainerImagesTaskActivity)
                } else {
                    toastShort(resp.message, this@ContainerImagesTaskActivity)
                }
            }
        }

    }

    /**
     * No taskType check here. The image dialog is dismissed only on success, so after a failed
     * save it stays open with its contents.
     */
    private fun handleAddContainerImageTask(resp: AddContainerImageResp) {
        if (resp.status == 1) {
            containerImageDialog?.dismiss()

            resp.task?.let { task ->
                for (currentTask in containerImagesTasksList) {
                    if (currentTask.id == lastUpdatedTaskId) {
                        currentTask.status = task.status
                        currentTask.tempStatus = task.status
                        currentTask.statusText = task.statusText
                        currentTask.containersPicturesList = task.containersPicturesList
                        currentTask.supportRunnersList = task.supportRunnersList ?: arrayListOf()
                        break
                    }
                }
                containerImagesTaskAdapter.notifyDataSetChanged()

            }

            toastShort(resp.message, this@ContainerImagesTaskActivity)
        } else {
            toastShort(resp.message, this@ContainerImagesTaskActivity)
        }
    }

    /**
     * Same patching as the reserve handler, but it leaves assignedByMe alone and shows the message
     * even when task is null.
     */
    private fun handleUpdateTask(resp: UpdateTaskResp) {
        if (taskType == 3) {
            if (resp.status == 1) {
                resp.task?.let { task ->
                    for (currentTask in containerImagesTasksList) {
                        if (currentTask.id == lastUpdatedTaskId) {
                            currentTask.status = task.status
                            currentTask.tempStatus = task.status
                            currentTask.statusText = task.statusText
                            currentTask.containersPicturesList = task.containersPicturesList
                            currentTask.supportRunnersList = task.supportRunnersList ?: arrayListOf()
                            currentTask.waitReply = task.waitReply
                            currentTask.isSubRunner = task.isSubRunner
                            break
                        }
                    }
                    containerImagesTaskAdapter.notifyDataSetChanged()

                }
                toastShort(resp.message, this@ContainerImagesTaskActivity)
            } else {
                toastShort(resp.message, this@ContainerImagesTaskActivity)
            }
        }

    }

    /**
     * Patches status, pictures, runners and assignedByMe, but leaves tempStatus unchanged. The
     * runner dialog closes only on success.
     */
    private fun handleAssignRunner(resp: AssignRunnerResp) {
        if (resp.status == 1) {
            assignRunnerDialog?.dismiss()

            resp.task?.let { task ->
                for (currentTask in containerImagesTasksList) {
                    if (currentTask.id == lastUpdatedTaskId) {
                        currentTask.status = task.status
                        currentTask.statusText = task.statusText
                        currentTask.containersPicturesList = task.containersPicturesList
                        currentTask.supportRunnersList = task.supportRunnersList ?: arrayListOf()
                        currentTask.assignedByMe = task.assignedByMe
                        break
                    }
                }
                containerImagesTaskAdapter.notifyDataSetChanged()

            }

            toastShort(resp.message, this@ContainerImagesTaskActivity)
        } else {
            toastShort(resp.message, this@ContainerImagesTaskActivity)

        }

    }

    /**
     * Accepts taskType 2 as well as 3. It patches every field the accept handler does, plus
     * assignedByMe.
     */
    private fun handleRejectRunnerHelp(resp: RejectHelpTaskResp) {
        if (taskType == 2 || taskType == 3) {
            if (resp.status == 1) {
                resp.task?.let { task ->
                    for (currentTask in containerImagesTasksList) {
                        if (currentTask.id == lastUpdatedTaskId) {
                            currentTask.status = task.status
                            currentTask.statusText = task.statusText
                            currentTask.containersPicturesList = task.containersPicturesList
                            currentTask.supportRunnersList = task.supportRunnersList ?: arrayListOf()
                            currentTask.assignedByMe = task.assignedByMe
                            currentTask.isSubRunner = task.isSubRunner
                            currentTask.tempStatus = task.status
                            currentTask.waitReply = task.waitReply
                            break
                        }
                    }

                    containerImagesTaskAdapter.notifyDataSetChanged()

                }

                toastShort(resp.message, this@ContainerImagesTaskActivity)
            } else {
                toastShort(resp.message, this@ContainerImagesTaskActivity)
            }
        }
    }

    /**
     * Runs only while taskType is 3. It patches the sub-runner fields and resets tempStatus from
     * the returned status.
     */
    private fun handleAcceptRunnerHelp(resp: AcceptHelpTaskResp) {
        if (taskType == 3) {
            if (resp.status == 1) {
                resp.task?.let { task ->
                    for (currentTask in containerImagesTasksList) {
                        if (currentTask.id == lastUpdatedTaskId) {
                            currentTask.status = task.status
                            currentTask.statusText = task.statusText
                            currentTask.containersPicturesList = task.containersPicturesList
                            currentTask.supportRunnersList = task.supportRunnersList ?: arrayListOf()
                            currentTask.waitReply = task.waitReply
                            currentTask.isSubRunner = task.isSubRunner
                            currentTask.tempStatus = task.status
                            currentTask.waitReply = task.waitReply
                            break
                        }
                    }

                    containerImagesTaskAdapter.notifyDataSetChanged()

                }
                toastShort(resp.message, this@ContainerImagesTaskActivity)
            } else {
                toastShort(resp.message, this@ContainerImagesTaskActivity)
            }
        }
    }


    //Events

    override fun onActionContainerImage(position: Int) {

        // Row status picks the action: 1 reserves the task, while 2 and 3 go through the update
        // path. Any other status makes the tap do nothing.
        when (containerImagesTasksList[position].status) {

            //Reserve the task
            1 -> {
                globalPreferences.getUserData()?.let {
                    // Set inside let, so without user data neither taskType nor lastUpdatedTaskId
                    // changes.
                    taskType = 3
                    lastUpdatedTaskId = containerImagesTasksList[position].id
                    tasksViewModel.reserveTask(
                        it.userID,
                        lastUpdatedTaskId,
                        langApiID,
                    )
                }
            }

            //Update the task
            2 -> {
                taskType = 3
                lastUpdatedTaskId = containerImagesTasksList[position].id
                updateAssignContainersImageTask(position)
            }

            //Update the task
            3 -> {
                taskType = 3
                lastUpdatedTaskId = containerImagesTasksList[position].id
                updateAssignContainersImageTask(position)
            }
        }

    }

    /**
     * Reset to true on every call, so an earlier blocked attempt does not block the next one.
     */
    private var readyToProceed = true
    private fun updateAssignContainersImageTask(position: Int) {
        readyToProceed = true
        // A tempStatus of 0, 1 or 2 flags the row with showTaskStatusError instead of sending.
        // Because tempStatus is seeded from status, a row with status 2 and an unchanged
        // tempStatus of 2 gets the flag rather than a request.
        if (containerImagesTasksList[position].tempStatus == 1
            || containerImagesTasksList[position].tempStatus == 2
            || containerImagesTasksList[position].tempStatus == 0
        ) {
            readyToProceed = false
            containerImagesTasksList[position].showTaskStatusError = true
            containerImagesTaskAdapter.notifyDataSetChanged()
        }
        if (readyToProceed) {
            globalPreferences.getUserData()?.let { userData ->
                containerImagesTasksList[position].tempStatus?.let {
                    tasksViewModel.updateTask(
                        userData.userID,
                        lastUpdatedTaskId,
                        3,
                        null,
                        null,
                        it,
                        langApiID,
                        ""
                    )
                }
            }
        }
    }

    /**
     * A dialog opens only after a list load has stored mainTasksMainModel with a non-null
     * runnerList. The row's noOfContainers is passed as the amount of help, e.g. 4 containers
     * gives 4.
     */
    override fun onAssignRunnerForContainerTask(position: Int) {
        taskType = 3
        lastUpdatedTaskId = containerImagesTasksList[position].id
        mainTasksMainModel?.let { main ->
            main.runnerList?.let { runners ->
                val helpNeeded: Int = containerImagesTasksList[position].noOfContainers
                assignRunnerDialog = AssignRunnerDialog(
                    this, runners,
                    2,
                    this,
                    helpNeeded
                )
                assignRunnerDialog!!.show()
            }
        }

    }

    /**
     * Uses the lastUpdatedTaskId recorded when the dialog opened, together with the runner and
     * count the dialog returns.
     */
    override fun onAssignRunner(runnerId: Int, taskTypeOfAssignRunner: Int, numberOfHelp: Int) {
        this.taskTypeOfAssignRunner = taskTypeOfAssignRunner
        globalPreferences.getUserData()?.let { userData ->
            tasksViewModel.assignRunner(
                userData.userID,
                lastUpdatedTaskId,
                runnerId,
                numberOfHelp,
                langApiID
            )
        }
    }

    /**
     * A picId of 0 marks the dialog for a new picture. A sub-runner's limit is the assignedNumber
     * of its own entry in supportRunnersList, and -1 is passed for everyone else. If no entry
     * matches the user, setNumberOfAssign is not called.
     */
    override fun onUploadContainerImage(position: Int) {
        taskType = 3
        lastUpdatedTaskId = containerImagesTasksList[position].id
        containerImageDialog = ContainerImageDialog(this, this,
            0, null, null, null)
        if (containerImagesTasksList[position].isSubRunner) {
            for (item in containerImagesTasksList[position].supportRunnersList!!) {
                if (item.id == globalPreferences.getUserData()!!.userID) {
                    containerImageDialog?.setNumberOfAssign(item.assignedNumber)
                    break
                }
            }
        } else {
            containerImageDialog?.setNumberOfAssign(-1)
        }
        containerImageDialog?.show()
    }

    /**
     * Only the URL is passed; the dialog gets no local Uri.
     */
    override fun onZoomUploadedContainerImage(url: String) {
        openImageZoomDialog(url, null)
    }

    /**
     * Editing needs a non-null picture list and assignedByMe. A sub-runner still waiting for a
     * reply, and any row not assigned by this user, only get the zoom view. Otherwise the dialog
     * opens pre-filled with that picture's id, URL, notes and container number.
     */
    override fun onEditUploadedContainerImage(mainListPosition: Int, picListPosition: Int, url: String) {
        taskType = 3
        lastUpdatedTaskId = containerImagesTasksList[mainListPosition].id

        containerImagesTasksList[mainListPosition].containersPicturesList?.let {

            if (containerImagesTasksList[mainListPosition].assignedByMe) {
                if (containerImagesTasksList[mainListPosition].isSubRunner && containerImagesTasksList[mainListPosition].waitReply) {
                    openImageZoomDialog(url, null)
                } else {
                    containerImageDialog = ContainerImageDialog(this, this,
                        it[picListPosition].id,
                        url,
                        it[picListPosition].notes,
                        it[picListPosition].containerNumber
                    )
                    if (containerImagesTasksList[mainListPosition].isSubRunner) {
                        containerImagesTasksList[mainListPosition].supportRunnersList?.let {
                            for (item in it) {
                                if (item.id == globalPreferences.getUserData()!!.userID) {
                                    containerImageDialog?.setNumberOfAssign(item.assignedNumber)
                                    break
                                }
                            }
                        }
                    } else {
                        containerImageDialog?.setNumberOfAssign(-1)
                    }
                    containerImageDialog?.show()
                }
            } else {
                openImageZoomDialog(url, null)
            }
        }
    }

    /**
     * Records the row before the request so handleAcceptRunnerHelp can find it; nothing happens
     * without user data.
     */
    override fun onAcceptHelpFromSubRunner(position: Int) {
        globalPreferences.getUserData()?.let { userData ->
            taskType = 3
            lastUpdatedTaskId = containerImagesTasksList[position].id
            tasksViewModel.acceptRunnerHelp(
                userData.userID, lastUpdatedTaskId,
                langApiID
            )
        }
    }

    /**
     * Same bookkeeping as accepting, routed to handleRejectRunnerHelp.
     */
    override fun onRejectHelpFromSubRunner(position: Int) {
        globalPreferences.getUserData()?.let { userData ->
            taskType = 3
            lastUpdatedTaskId = containerImagesTasksList[position].id
            tasksViewModel.rejectRunnerHelp(
                userData.userID, lastUpdatedTaskId,
                langApiID
            )
        }
    }

    //upload images
    override fun onContainersImagesTaskUploaded() {
        openImageChooser()
    }

    /**
     * A new dialog is created on each call and reports the chosen method to
     * setOnAttachedImageMethodSelected.
     */
    private fun openImageChooser() {
        imageMethodsPickerDialog =
            PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog!!.show()
    }

    /**
     * Method 0 calls choosePicture(1) and any other value calls choosePicture(2).
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker = ImagePicker(this , null , object : SetOnImagePickedListeners {
            override fun onImagePicked(imageUri: Uri) {
                setImage(imageUri)
            }

            override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                // Only RESULT_OK results are forwarded to the picker, so a cancelled pick gives no
                // callback and no toast.
                activityLauncher.launch(imageIntent) { result ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        imagePicker.handleActivityResult(result.resultCode, requestCode, result.data)
                    }
                }
            }
        })
        if (attachedMethod == 0) {
            imagePicker.choosePicture(1)
        } else {
            imagePicker.choosePicture(2)
        }
    }

    /**
     * The Uri is decoded first, so an unreadable or non-image source fails into the catch before
     * the dialog sees it. A 2×2 image scales to 1×1 (0.8 rounds to 1), but a 1×1 image gives 0×0
     * (0.4 rounds to 0). createScaledBitmap rejects that size, so the user sees pickRightImage.
     */
    private fun setImage(path: Uri) {
        try {
            val currentImageToShow = contentResolver.openInputStream(path).use {
                BitmapFactory.decodeStream(it)
            }

            val scaledImage = Bitmap.createScaledBitmap(
                currentImageToShow,
                (currentImageToShow.width * 0.4f).roundToInt(),
                (currentImageToShow.height * 0.4f).roundToInt(),
                true
            )


            // The Uri goes only to the container image dialog opened for this screen's tasks, and
            // only when taskType is 3.
            if (taskType == 3) {
                containerImageDialog?.onGetImage(path)
            }
        } catch (ex: Exception) {
            val msg = getString(R.string.pickRightImage)
            toastShort(msg, this@ContainerImagesTaskActivity)
        }
    }

    /**
     * The dialog receives either a local Uri or a remote URL; this class always passes a null Uri.
     */
    private fun openImageZoomDialog(url: String, image: Uri?) {
        zoomImageDialog = ZoomImageDialog(this, image, url)
        zoomImageDialog!!.show()
    }

    /**
     * Called by the image dialog. A picId of 0 adds a new picture and sends a null id; any other
     * value sends that id so the existing picture is changed. Both paths use lastUpdatedTaskId,
     * and the reply is handled by handleAddContainerImageTask.
     */
    override fun onContainerImageTaskSave(
        imageBase64: String,
        imageExtension: String,
        imageNote: String,
        picId: Int,
        containerNumber: String
    ) {
        if (picId == 0) {
            globalPreferences.getUserData()?.let {
                tasksViewModel.addContainerImage(
                    it.userID,
                    lastUpdatedTaskId,
                    imageBase64,
                    imageExtension,
                    imageNote,
                    langApiID,
                    null,
                    containerNumber
                )
            }
        } else {
            globalPreferences.getUserData()?.let {
                tasksViewModel.addContainerImage(
                    it.userID,
                    lastUpdatedTaskId,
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


}
