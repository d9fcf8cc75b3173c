/*
 * Lists the release-letter tasks of one request in a swipe-refreshable list and lets the user
 * reserve a task or submit it with a status, a note and an attached image or PDF. Every server
 * call goes through TasksViewModel and returns on the single tasksMainObserver, where the
 * response's type (TasksResp, ReserveTaskResp or UpdateTaskResp) picks the handler. Responses and
 * pickers carry no row index, so each row action first records lastUpdatedTaskId and sets taskType
 * to 1, and later steps find the row by that id. A picked attachment waits on its row as Base64 in
 * temp fields until the update call sends it. A successful update copies the server's task back
 * onto the row and clears those fields.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.releaseLettersTasKs

import android.Manifest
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
import com.caldeza.services.databinding.ActivityReleaseLettersTasksBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ReleaseLetterTaskModel
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.domain.models.pies.tasksResponse.TasksResp
import com.caldeza.services.domain.models.pies.tasksResponse.reserveTask.ReserveTaskResp
import com.caldeza.services.domain.models.pies.tasksResponse.updateTask.UpdateTaskResp
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.releaseLettersTasKs.adapter.ReleaseLetterAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.viewModel.TasksViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implements the refresh, row-click and both dialog callbacks itself, so the adapter and both
 * dialogs are built with this activity as their listener.
 */
