package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.FileUtil
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.convertFileToBase64
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import java.util.Locale

@AndroidEntryPoint
class AddRequestActivity : BaseActivity<ActivityAddRequestBinding, AddRequestViewModel>(),
    AttachedFilesDialog.OnAttachedMethodSelected, NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck, SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {


    companion object {
        private const val ATTACHED_BOOKING_NUMBER_FILE = 1
        private const val ATTACHED_BILL_OF_LADING_FILE = 2
        private const val CAMERA = 0
        private const val STORAGE = 1
    }

    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 350

    lateinit var viewBinding: ActivityAddRequestBinding
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var attachedFileType = -1
    private var attachBookingNumberFileBase64: String? = null
    private var attachBillOfladingFileBase64: String? = null
    private var attachBookingFileExtension: String? = null
    private var attachBillOfladingFileExtension: String? = null
    private var attachBookingFileType: String? = null
    private var attachBillOfladingFileType: String? = null
    private var attachBookingImageUri: Uri? = null
    private var attachBookingFilePDF: File? = null
    private var attachBillOfladingFilePDF: File? = null
    lateinit var imagePicker: ImagePicker
    private lateinit var numberOfTrucksAdapter: NumberOfTrucksAdapter
    private lateinit var numberOfTrucksList: ArrayList<TruckDetails>
    private var allAvailableTrucksNumber = 0
    private var takenTrucksNumber = 0
    /**
     * isImage chooses which view is shown: true shows the placeholder image and clears the PDF
     * state, false shows the file label and clears the image Uri.
     */
    private fun resetBillOfLadingFile(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvAttachedBillOfLadingFile.gone()
            viewBinding.ivAttachedBillOfLadingPlaceHolder.visible()
            attachBookingFilePDF = null
            attachBookingFileType = ""
        } else {
            viewBinding.tvAttachedBillOfLadingFile.visible()
            viewBinding.ivAttachedBillOfLadingPlaceHolder.gone()
            attachBookingImageUri = null
        }
    }

    private fun checkStoragePermissions() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        )
            ActivityCompat.requestPermissions(
                this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_CHECK_PERMISSION_READ_STORAGE
            )
        else openFileChooser()
    }

    private fun openFileChooser() {
        // Both the intent type and EXTRA_MIME_TYPES restrict the chooser to PDF documents.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // The result is only used when the user confirmed a choice; a cancelled pick leaves the
        // current attachments as they are.
        activityLauncher.launch(intent) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val data = activityResult.data
                prepareUploadedFile(data?.data)
            }
        }
    }

    private fun prepareUploadedFile(uri: Uri?) {
        // A null Uri is ignored silently; any exception while copying or encoding the file ends in
        // a generic error toast instead of a crash.
        try  { uri?.let {prepareCommercialRegistryNumberFilePDf(it) }
        } catch ( e :Exception) {
           toastShort(getString(R.string.error_happened), this) } }


    @Throws(IOException::class)
    private fun prepareCommercialRegistryNumberFilePDf(uri: Uri) {
        // FileUtil.from resolves the content Uri into a File; a null result is reported as an
        // unsupported extension.
        val realPath: File? = FileUtil.from(this@AddRequestActivity, uri)
        if (realPath != null) {
            // attachedFileType decides which slot receives the picked file; with any value other
            // than the two constants, including the initial -1, nothing is stored and no toast is
            // shown.
            when (attachedFileType) {
                ATTACHED_BOOKING_NUMBER_FILE -> {
                    attachBookingFilePDF = realPath
                    // Only a file whose extension is pdf, compared case-insensitively, is encoded
                    // and stored; otherwise the slot's file is cleared and the user is told the
                    // extension is unsupported.
                    if (realPath.extension
                            .lowercase(Locale.getDefault()) == "pdf"
                    ) {
                        attachBookingFileExtension = "pdf"
                        attachBookingNumberFileBase64 =
                            convertFileToBase64(attachBookingFilePDF)
                        // getType may return null, and toString then turns it into the text "null"
                        // rather than leaving the field null.
                        attachBookingFileType = this.contentResolver.getType(uri).toString()
                        viewBinding.tvAttackedBookingFileError.gone()
                        resetCommercialRegistryNumberFile(false)
                    } else {
                        attachBookingFilePDF = null
                        toastShort(getString(R.string.notsupportedExtension), this@AddRequestActivity)
                    }

                }
                ATTACHED_BILL_OF_LADING_FILE -> {
                    attachBillOfladingFilePDF = realPath
                    if (realPath.extension
                            .lowercase(Locale.getDefault()) == "pdf"
                    ) {
                        attachBillOfladingFileExtension = "pdf"
                        attachBillOfladingFileBase64 =
                            convertFileToBase64(attachBillOfladingFilePDF)
                        attachBillOfladingFileType = this.contentResolver.getType(uri).toString()
                        viewBinding.tvAttachedBillOfLadingFileError.gone()
                        resetBillOfLadingFile(false)
                    } else {

                        attachBillOfladingFilePDF = null
                        toastShort(getString(R.string.notsupportedExtension), this@AddRequestActivity)
                    }


                }


            }


        } else    toastShort(getString(R.string.notsupportedExtension), this@AddRequestActivity)


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for this request code open the PDF chooser, and only when the first grant
        // succeeded; every other request code is passed to the image picker.
        if (requestCode == REQUEST_CHECK_PERMISSION_READ_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooser()
            }
        } else {
            imagePicker.handelPermissionsResult(
                requestCode, grantResults
            )
        }

    }

    override fun onAddTruck(trackItem: TruckDetails, position: Int) {
        // A new or edited entry is rejected when any existing entry already has the same
        // truckDate, including the entry being edited itself, so re-saving an edit with its date
        // unchanged shows the same-date toast.
        if (numberOfTrucksList.any { it.truckDate == trackItem.truckDate }) {
            toastLong(getString(R.string.canNotDivideTruckInSameDate), this)
        } else {
            // A position of -1 marks a new entry; any other value is the index of the entry being
            // edited.
            if (position == -1) {
                numberOfTrucksList.add(trackItem)
                numberOfTrucksAdapter.notifyDataSetChanged()

            } else {
                // The existing item is updated in place, keeping its list position; position must
                // be a valid index or this throws.
                numberOfTrucksList[position].truckDate = trackItem.truckDate
                numberOfTrucksList[position].numberOfTrucks = trackItem.numberOfTrucks
                numberOfTrucksAdapter.notifyDataSetChanged()
            }
            // The taken count is recomputed from the whole list instead of adjusted by a delta, so
            // an edit that changes numberOfTrucks cannot leave a stale total. Example: entries of
            // 3 and 2 trucks give 5; editing the 2 into 4 gives 7.
            takenTrucksNumber = 0
            numberOfTrucksList.forEach {
                takenTrucksNumber += it.numberOfTrucks
            }

        }


    }

    override fun onDeleteTrackItem(position: Int) {
        numberOfTrucksList.removeAt(position)
        numberOfTrucksAdapter.notifyDataSetChanged()

        // After removal the sum is rebuilt from the remaining entries; an empty list leaves
        // takenTrucksNumber at 0.
        takenTrucksNumber = 0
        numberOfTrucksList.forEach {
            takenTrucksNumber += it.numberOfTrucks
        }
    }

    override fun onEditTrackItem(position: Int) {
        // toInt throws NumberFormatException when the trucks field is empty or not a whole number,
        // so this relies on the field already holding a valid count.
        allAvailableTrucksNumber = viewBinding.etNumberOfTrucks.text.toString().toInt()
        addTruckDialog =
            AddTruckDialog(this, allAvailableTrucksNumber, this, numberOfTrucksList, position)
        addTruckDialog.show()
    }


    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        // The method dialog is dismissed before the camera or storage flow starts; values other
        // than CAMERA and STORAGE do nothing.
        attachedFilesDialog.dismiss()
        when (attachedMethod) {
            CAMERA -> openCameraChooser()
            STORAGE -> checkStoragePermissions()
        }

    }


}
