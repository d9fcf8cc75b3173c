/*
 * Lists the export-statement tasks (task type 4) of one request and lets the runner reserve a task
 * or complete it with a release letter as an image or a PDF. One LiveData observer on
 * TasksViewModel receives every answer, whether list, reserve or update, and routes it by its
 * runtime type. Row callbacks from the adapter record lastUpdatedTaskId and set taskType to 4
 * before starting a request or a picker. Later responses and picked files then look the row up by
 * that id, and they act only while taskType is 4. The getTaskList flag decides whether loading and
 * errors appear inline in the list or as a dialog and toasts.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.exportStatementTasks

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.FileUtil
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.convertFileToBase64
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityExportStatementTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ExportStatementTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.exportStatementTasks.adapter.ExportStatementTasksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel.TasksViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import kotlin.io.extension
import kotlin.math.roundToInt

/**
 * Implements the adapter's row callbacks and both dialogs' selection callbacks, so every row
 * action, attach choice and picker result comes back to this activity.
 */
@AndroidEntryPoint
class ExportStatementTasksActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    ExportStatementTasksAdapter.ActionExportStatementTaskClickListeners,
    AttachedFilesDialog.OnAttachedMethodSelected,
    PickImageMethodsDialog.OnAttachedImageMethodSelected {
    /** Our binding object that
     * gets information about the views in our activity_export_statement_tasks.xml  **/
    private lateinit var viewBinding: ActivityExportStatementTasksBinding
    private val tasksViewModel: TasksViewModel by viewModels()
    /**
     * True from onRefresh until the first result that is not loading. While true, loading shows
     * the progress bar and errors go to tvError; otherwise they use the loading dialog and toasts.
     */
    private var getTaskList: Boolean = false
    /*-------------------------------------------global Operation-----------------------------------------------*/
    private lateinit var attachedFilesDialog: AttachedFilesDialog

    /**
     * Read from the "REQUEST_ID_KEY" extra with a default of 0, and sent with every list fetch.
     */
    private var requestId = 0
    /**
     * Starts at 0. Only a row action sets it to 4, and the reserve and update handlers and the
     * image and PDF results do nothing unless it is 4.
     */
    private var taskType = 0
    private lateinit var exportStatementTasksAdapter: ExportStatementTasksAdapter
    /**
     * Passed to the adapter once and afterwards changed only in place (clear, addAll, field
     * edits), each change followed by a notify call.
     */
    private lateinit var exportStatementsTasksList : ArrayList<ExportStatementTaskModel>


    /**
     * Holds the latest list payload, and is replaced even when the response status is not 1.
     */
    private var mainTasksMainModel: TaskMainModel? = null
    /**
     * Rebuilt on each image-method choice. onRequestPermissionsResult hands it every non-storage
     * permission result, so it has to be set before such a result arrives.
     */
    private lateinit var imagePicker: ImagePicker
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private var zoomImageDialog: ZoomImageDialog? = null

    /**
     * Marks the storage permission request; onRequestPermissionsResult sends results with any
     * other code to imagePicker.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    /**
     * Reset to true at the start of each update attempt; any failed check sets it to false and
     * blocks the request.
     */
    private var readyToProceed = true
    /**
     * Id, not position, of the row the last action targeted. Responses and picker results search
     * the list for it, and if no row matches they change nothing.
     */
    private var lastUpdatedTaskId = 0

    /**
     * initialization and every helper read viewBinding, so this inflation has to happen before
     * them.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityExportStatementTasksBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The views and adapter are built before onRefresh because onRefresh clears
     * exportStatementsTasksList and notifies the adapter, which are both lateinit.
     */
    override fun initialization() {
        requestId = intent.getIntExtra("REQUEST_ID_KEY",0)
        // The id is appended straight to the title string; for example, requestId 57 shows the
        // requestIDTitle text followed by "57".
        viewBinding.tvRequestId.text = "${getString(R.string.requestIDTitle)}$requestId"
        attachedFilesDialog = AttachedFilesDialog(this, this)
        setupSomeViews()
        setupClickEventListeners()
        setupTasksViewModel()
        onRefresh()
    }

    private fun setupSomeViews() {
        viewBinding.apply {
            val langCode = globalPreferences.lang
            // Flips the back arrow horizontally for the right-to-left Arabic layout.
            if (langCode == "ar") {
                ivBack.scaleX = -1f
            }
            else{
                ivBack.scaleX = 1f
            }
            swipeToRefresh.setOnRefreshListener(this@ExportStatementTasksActivity)
        }
        setupExportStatementRecyclerView()
    }

    private fun setupExportStatementRecyclerView() {
        exportStatementsTasksList = ArrayList()
        exportStatementTasksAdapter = ExportStatementTasksAdapter(this, exportStatementsTasksList)
        viewBinding.rvExportStatement.apply {
            // linearLayoutManager is the project's own helper, called here for a vertical list.
            layoutManager = linearLayoutManager(this, RecyclerView.VERTICAL) // set the layout Manger of Recycler view.
            adapter = exportStatementTasksAdapter // set adapter of Recycler view.
        }
    }

    private fun setupClickEventListeners() {
        viewBinding.apply {
            ivBack.setOnClickListener {
                onBackPressed()
            }
        }
    }


    /**
     * Stops the swipe spinner at once because the progress bar shows the loading state. It then
     * empties the list and sets list mode before fetching. Without stored user data no fetch is
     * made, and the list stays empty with no message.
     */
    override fun onRefresh() {
        viewBinding.swipeToRefresh.isRefreshing = false
        getTaskList = true
        exportStatementsTasksList.clear()
        exportStatementTasksAdapter.notifyDataSetChanged()
        hideError()
        globalPreferences.userData?.let {
            // The final 4 asks only for export-statement tasks, the same type that updateTask
            // sends.
            tasksViewModel.getTasksForRequestByTaskType(it.userID, it.userType, requestId, langApiID, 4)
        }
    }

    private fun showError(s: String?) {
        viewBinding.tvError.text = s
        visible(viewBinding.tvError)
    }

    private fun hideError() {
        viewBinding.tvError.gone()
    }

    private fun setupTasksViewModel() {
        // The status codes are 0 for loading, 1 for success and 2 for error. A null result is
        // ignored.
        tasksViewModel.tasksMainObserver.observe(this) { result ->
            result?.let {
                when (it.status) {
                    // loading
                    0 -> {
                        // In list mode the inline progress bar shows; a row action shows the
                        // blocking loading dialog instead.
                        if (getTaskList) {
                            visible(viewBinding.progressBar)
                        }
                        else {
                            loadingDialog.show()
                        }
                    }
                    // success
                    1 -> {
                        // Both loading indicators are cleared on success, because either one may
                        // be showing depending on the mode.
                        if (loadingDialog.isShowing) {
                            loadingDialog.dismiss()
                        }
                        viewBinding.progressBar.gone()
                        result.data?.let { data ->
                            handleTasksViewModelResponse(data)
                        }
                    }
                    // error
                    2 -> {
                        if (loadingDialog.isShowing) {
                            loadingDialog.dismiss()
                        }
                        viewBinding.progressBar.gone()
                        // requestCode -9 means the session is not authorized, so the user is told
                        // and signed out. Code 0 shows the server's message, and every other code
                        // shows the network-check text.
                        when (result.requestCode) {
                            -9 -> {
                                val errorMessage = getString(R.string.notAuthorizedMessage)
                                toastShort(errorMessage,this)
                                signOut()
                            }
                            0 -> {
                                if (getTaskList) {
                                    // message is turned into text with toString, so a null message
                                    // is shown as the text "null".
                                    showError(result.message.toString())
                                }
                                else {
                                    toastShort(result.message.toString(),this)
                                }
                            }
                            else -> {
                                if (getTaskList) {
                                    showError(getString(R.string.network_check_connection))
                                }
                                else {
                                    toastShort(
                                        message = getString(R.string.network_check_connection),
                                        context = this)
                                }

                            }
                        }
                    }
                }
                // This runs after every status but loading, so only the answer after onRefresh sees
                // the list-loading mode. Later row actions therefore show the dialog and toasts
                // instead of the inline error text.
                if (it.status != 0) getTaskList = false
            }
        }
    }

    /**
     * Dispatches on the payload's runtime type. Any other type is ignored, but the inline error is
     * still hidden.
     */
    private fun handleTasksViewModelResponse(apiResult: Any) {
        hideError()
        if (apiResult is TasksResp) {
            handleExportStatementTasksList(apiResult)
        }
        else if (apiResult is ReserveTaskResp) {
            handleReserveTask(apiResult)
        }
        else if (apiResult is UpdateTaskResp) {
            handleUpdateTask(apiResult)
        }
    }

    private fun handleExportStatementTasksList(apiResult: TasksResp) {
        // Stored before the status check, so a failed response still replaces the previous model.
        mainTasksMainModel = apiResult.taskMainModel

        // On a non-1 status the server message is shown inline, and the list stays empty because
        // onRefresh cleared it. A status of 1 with a null task list also leaves it empty, with no
        // message.
        if (apiResult.status == 1) {
            mainTasksMainModel?.exportStatementTasksList?.let {
                /*--------------------add list of tasks---------------------*/
                exportStatementsTasksList.clear()
                exportStatementsTasksList.addAll(it)
                // Resets the client-side fields of each row. tempStatus starts as the server
                // status, and updateExportStatementTask rejects a tempStatus of 0, 1 or 2, so a
                // row can only be submitted once its tempStatus holds some other value.
                for (task in exportStatementsTasksList) {
                    task.tempStatus = task.status
                    task.showAttachFileError = false
                    task.tempNote = ""
                }
                /*-------------------end adding list of tasks----------------*/
                exportStatementTasksAdapter.notifyDataSetChanged()

                // An empty list is reported inline with the noTasks text rather than left blank.
                if(exportStatementsTasksList.isEmpty()){
                    val errorMessage = getString(R.string.noTasks)
                    showError(errorMessage)
                }
            }
        }
        else {
            showError(apiResult.message)
        }
    }

    /**
     * On status 1 the server's copy of the task is written into the row matching
     * lastUpdatedTaskId, and the adapter is refreshed only if a task came back. Status -35 reloads
     * the whole list before the message toast, and any other status only shows the toast.
     */
    private fun handleReserveTask(reserveTaskResp: ReserveTaskResp) {
        if (taskType == 4) {
            if (reserveTaskResp.status == 1) {
                val task = reserveTaskResp.task
                if (task != null) {
                    for (exportStatementTask in exportStatementsTasksList) {
                        if (lastUpdatedTaskId == exportStatementTask.id) {
                            exportStatementTask.status = task.status
                            exportStatementTask.statusText = task.statusText
                            exportStatementTask.attachFile = task.attachFile
                            exportStatementTask.attachFileExtension = task.attachFileExtension
                            exportStatementTask.notes = task.notes
                            exportStatementTask.assignedByMe = task.assignedByMe
                            break
                        }
                    }
                    exportStatementTasksAdapter.notifyDataSetChanged()
                }
                toastShort(reserveTaskResp.message,this)
            }
            else if (reserveTaskResp.status == -35) {
                onRefresh()
                toastShort(reserveTaskResp.message,this)
            }
            else {
                toastShort(reserveTaskResp.message,this)
            }
        }

    }

    /**
     * On success the server fields are copied into the matching row, and the pending image, PDF,
     * base64 and note are cleared so a later update does not send them again. Any failure status
     * only shows the server message.
     */
    private fun handleUpdateTask(updateTaskResp: UpdateTaskResp) {
        if (taskType == 4) {
            if (updateTaskResp.status == 1) {
                val task = updateTaskResp.task
                if (task != null) {
                    for (exportStatementTask in exportStatementsTasksList) {
                        if (lastUpdatedTaskId == exportStatementTask.id) {
                            exportStatementTask.status = task.status
                            exportStatementTask.statusText = task.statusText
                            exportStatementTask.attachFile = task.attachFile
                            exportStatementTask.attachFileExtension = task.attachFileExtension
                            exportStatementTask.notes = task.notes
                            /*release letter [export statements task]*/
                            exportStatementTask.tempReleaseLetterImageUri = null // for image pick for task.
                            exportStatementTask.tempReleaseLetterFilePDF = null // for attach file of task.
                            exportStatementTask.tempReleaseLetterFileBase64 = null // for attach file of task.
                            exportStatementTask.tempNote = ""
                            break
                        }
                    }
                    exportStatementTasksAdapter.notifyDataSetChanged()
                }
                toastShort(updateTaskResp.message,this)
            }
            else {
                toastShort(updateTaskResp.message,this)
            }
        }
    }
    /*-------------------------------------------export statement task-----------------------------------------------*/

    override fun onSelectActionExportStatements(position: Int) {
        // Routes by the row's server status. Status 1 reserves the task, statuses 2 and 3 go
        // through the update checks, and any other status does nothing. The reserve branch needs
        // stored user data; without it taskType and lastUpdatedTaskId stay as they were.
        when (exportStatementsTasksList[position].status) {
            1 -> {
                globalPreferences.userData?.let { userData ->
                    taskType = 4
                    lastUpdatedTaskId = exportStatementsTasksList[position].id //id of task to update(post to server).
                    tasksViewModel.reserveTask(
                        userData.userID,
                        lastUpdatedTaskId,
                        langApiID
                    )
                }
            }
            2 -> {
                taskType = 4
                lastUpdatedTaskId = exportStatementsTasksList[position].id //id of task to update(post to server).
                updateExportStatementTask(position)
            }
            3 -> {
                taskType = 4
                lastUpdatedTaskId = exportStatementsTasksList[position].id //id of task to update(post to server).
                updateExportStatementTask(position)
            }
        }
    }

    /**
     * Runs both checks so that both row errors can appear together. For example, a row with no
     * attachFile, no picked file and tempStatus 2 gets showAttachFileError and showTaskStatusError
     * set, and no request is sent. A file extension is sent only when there is new base64 content,
     * so an update that keeps the existing attachFile sends null for both.
     */
    private fun updateExportStatementTask(position: Int) {
        readyToProceed = true
        if (exportStatementsTasksList[position].tempReleaseLetterFileBase64 == null) {
            if (exportStatementsTasksList[position].attachFile == null) {
                readyToProceed = false
                exportStatementsTasksList[position].showAttachFileError = true
                exportStatementTasksAdapter.notifyDataSetChanged()
            }
        }
        // A tempStatus of 0, 1 or 2 blocks submission; every other value passes this check.
        if (exportStatementsTasksList[position].tempStatus == 1 || exportStatementsTasksList[position].tempStatus == 2 || exportStatementsTasksList[position].tempStatus == 0) {
            readyToProceed = false
            exportStatementsTasksList[position].showTaskStatusError = true
            exportStatementTasksAdapter.notifyDataSetChanged()
        }
        if (readyToProceed) {
            globalPreferences.userData?.let { userData ->
                tasksViewModel.updateTask(
                    userID = userData.userID,
                    taskId = exportStatementsTasksList[position].id,
                    taskType = 4,
                    fileBase64 = exportStatementsTasksList[position].tempReleaseLetterFileBase64,
                    fileExtension = if (exportStatementsTasksList[position].tempReleaseLetterFileBase64 == null) null else exportStatementsTasksList[position].tempReleaseLetterFileExtension,
                    taskStatus = exportStatementsTasksList[position].tempStatus,
                    langApiID = langApiID,
                    note = exportStatementsTasksList[position].tempNote
                )
            }
        }

    }

    /**
     * Remembers the row and clears its attachment error before the method dialog opens, so the
     * picked file lands on this row. Only this item is refreshed.
     */
    override fun onSelectAttachNewExportStatements(position: Int) {
        lastUpdatedTaskId = exportStatementsTasksList[position].id //id of task to update(post to server).
        taskType = 4
        exportStatementsTasksList[position].showAttachFileError = false
        exportStatementTasksAdapter.notifyItemChanged(position)
        attachedFilesDialog.show()
    }

    /**
     * Method 0 leads to the image-source dialog and method 1 to the PDF chooser, which may first
     * ask for storage permission. Any other value only closes the dialog.
     */
    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        attachedFilesDialog.dismiss()
        when (attachedMethod) {
            0 -> {
                openImageChooser()
            }
            1 -> {
                checkStoragePermissions()
            }
            else -> {

            }
        }
    }

    private fun openImageChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    /**
     * Builds a new ImagePicker each time, with setImage as the final step. choosePicture receives
     * 1 when the selected method is 0 and 2 for every other method.
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker = ImagePicker(this, null, object :
            SetOnImagePickedListeners {
            override fun onImagePicked(imageUri: Uri) {
                setImage(imageUri)
            }

            @SuppressLint("QueryPermissionsNeeded")
            override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                // Results other than RESULT_OK are dropped, so a cancelled pick leaves the row
                // unchanged.
                activityLauncher.launch(imageIntent) { result ->
                    if (result.resultCode == RESULT_OK) {
                        imagePicker.handleActivityResult(
                            result.resultCode,
                            requestCode, result.data
                        )
                    }
                }

            }

        })
        if (attachedMethod == 0) {
            imagePicker.choosePicture(1)
        }
        else {
            imagePicker.choosePicture(2)
        }
    }

    /**
     * The picked image is decoded and then scaled by 0.40 on each side before base64 encoding. For
     * example, a 4000x3000 photo becomes 1600x1200, which is 16% of the pixels. The original URI
     * is kept for preview, while the base64 of the scaled copy is what gets uploaded. An
     * unreadable stream or bitmap ends in the catch, which shows the pickRightImage toast.
     */
    private fun setImage(imageUri: Uri) {

        try {
            var capturedBitmap = contentResolver!!.openInputStream(imageUri).use {
                BitmapFactory.decodeStream(it)
            } // the captured image is so big so i used Bitmap.
            val scaleFactor = 0.40f
            capturedBitmap = Bitmap.createScaledBitmap(
                capturedBitmap,
                (capturedBitmap.width * scaleFactor).roundToInt(),
                (capturedBitmap.height * scaleFactor).roundToInt(),
                true
            )

            when {
                taskType == 4 -> {
                    for (exportStatementTask in exportStatementsTasksList) {
                        if (lastUpdatedTaskId == exportStatementTask.id) {
                            exportStatementTask.tempReleaseLetterImageUri = imageUri
                            exportStatementTask.tempReleaseLetterFileBase64 =
                                getStringBase64Image(capturedBitmap)
                            exportStatementTask.tempReleaseLetterFileExtension = "jpg"
                            // An image replaces any PDF picked earlier for the same row, so only
                            // one pending attachment exists at a time.
                            exportStatementTask.tempReleaseLetterFilePDF = null // for attach file of task.
                            exportStatementTask.tempReleaseLetterFileType = "" // for attach file of task.
                            break
                        }
                    }
                    exportStatementTasksAdapter.notifyDataSetChanged()
                }
                else -> {}
            }

        }

        catch (ex: Exception) {
            val errorMessage = getString(R.string.pickRightImage)
            toastShort(errorMessage,this)
        }
    }

    /**
     * The dialog receives either a local URI with an empty URL, or a server URL with a null URI.
     */
    private fun openImageZoomDialog(url: String, fileUri: Uri?) {
        zoomImageDialog = ZoomImageDialog(this,fileUri,url)
        zoomImageDialog?.show()
    }

    private fun checkStoragePermissions() {

        // The document picker opens right away when read access is granted or not needed (Android
        // 13 on); otherwise a permission request is made under this code and its grant opens it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // when permission is not granted!!
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_CHECK_PERMISSION_READ_STORAGE
            )
        }
        else {
            openFileChooser()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The storage grant opens the chooser; any other code is the camera's, for imagePicker.
        if (requestCode == REQUEST_CHECK_PERMISSION_READ_STORAGE) {
            // A denied or empty grant result does nothing and shows no message.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) openFileChooser()
        } else {
            imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    /**
     * Narrows the picker to PDFs through both the intent type and EXTRA_MIME_TYPES. A result other
     * than RESULT_OK is ignored.
     */
    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(
            intent,
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                prepareUploadedFile(data?.data)
            }
        }
    }

    /**
     * A null URI, as when the result carries no data, is ignored. Any exception while reading the
     * file ends in the generic error_happened toast.
     */
    private fun prepareUploadedFile(uri: Uri?) {
        try {
            if (uri != null) {
                when {
                    taskType == 4 -> {
                        prepareExportStatementFilePDf(uri)
                    }
                    else -> {
                    }
                }

            }
        }
        catch (ex: Exception) {
            val error = getString(R.string.error_happened)
            toastShort(error,this)
        }

    }

    @Throws(IOException::class)
    private fun prepareExportStatementFilePDf(uri: Uri) {
        // The check uses the resulting file's extension in lower case, so "PDF" also passes. A
        // null file or any other extension gives the notsupportedExtension toast, and the row
        // stays unchanged.
        val pdfFile = FileUtil.from(this, uri)
        if (pdfFile != null && pdfFile.extension.lowercase() == "pdf") {

            for (exportStatementTask in exportStatementsTasksList) {
                if (exportStatementTask.id == lastUpdatedTaskId) {
                    exportStatementTask.tempReleaseLetterFilePDF = pdfFile // for attach file of task.
                    exportStatementTask.tempReleaseLetterFileBase64 = convertFileToBase64(file = pdfFile) // for attach file of task.
                    exportStatementTask.tempReleaseLetterFileExtension = "pdf"
                    // getType may return null, which toString turns into the text "null" for the
                    // stored type.
                    exportStatementTask.tempReleaseLetterFileType = contentResolver.getType(uri).toString() // for attach file of task.
                    // Clearing the image URI makes the PDF the row's only pending attachment,
                    // which the preview callbacks rely on.
                    exportStatementTask.tempReleaseLetterImageUri = null // for image pick fro task.
                    break
                }
            }
            exportStatementTasksAdapter.notifyDataSetChanged()
        }
        else {
            val error = getString(R.string.notsupportedExtension)
            toastShort(error,this)
        }
    }

    /**
     * A pending local image takes precedence over the server's attachFile. When neither exists,
     * tapping does nothing.
     */
    override fun onSelectAttachExportStatementsImagePlaceHolder(position: Int) {
        lastUpdatedTaskId = exportStatementsTasksList[position].id
        when {
            (exportStatementsTasksList[position].tempReleaseLetterImageUri != null && exportStatementsTasksList[position].tempReleaseLetterFileBase64 != "") -> {
                openImageZoomDialog("",exportStatementsTasksList[position].tempReleaseLetterImageUri)
            }
            (exportStatementsTasksList[position].attachFile != null) -> {
                exportStatementsTasksList[position].attachFile?.let {
                    openImageZoomDialog(it,null)
                }
            }

        }
    }

    /**
     * A pending local PDF is opened first. Otherwise the server attachment is opened, and with
     * neither nothing happens.
     */
    override fun onSelectAttachExportStatementsPDfFiles(position: Int) {
        when {
            (exportStatementsTasksList[position].tempReleaseLetterFilePDF != null &&
                    exportStatementsTasksList[position].tempReleaseLetterFileBase64 != "") -> {
                        showLocalUploadedFile(exportStatementsTasksList[position].tempReleaseLetterFilePDF!!,
                            exportStatementsTasksList[position].tempReleaseLetterFileType,
                            "com.caldeza.services",this)

            }

            (exportStatementsTasksList[position].attachFile != null) -> {
                exportStatementsTasksList[position].attachFile?.let {
                    showUploadedFile(it,this)
                }
            }

        }

    }

    /**
     * Returns false to BaseActivity's setLoginTheme hook.
     */
    override fun setLoginTheme(): Boolean {
        return false
    }
}