@AndroidEntryPoint
class ReleaseLettersTasksActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    ReleaseLetterAdapter.ReleaseLetterClickListeners,
    AttachedFilesDialog.OnAttachedMethodSelected,
    PickImageMethodsDialog.OnAttachedImageMethodSelected {
    private lateinit var viewBinding: ActivityReleaseLettersTasksBinding
    private val tasksViewModel: TasksViewModel by viewModels()
    /**
     * Falls back to 0 when the intent has no REQUEST_ID_KEY extra, and that 0 is still shown and
     * sent with the list request.
     */
    private var requestId: Int = 0
    private var mainTasksMainModel: TaskMainModel? = null
    /**
     * The adapter is given this exact ArrayList, so every change is made in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private lateinit var releaseLettersTasksList: ArrayList<ReleaseLetterTaskModel>
    /**
     * True only from onRefresh until the next answer that is not a loading one; it chooses inline
     * progress bar and error text over the loading dialog and toasts.
     */
    private var getTaskList = false
    private lateinit var releaseLetterAdapter: ReleaseLetterAdapter
    /**
     * Handlers match rows by this id, so it must not change between sending a reserve or update
     * call and receiving its answer, or the answer lands on another row.
     */
    private var lastUpdatedTaskId = 0
    /**
     * Every handler and picker only acts when this is 1; it starts at 0, so nothing is applied
     * until a row action sets it.
     */
    private var taskType = 0
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private lateinit var imageMethodsPickerDialog: PickImageMethodsDialog
    private lateinit var zoomImageDialog: ZoomImageDialog
    /**
     * Lets onRequestPermissionsResult tell the storage request apart from the requests made by
     * imagePicker.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    /**
     * Reset to true at the start of each updateReleaseLetterTask; each failed check sets it to
     * false.
     */
    private var readyToProceed = true

    override fun setViewBinding(): View {
        viewBinding = ActivityReleaseLettersTasksBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        requestId = this.intent.getIntExtra("REQUEST_ID_KEY", 0)
        viewBinding.tvRequestId.text = getString(R.string.requestIDTitle) + requestId
        attachedFilesDialog = AttachedFilesDialog(this, this)
        // Must run before onRefresh, which clears the lateinit list and notifies the adapter that
        // are created here.
        setupSomeViews()
        setupClickEventListeners()
        setupTasksViewModel()
        onRefresh()
    }

    override fun setLoginTheme() = false

    private fun setupSomeViews() {
        // Mirrors the back arrow horizontally for Arabic, a right-to-left language, and restores
        // it otherwise.
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1F
        } else {
            viewBinding.ivBack.scaleX = 1F
        }

        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        setupReleaseRecyclerView()
    }

    private fun setupReleaseRecyclerView() {
        releaseLettersTasksList = ArrayList()
        releaseLetterAdapter = ReleaseLetterAdapter(this, releaseLettersTasksList)
        with(viewBinding.rvReleaseLetter) {
            layoutManager = linearLayoutManager(this, RecyclerView.VERTICAL)
            adapter = releaseLetterAdapter
        }
    }

    private fun setupClickEventListeners() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
    }

    override fun onRefresh() {
        // Stops the swipe spinner at once; the inline progress bar shows the load instead.
        viewBinding.swipeToRefresh.isRefreshing = false
        getTaskList = true
        // Emptied before the call so old rows are not shown while the new list loads.
        releaseLettersTasksList.clear()
        releaseLetterAdapter.notifyDataSetChanged()
        hideError()
        val userData = globalPreferences.getUserData()
        // With no stored user the list stays empty and no request is sent.
        if (userData != null) {
            tasksViewModel.getTasksForRequestByTaskType(
                userData.userID, userData.userType, requestId, langApiID,
                1
            )
        }
    }

    private fun showError(message: String) {
        viewBinding.tvError.text = message
        viewBinding.tvError.visible()
    }

    private fun hideError() {
        viewBinding.tvError.gone()
    }

    private fun setupTasksViewModel() {
        tasksViewModel.tasksMainObserver.observe(this) {
            it?.let {

                when (it.status) {
                    // loading
                    0 -> {
                        // A list load shows the inline progress bar, while reserve and update
                        // calls block the screen with the loading dialog.
                        if (getTaskList) viewBinding.progressBar.visible()
                        else loadingDialog.show()
                    }
                    // success
                    1 -> {
                        if (loadingDialog.isShowing) loadingDialog.dismiss()
                        viewBinding.progressBar.gone()
                        it.data?.let { result ->
                            handleTasksViewModelResponse(result)
                        }
                    }
                    // error
                    2 -> {
                        if (loadingDialog.isShowing) loadingDialog.dismiss()
                        viewBinding.progressBar.gone()
                        // The first else pairs with the inner getTaskList test and the next else
                        // if with the requestCode test: code 0 shows the server's message, -9
                        // signs the user out, and any other code is shown as a connection failure.
                        if (it.requestCode == 0)
                            if (getTaskList) showError(it.message.toString())
                            else toastShort(it.message.toString(), this)
                        else if (it.requestCode == -9) {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        } else if (getTaskList) showError(getString(R.string.network_check_connection))
                        else toastShort(getString(R.string.network_check_connection), this)
                    }
                }

                // Cleared after every status but loading, so only the answer after onRefresh
                // counts as a list load. Later errors from reserve or update show as toasts
                // instead of replacing the list with the error text.
                if (it.status != 0) getTaskList = false
            }
        }
    }

    /**
     * The result arrives untyped; a type matching none of the three branches only hides the error
     * text.
     */
    private fun handleTasksViewModelResponse(result: Any) {
        hideError()
        when (result) {
            is TasksResp -> handleReleaseLetterTasksList(result)
            is ReserveTaskResp -> handleReserveTask(result)
            is UpdateTaskResp -> handleUpdateTask(result)
        }
    }

    private fun handleReleaseLetterTasksList(result: TasksResp) {
        // Stored even when the status is not 1, so it always holds the latest list answer.
        mainTasksMainModel = result.taskMainModel
        if (result.status == 1) {
            mainTasksMainModel?.let {
                // When the answer has no list, the rows stay as cleared by onRefresh and no "no
                // tasks" message appears.
                it.releaseLettersTasksList?.let { tasksList ->
                    releaseLettersTasksList.clear()
                    releaseLettersTasksList.addAll(tasksList)
                    // Resets each row's edit state: the chosen status starts as the server status,
                    // the attachment error is off and the note is empty.
                    for (task in releaseLettersTasksList) {
                        task.tempStatus = task.status
                        task.showAttachFileError = false
                        task.tempNote = ""
                    }
                    releaseLetterAdapter.notifyDataSetChanged()
                    // An empty list from the server is reported through the error text view.
                    if (releaseLettersTasksList.isEmpty()) {
                        showError(getString(R.string.noTasks))
                    }
                }
            }
        } else showError(result.message)
    }

    /**
     * Applies a reserve answer to the row recorded in lastUpdatedTaskId; any status other than 1
     * or -35 only shows the server's message.
     */
    private fun handleReserveTask(result: ReserveTaskResp) {
        when (taskType) {
            1 -> {
                when (result.status) {
                    1 -> {
                        result.task?.let { task ->
                            for (releaseLetter in releaseLettersTasksList) {
                                // Only the first row with a matching id is updated, because of the
                                // break below.
                                if (lastUpdatedTaskId == releaseLetter.id) {

                                    // Copies the server's view of the task, including the new
                                    // status, so the row's action button follows the reserved
                                    // state.
                                    releaseLetter.status = task.status
                                    releaseLetter.tempStatus = task.status
                                    releaseLetter.statusText = task.statusText
                                    releaseLetter.attachFile = task.attachFile
                                    releaseLetter.attachFileExtension = task.attachFileExtension
                                    releaseLetter.notes = task.notes
                                    releaseLetter.assignedByMe = task.assignedByMe
                                    releaseLetter.tempNote = ""
                                    break
                                }
                            }
                            // Runs even when no row matched, so the list is always redrawn after a
                            // successful answer.
                            releaseLetterAdapter.notifyDataSetChanged()
                        }
                        toastShort(result.message, this)
                    }
                    // task status was changed meanwhile, reload the list
                    -35 -> {
                        onRefresh()
                        toastShort(result.message, this)
                    }
                    else -> toastShort(result.message, this)
                }
            }
        }
    }

    /**
     * Applies an update answer like handleReserveTask, but also drops the pending attachment.
     */
    private fun handleUpdateTask(result: UpdateTaskResp) {
        when (taskType) {
            1 -> {
                when (result.status) {
                    1 -> {
                        result.task?.let { task ->
                            for (releaseLetter in releaseLettersTasksList) {
                                if (releaseLetter.id == lastUpdatedTaskId) {
                                    releaseLetter.status = task.status
                                    releaseLetter.tempStatus = task.status
                                    releaseLetter.statusText = task.statusText
                                    releaseLetter.attachFile = task.attachFile
                                    releaseLetter.attachFileExtension = task.attachFileExtension
                                    releaseLetter.notes = task.notes
                                    // Clearing the temp attachment lets the row show the server's
                                    // attachFile, and a later update then sends no file unless a
                                    // new one is picked.
                                    releaseLetter.tempReleaseLetterImageUri = null
                                    releaseLetter.tempReleaseLetterFilePDF = null
                                    releaseLetter.tempReleaseLetterFileBase64 = null
                                    releaseLetter.tempNote = ""

                                    break
                                }
                            }
                            releaseLetterAdapter.notifyDataSetChanged()
                        }
                        toastShort(result.message, this)
                    }
                    else -> toastShort(result.message, this)
                }
            }
        }
    }

    /**
     * Dispatches the row's action button by the row's server status: 1 reserves the task, 2 and 3
     * validate and submit it, and other statuses do nothing.
     */
    override fun onSelectActionReleaseLetter(position: Int) {
        when (releaseLettersTasksList[position].status) {
            1 -> {
                val userdata = globalPreferences.getUserData()
                if (userdata != null) {
                    taskType = 1
                    lastUpdatedTaskId = releaseLettersTasksList[position].id
                    tasksViewModel.reserveTask(
                        userdata.userID, lastUpdatedTaskId,
                        langApiID
                    )
                }
            }
            2 -> {
                taskType = 1
                lastUpdatedTaskId = releaseLettersTasksList[position].id
                updateReleaseLetterTask(position)
            }

            3 -> {
                taskType = 1
                lastUpdatedTaskId = releaseLettersTasksList[position].id
                updateReleaseLetterTask(position)
            }
        }
    }

    /**
     * Runs both checks before deciding, so both error flags can show at once. Example: a row with
     * no new file, no attachFile and tempStatus 2 gets both errors and no call is sent; a row with
     * an attachFile and tempStatus 3 is sent.
     */
    private fun updateReleaseLetterTask(position: Int) {
        readyToProceed = true
        if (releaseLettersTasksList[position].tempReleaseLetterFileBase64 == null && releaseLettersTasksList[position].attachFile == null) {
            readyToProceed = false
            releaseLettersTasksList[position].showAttachFileError = true
            releaseLetterAdapter.notifyDataSetChanged()
        }
        val tempStatus = releaseLettersTasksList[position].tempStatus
        if (tempStatus == 1 || tempStatus == 2 || tempStatus == 0) {
            readyToProceed = false
            releaseLettersTasksList[position].showTaskStatusError = true
            releaseLetterAdapter.notifyDataSetChanged()

        }

        if (readyToProceed) {
            val userdata = globalPreferences.getUserData()
            if (userdata != null) {
                // The file and its extension are sent only when a new file is pending; otherwise
                // both are null and the existing attachment is not uploaded again.
                tasksViewModel.updateTask(
                    userdata.userID,
                    lastUpdatedTaskId,
                    1,
                    if (releaseLettersTasksList[position].tempReleaseLetterFileBase64 == null)
                        null
                    else
                        releaseLettersTasksList[position].tempReleaseLetterFileBase64,

                    if (releaseLettersTasksList[position].tempReleaseLetterFileBase64 == null)
                        null
                    else
                        releaseLettersTasksList[position].tempReleaseLetterFileExtension,

                    tempStatus,
                    langApiID,
                    releaseLettersTasksList[position].tempNote
                )

            }
        }
    }

    /**
     * Records the row so the file picked next is stored on it, and clears its attachment error
     * before the choice dialog opens.
     */
    override fun onSelectAttachNewReleaseLetter(position: Int) {
        lastUpdatedTaskId = releaseLettersTasksList[position].id
        taskType = 1
        releaseLettersTasksList[position].showAttachFileError = false
        attachedFilesDialog.show()
    }

    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        attachedFilesDialog.dismiss()
        // 0 goes to the image flow and 1 to the PDF flow through the storage check; any other
        // value only closes the dialog.
        if (attachedMethod == 0)
            openImageChooser()
        else if (attachedMethod == 1)
            checkStoragePermissions()

    }

    private fun openImageChooser() {
        // A new dialog is built on each use, unlike attachedFilesDialog, which is built once in
        // initialization.
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog.show()
    }

    /**
     * Replaced on every image-method choice; onRequestPermissionsResult also passes non-storage
     * permission results to it.
     */
    lateinit var imagePicker: ImagePicker

    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        // A picked image goes to setImage; results of launched intents are passed back to
        // imagePicker only when they are RESULT_OK, so a cancelled pick does nothing.
        imagePicker = ImagePicker(
            this,
            null,
            object : SetOnImagePickedListeners {
                override fun onImagePicked(imageUri: Uri) {
                    setImage(imageUri)
                }

                override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                    activityLauncher.launch(imageIntent) {
                        if (it?.resultCode == RESULT_OK)
                            imagePicker.handleActivityResult(
                                it.resultCode,
                                requestCode,
                                it.data
                            )

                    }
                }

            })
        // A selection of 0 calls choosePicture(1) and every other value calls choosePicture(2).
        if (attachedMethod == 0)
            imagePicker.choosePicture(1)
        else
            imagePicker.choosePicture(2)

    }

    private fun setImage(imageUri: Uri) {
        try {
            // An undecodable image gives a null bitmap, which fails on the width read below and
            // ends in the catch with a toast.
            val bitmap = contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
            // Scales to 40% of each side to shrink the Base64 payload: 4000×3000 becomes
            // 1600×1200. A 1-pixel side rounds to 0, which createScaledBitmap rejects, so such
            // images also end in the toast.
            val width = (bitmap.width * 0.4F).roundToInt()
            val height = (bitmap.height * 0.4F).roundToInt()

            val resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

            when (taskType) {
                1 -> {
                    for (releaseLetter in releaseLettersTasksList) {
                        if (lastUpdatedTaskId == releaseLetter.id) {
                            // Stores the picked image and clears the PDF fields, so a row holds
                            // only one pending attachment, sent with the extension "jpg".
                            releaseLetter.tempReleaseLetterImageUri = imageUri
                            releaseLetter.tempReleaseLetterFileBase64 =
                                getStringBase64Image(resizedBitmap)
                            releaseLetter.tempReleaseLetterFileExtension = "jpg"
                            releaseLetter.tempReleaseLetterFilePDF = null
                            releaseLetter.tempReleaseLetterFileType = ""
                            break
                        }
                    }
                    releaseLetterAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }

    }

    /**
     * The dialog gets either a local uri or a remote url; the other stays at its default.
     */
    private fun openImageZoomDialog(url: String = "", image: Uri? = null) {
        zoomImageDialog = ZoomImageDialog(this, image, url)
        zoomImageDialog.show()
    }

    /**
     * Without the permission (needed before Android 13), a request is sent and the chooser opens
     * once it is granted.
     */
    private fun checkStoragePermissions() {
        // From Android 13 on, the read-storage check is skipped and the chooser opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_CHECK_PERMISSION_READ_STORAGE
            )

        } else openFileChooser()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The storage grant opens the chooser; any other code is the camera's, for imagePicker.
        if (requestCode == REQUEST_CHECK_PERMISSION_READ_STORAGE) {
            // A denied or empty result opens nothing and shows no message.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) openFileChooser()
        } else {
            imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    private fun openFileChooser() {
        // Restricts the picker to PDFs through both the intent type and EXTRA_MIME_TYPES.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        val mimeTypes = arrayOf("application/pdf")
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(intent) {
            // A cancelled pick or a result without data is ignored.
            if (it?.resultCode == RESULT_OK) {
                val currentFileUri = it.data?.data
                prepareUploadedFile(currentFileUri)
            }
        }

    }

    private fun prepareUploadedFile(currentFileUri: Uri?) {
        // Any exception while turning the picked file into a pending attachment is reported with a
        // generic error toast.
        try {
            if (currentFileUri != null) {
                when (taskType) {
                    1 -> {
                        prepareReleaseLetterFilePDf(currentFileUri)
                    }

                }
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.error_happened), this)
        }
    }

    private fun prepareReleaseLetterFilePDf(currentFileUri: Uri) {
        val file = FileUtil.from(this, currentFileUri)
        if (file != null) {
            // Accepts the file only when its extension is pdf in any case, so "Letter.PDF" passes;
            // Locale.ROOT keeps the lowercasing independent of the device language.
            if (file.extension.lowercase(Locale.ROOT) == "pdf") {
                for (releaseLetter in releaseLettersTasksList) {
                    if (releaseLetter.id == lastUpdatedTaskId) {
                        releaseLetter.tempReleaseLetterFilePDF = file
                        releaseLetter.tempReleaseLetterFileBase64 = file.convertFileToBase64()
                        releaseLetter.tempReleaseLetterFileExtension = "pdf"
                        // When the resolver knows no MIME type, the stored type is the text
                        // "null"; this value is passed later when the local file is opened.
                        releaseLetter.tempReleaseLetterFileType =
                            contentResolver.getType(currentFileUri).toString()
                        // Clears any pending image so the PDF is the row's only pending
                        // attachment.
                        releaseLetter.tempReleaseLetterImageUri = null
                        break
                    }
                }
                releaseLetterAdapter.notifyDataSetChanged()
            } else
                toastShort(getString(R.string.notsupportedExtension), this)
        } else
            toastShort(getString(R.string.notsupportedExtension), this)
    }

    /**
     * A pending local image is shown first; otherwise the server's attachFile is opened as a url,
     * and with neither nothing happens.
     */
    override fun onSelectAttachReleaseLetterImagePlaceHolder(position: Int) {
        lastUpdatedTaskId = releaseLettersTasksList[position].id
        if (releaseLettersTasksList[position].tempReleaseLetterImageUri != null &&
            releaseLettersTasksList[position].tempReleaseLetterFileBase64 != ""
        ) {
            openImageZoomDialog(image = releaseLettersTasksList[position].tempReleaseLetterImageUri)
        } else if (releaseLettersTasksList[position].attachFile != null) {
            releaseLettersTasksList[position].attachFile?.let {
                openImageZoomDialog(it)
            }

        }
    }

    /**
     * A pending local PDF is opened with its stored MIME type; otherwise the server's attachFile
     * is shown, and with neither nothing happens.
     */
    override fun onSelectAttachReleaseLetterPDfFiles(position: Int) {
        if (releaseLettersTasksList[position].tempReleaseLetterFilePDF != null &&
            releaseLettersTasksList[position].tempReleaseLetterFileBase64 != ""
        ) {
            releaseLettersTasksList[position].tempReleaseLetterFilePDF?.showLocalUploadedFile(
                releaseLettersTasksList[position].tempReleaseLetterFileType,
                "com.caldeza.services",
                this
            )
        } else if (releaseLettersTasksList[position].attachFile != null) {
            releaseLettersTasksList[position].attachFile?.let {
                showUploadedFile(it, this)
            }

        }
    }
}
