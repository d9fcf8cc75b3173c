package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.app.ActivityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.caldeza.services.R
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.ContainerImageDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt

@AndroidEntryPoint
class RunnersTasksActivity : BaseActivity(), PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded, SwipeRefreshLayout.OnRefreshListener,
    AttachedFilesDialog.OnAttachedMethodSelected, AssignDriversDialog.SetOnDriversListSelected,
    AssignRunnerDialog.SetOnAssignRunner, AssignedTrucksAdapter.SetOnDeleteTruck {

    var imagePicker: ImagePicker? = null
    private var releaseLetterImageUri: Uri? = null
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private var taskType = 0
    private var zoomImageDialog: ZoomImageDialog? = null

    //assign Driver
    private var assignDriversTaskStatus = 0

    //main Task
    private var mainTasksMainModel: TaskMainModel? = null
    private var releaseLetterTaskStatus = 0
    private var containerImageTaskStatus = 0
    private var containerImageDialog: ContainerImageDialog? = null
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var releaseLetterFileBase64 = ""
    private var releaseLetterFileExtension = ""

    //export statement
    private var exportStatementImageUri: Uri? = null
    private var exportStatementTaskStatus = 0
    private var readyToProceed = false
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 0
    private var exportStatementFileBase64 = ""
    private var exportStatementFileExtension = ""
    /**
     * Sends the container pictures task (taskType 3) only once a final status is chosen. No file
     * or notes are sent for this task type.
     */
    private fun updateAssignContainersImageTask(taskMainModel: TaskMainModel) {
        // readyToProceed is a shared field reset on every call, so each check below can only clear
        // it, never set it back.
        readyToProceed = true

        // Status values 0, 1 and 2 are all treated as not yet decided; only another value lets the
        // update go through.
        if (containerImageTaskStatus == 1 || containerImageTaskStatus == 2 || containerImageTaskStatus == 0) {
            readyToProceed = false
            viewBinding.tvStatusContainersImagesError.visible()
        }
        if (readyToProceed) {
            globalPreferences.userData?.let {
                tasksViewModel.updateTask(
                    userID = it.userID,
                    id = taskMainModel.containerPicturesTaskModel!!.id,
                    taskType = 3,
                    releaseLetterFileBase64Str = null,
                    releaseLetterFileExtension = null,
                    releaseLetterStatus = containerImageTaskStatus,
                    langID = langApiID,
                    statementNotes = ""
                )
            }

        }
    }

    /**
     * Sets taskType to 3 before accepting help, so a later picked image goes to the container
     * image dialog.
     */
    private fun setupClickEventListenersLambda108(view: View) {
        globalPreferences.userData?.let {
            taskType = 3
            // Does nothing until the main task model has loaded. The container pictures task must
            // be present or the !! throws.
            mainTasksMainModel?.let { task ->
                tasksViewModel.acceptRunnerHelp(
                    userID = it.userID,
                    containerTaskID = task.containerPicturesTaskModel!!.id,
                    langApiID
                )

            }
        }
    }

    private fun updateReleaseLetterTask(taskMainModel: TaskMainModel) {
        readyToProceed = true

        // The task passes if either a new file was picked in this session or the server already
        // holds an attachment.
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
                    userID = it.userID,
                    id = taskMainModel.releaseLetterTaskModel!!.id,
                    taskType = 1,
                    releaseLetterFileBase64Str =
                    if (releaseLetterFileBase64 != "") releaseLetterFileBase64
                    else null,
                    releaseLetterFileExtension =
                    if (releaseLetterFileBase64 != "") releaseLetterFileExtension
                    else null,
                    releaseLetterStatus = releaseLetterTaskStatus,
                    langID = langApiID,
                    statementNotes = viewBinding.etReleaseLetterNote.text.toString().trim()
                )
            }

        }
    }

    /**
     * Same rules as the release letter, applied to the export statement task with taskType 4 and
     * its own fields.
     */
    private fun updateExportStatementTask(taskMainModel: TaskMainModel) {
        readyToProceed = true

        // Both checks run before returning, so every missing field shows its error at the same
        // time.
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
                    userID = it.userID,
                    id = taskMainModel.exportStatementTaskModel!!.id,
                    taskType = 4,
                    releaseLetterFileBase64Str =
                    if (exportStatementFileBase64 != "") exportStatementFileBase64
                    else null,
                    releaseLetterFileExtension =
                    if (exportStatementFileBase64 != "") exportStatementFileExtension
                    else null,
                    releaseLetterStatus = exportStatementTaskStatus,
                    langID = langApiID,
                    statementNotes = viewBinding.etExportStatementNote.text.toString().trim()
                )
            }

        }
    }

    /**
     * Drivers task (taskType 2) requires only a final status; notes are sent trimmed and may be
     * empty.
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
                    userID = it.userID,
                    id = taskMainModel.assignDriverTaskModel!!.id,
                    taskType = 2,
                    releaseLetterFileBase64Str = null,
                    releaseLetterFileExtension = null,
                    releaseLetterStatus = assignDriversTaskStatus,
                    langID = langApiID,
                    statementNotes = viewBinding.etAssignDriversNote.text.toString().trim()
                )
            }

        }
    }

    /**
     * Method 0 opens the image source chooser. Method 1 asks for a PDF file, after the storage
     * permission check.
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

    private fun openImageZoomDialog(url: String, image: Uri?) {
        zoomImageDialog = ZoomImageDialog(this, image, url)
        zoomImageDialog?.show()
    }

    override fun onContainersImagesTaskUploaded() {
        openCameraChooser()
    }

    /**
     * A picId of 0 marks a new picture, sent with a null tankPicId; any other value updates that
     * existing picture.
     */
    override fun onContainerImageTaskSave(
        imageBase64: String,
        imageException: String,
        imageNote: String,
        picId: Int,
        containerNumber: String
    ) {
        // Both branches need mainTasksMainModel and its container pictures task to be non-null, or
        // the !! throws.
        if (picId == 0) {
            globalPreferences.userData?.let {
                tasksViewModel.addContainerImage(
                    userID = it.userID,
                    taskId = mainTasksMainModel!!.containerPicturesTaskModel!!.id,
                    tankPicBase64Str = imageBase64,
                    tankCapacity = imageException,
                    notes = imageNote,
                    langApiId = langApiID,
                    tankPicId =null,
                    containerNumber =containerNumber
                )
            }
        } else {
            globalPreferences.userData?.let {
                tasksViewModel.addContainerImage(
                    userID = it.userID,
                    taskId = mainTasksMainModel!!.containerPicturesTaskModel!!.id,
                    tankPicBase64Str = imageBase64,
                    tankCapacity = imageException,
                    notes = imageNote,
                    langApiId = langApiID,
                    tankPicId = picId,
                    containerNumber =containerNumber
                )
            }
        }
    }

    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    /**
     * A new ImagePicker is made for each selection, replacing the one before. The result callback
     * reads the field, so it reaches whichever picker is current.
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker = ImagePicker(this, null, object : SetOnImagePickedListeners {
            override fun onImagePicked(imageUri: Uri) {
                setImage(imageUri)
            }

            override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                // Hand the picker's result back to the image picker together with its request code
                activityLauncher.launch(imageIntent) { result: ActivityResult ->
                    imagePicker?.onActivityResult(requestCode, result.resultCode, result.data)
                }
            }
        })
        // Request code 1 takes a photo with the camera; any method other than 0 opens the gallery
        // with code 2.
        if (attachedMethod == 0)
            imagePicker?.choosePicture(1) //camera
        else
            imagePicker?.choosePicture(2) //gallery
    }

    private fun setImage(imageUri: Uri) {
        try {
            // The stream from openInputStream is never closed here. A null or undecodable stream
            // makes bitmap null and the scale call throws; the catch below turns that into the
            // "pick right image" toast.
            var bitmap = BitmapFactory.decodeStream(this.contentResolver.openInputStream(imageUri))
            // Scales both sides to 40% before encoding, so a 4000x3000 photo becomes 1600x1200,
            // about 16% of the original pixel count, keeping the Base64 payload small.
            bitmap = Bitmap.createScaledBitmap(
                bitmap, (bitmap.width * 0.4f).roundToInt(),
                (bitmap.height * 0.4f).roundToInt(), true
            );
            // taskType selects which task receives the picked image. It is set before the picker
            // opens, so a stale value routes the image to the wrong task.
            when (taskType) {
                1 -> {
                    releaseLetterImageUri = imageUri
                    releaseLetterFileBase64 = bitmap.getStringBase64Image()
                    // The extension is always jpg, because the image is re-encoded from a bitmap
                    // whatever format the source had.
                    releaseLetterFileExtension = "jpg"
                    Glide.with(this).asBitmap().load(imageUri)
                        .into(viewBinding.ivAttachReleaseLetterPlaceHolder)
                    resetReleaseLetterFilePlaceHolder(true)
                }

                //tank
                3 -> {
                    // For container images the raw Uri goes to the dialog; the scaled bitmap is
                    // not used on this path.
                    containerImageDialog?.onGetImage(imageUri)
                }

                4 -> {
                    exportStatementImageUri = imageUri
                    exportStatementFileBase64 = bitmap.getStringBase64Image()
                    exportStatementFileExtension = "jpg"
                    Glide.with(this).asBitmap().load(imageUri)
                        .into(viewBinding.ivAttachedExportStatementPlaceholder)
                    resetExportStatementFilePlaceHolder(true)
                }


            }

        } catch (err: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }
    }

    /**
     * If the permission is missing, the chooser does not open here. It only opens after the
     * permission result for REQUEST_CHECK_PERMISSION_READ_STORAGE is handled.
     */
    private fun checkStoragePermissions() {
        if (ActivityCompat.checkSelfPermission(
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

    private fun openFileChooser() {
        // Both type and EXTRA_MIME_TYPES limit the picker to PDF files.
        val intentFile = Intent(Intent.ACTION_GET_CONTENT)
        intentFile.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        intentFile.addCategory(Intent.CATEGORY_DEFAULT)
        intentFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // A cancelled pick leaves the current attachment as it was.
        activityLauncher.launch(intentFile) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val filePath = result.data
                prepareUploadedFile(filePath?.data)
            }
        }
    }

    /**
     * A null Uri is ignored. Only taskType 1 and 4 accept files; any other value drops the file
     * without a message.
     */
    private fun prepareUploadedFile(uri: Uri?) {
        if (uri != null) {
            try {
                when (taskType) {
                    //release letter
                    1 -> {
                        prepareReleaseLetterFilePDf(uri)
                    }

                    4 -> {
                        prepareExportStatementFilePDf(uri)
                    }

                }
            } catch (e: Exception) {
                // Any failure while reading the PDF shows a generic error instead of crashing the
                // screen.
                toastShort(getString(R.string.error_happened), this)
            }


        }
    }


}
