package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.mainTaskScreen

import android.content.pm.PackageManager
import android.net.Uri
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.FileUtil
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.convertFileToBase64
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.domain.models.pies.tasksResponse.TaskMainModel
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter.AssignedTrucksAdapter
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignDriversDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs.AssignRunnerDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.io.extension

@AndroidEntryPoint
class RunnersTasksActivity : BaseAcitivity(), PickImageMethodsDialog.OnAttachedImageMethodSelected,
    SetOnContainersImagesTaskUploaded, SwipeRefreshLayout.OnRefreshListener, AttachedFilesDialog.OnAttachedMethodSelected,
    AssignDriversDialog.SetOnDriversListSelected, AssignRunnerDialog.SetOnAssignRunner,
    AssignedTrucksAdapter.SetOnDeleteTruck {
    /**
     * Stays empty until a PDF is accepted; later picks only overwrite it.
     */
    private var exportStatementFileExtension = ""
    private var exportStatementFilePDF: File? = null
    private var exportStatementImageUri: Uri? = null
    private var releaseLetterFilePDF: File? = null
    private var releaseLetterImageUri: Uri? = null
    lateinit var imagePicker: ImagePicker

    /**
     * -1 until onAssignRunner stores the type picked in the dialog.
     */
    private var taskTypeOfAssignRunner = -1

    //current shown task
    private var mainTasksMainModel: TaskMainModel? = null

    //files as base64
    private var releaseLetterFileBase64 = ""
    private var exportStatementFileBase64 = ""

    //files types

    private var exportStatementFileType = ""


    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 0


    private var releaseLetterFileExtension = ""
    private var releaseLetterFileType = ""

    @Throws(IOException::class)
    private fun prepareReleaseLetterFilePDf(uri: Uri) {
        // FileUtil.from makes a File from the content Uri, and a null result is reported as an
        // unsupported extension.
        releaseLetterFilePDF = FileUtil.from(this@RunnersTasksActivity, uri)
        val nsupportedExtension = getString(R.string.notsupportedExtension)
        if (releaseLetterFilePDF != null) {
            // The check uses only the file name's extension, lowercased, so "Letter.PDF" passes
            // and a PDF saved without ".pdf" is refused.
            val extension = releaseLetterFilePDF!!.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                releaseLetterFileExtension = "pdf"
                releaseLetterFileBase64 = convertFileToBase64(releaseLetterFilePDF)
                // A null MIME type from the resolver becomes the text "null", not an empty string.
                releaseLetterFileType = contentResolver.getType(uri).toString()

                resetReleaseLetterFilePlaceHolder(false)
            } else {
                // The copied file is dropped so a rejected non-PDF is never kept as the
                // attachment, while the earlier base64 and type stay as they were.
                releaseLetterFilePDF = null
                toastShort(nsupportedExtension, this)
            }
        } else {
            toastShort(nsupportedExtension, this)
        }
    }

    @Throws(IOException::class)
    private fun prepareExportStatementFilePDf(uri: Uri) {
        // Same flow as the release letter, kept separate so each document has its own file,
        // base64, type and placeholder.
        exportStatementFilePDF = FileUtil.from(this@RunnersTasksActivity, uri)
        val nsupportedExtension = getString(R.string.notsupportedExtension)
        if (exportStatementFilePDF != null) {
            val extension = exportStatementFilePDF!!.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                exportStatementFileExtension = "pdf"
                exportStatementFileBase64 = convertFileToBase64(exportStatementFilePDF)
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
     * Holds either an image or a PDF, never both: choosing one clears the other's state, and the
     * document container is then shown in both cases.
     */
    private fun resetReleaseLetterFilePlaceHolder(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvAttachReleaseLetterFile.gone()
            viewBinding.ivAttachReleaseLetterPlaceHolder.visible()
            releaseLetterFilePDF = null
            // The image path clears the file type but keeps the old base64 string and extension,
            // which a later PDF pick overwrites.
            releaseLetterFileType = ""
        } else {
            viewBinding.tvAttachReleaseLetterFile.visible()
            viewBinding.ivAttachReleaseLetterPlaceHolder.gone()
            releaseLetterImageUri = null
        }
        viewBinding.containerReleaseLetterDocumentPlaceHolder.visible()
    }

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

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code is passed to imagePicker, so this code must not clash with the
        // request codes ImagePicker uses.
        if (requestCode == REQUEST_CHECK_PERMISSION_READ_STORAGE) {
            // An empty grantResults means the request was cancelled; the chooser opens only when
            // the first permission was granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // read storage permission granted
                openFileChooser()
            }
        } else {
            imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    private fun openPdfUrl(attachFile: String?) {
        // Without a URL nothing is opened and the user gets no message.
        if (attachFile != null) {
            showUploadedFile(attachFile, this@RunnersTasksActivity)
        }
    }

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
        // Kept on the activity so the value chosen in the dialog outlives this call.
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

    /**
     * Returning false keeps this screen off the login theme.
     */
    override fun setLoginTheme(): Boolean {
        return false
    }
}
