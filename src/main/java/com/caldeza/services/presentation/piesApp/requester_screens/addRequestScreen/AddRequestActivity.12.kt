package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.caldeza.services.R
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.getAcceptedDate
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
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
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

@AndroidEntryPoint
class AddRequestActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {

    lateinit var viewBinding: ActivityAddRequestBinding
    private lateinit var requestedDeliveryDateCalendar: GregorianCalendar
    private lateinit var datePickerDialog: DatePickerDialog
    private var requestedDeliveryDate: String? = null
    private var stuffingDate: String? = null
    private var arrivalDate: String? = null
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private var attachBookingNumberFileBase64: String? = null
    private var attachBookingFileType: String? = null
    private var attachBookingFileExtension: String? = null
    private var attachBillOfladingFileBase64: String? = null
    private var attachBillOfladingFileExtension: String? = null
    private lateinit var numberOfTrucksList: ArrayList<TruckDetails>
    private lateinit var numberOfTrucksAdapter: NumberOfTrucksAdapter
    internal lateinit var imagePicker: ImagePicker
    private var attachedFileType = 0 // 1 for booking 2 for bill of lading
    private var attachBookingImageUri: Uri? = null
    private var attachBookingFilePDF: File? = null
    private var attachBillOfladingImageUri: Uri? = null


    private fun getRequestedDeliveryDate() {
        // The calendar is rebuilt in UTC on every call, so the dialog always opens on the current
        // UTC date rather than on a date picked earlier.
        requestedDeliveryDateCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                requestedDeliveryDateCalendar.set(Calendar.YEAR, year)
                requestedDeliveryDateCalendar.set(Calendar.MONTH, monthOfYear)
                requestedDeliveryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                try {
                    // Formatting and then parsing the same "yyyy-MM-dd" pattern drops the time of
                    // day, so the stored value is only the UTC calendar date that was picked; the
                    // ParseException branch is left empty and then leaves the earlier value and
                    // any error label unchanged.
                    val date = simpleDateFormat.parse(simpleDateFormat.format(requestedDeliveryDateCalendar.time))
                    requestedDeliveryDate = simpleDateFormat.format(date!!)
                    viewBinding.tvRequestedDeliveryDate.text = requestedDeliveryDate
                    gone(viewBinding.tvRequestedDeliveryDateError)
                } catch (e: ParseException) {

                }
            }

        datePickerDialog = DatePickerDialog(
            this,
            onDateSetListener,
            requestedDeliveryDateCalendar.get(Calendar.YEAR),
            requestedDeliveryDateCalendar.get(Calendar.MONTH),
            requestedDeliveryDateCalendar.get(Calendar.DAY_OF_MONTH),
        )
        // The picker refuses days before getAcceptedDate(); the same lower bound is applied to the
        // stuffing and arrival pickers.
        datePickerDialog.datePicker.minDate = getAcceptedDate().time
        datePickerDialog.show()
    }

    private fun getStuffingDate() {
        // Same flow as the requested delivery date: a fresh UTC calendar each time, so reopening
        // does not start from the last pick.
        stuffingCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                stuffingCalendar.set(Calendar.YEAR, year)
                stuffingCalendar.set(Calendar.MONTH, monthOfYear)
                stuffingCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                try {
                    // Round trip through "yyyy-MM-dd" keeps only the date part, e.g. a pick of 5
                    // March 2024 is stored as "2024-03-05".
                    val date = simpleDateFormat.parse(simpleDateFormat.format(stuffingCalendar.time))
                    stuffingDate = simpleDateFormat.format(date!!)
                    viewBinding.tvStuffingDate.text = stuffingDate
                    gone(viewBinding.tvStuffingDateError)
                } catch (e: ParseException) {

                }
            }

        datePickerDialog = DatePickerDialog(
            this,
            onDateSetListener,
            stuffingCalendar.get(Calendar.YEAR),
            stuffingCalendar.get(Calendar.MONTH),
            stuffingCalendar.get(Calendar.DAY_OF_MONTH),
        )
        datePickerDialog.datePicker.minDate = getAcceptedDate().time
        datePickerDialog.show()
    }

    private fun getArrivalDate() {
        // Same UTC date flow as the other two pickers; arrivalDate stays null until a day is
        // picked and formatted.
        arrivalCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                arrivalCalendar.set(Calendar.YEAR, year)
                arrivalCalendar.set(Calendar.MONTH, monthOfYear)
                arrivalCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                try {
                    val date = simpleDateFormat.parse(simpleDateFormat.format(arrivalCalendar.time))
                    arrivalDate = simpleDateFormat.format(date!!)
                    viewBinding.tvArrivalDate.text = arrivalDate
                    gone(viewBinding.tvArrivalDateError)
                } catch (e: ParseException) {

                }
            }

        datePickerDialog = DatePickerDialog(
            this,
            onDateSetListener,
            arrivalCalendar.get(Calendar.YEAR),
            arrivalCalendar.get(Calendar.MONTH),
            arrivalCalendar.get(Calendar.DAY_OF_MONTH),
        )
        datePickerDialog.datePicker.minDate = getAcceptedDate().time
        datePickerDialog.show()
    }

    private fun setupNumberOfTrunksRecyclerView() {
        // The adapter gets this same list instance, so later changes to numberOfTrucksList show up
        // in the adapter only when it is told to refresh.
        numberOfTrucksList = arrayListOf()
        numberOfTrucksAdapter =
            NumberOfTrucksAdapter(this, numberOfTrucksList)
        viewBinding.trackRecyclerView.apply {
            layoutManager = linearLayoutManager(this, RecyclerView.VERTICAL)
            adapter = numberOfTrucksAdapter
        }
    }

    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    /**
     * A new ImagePicker is built on each selection; method 0 calls choosePicture(1), and any other
     * value calls choosePicture(2).
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker =
            ImagePicker(this, null, object : SetOnImagePickedListeners {
                override fun onImagePicked(imageUri: Uri) {
                    setImage(imageUri)
                }

                override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                    // The result goes back to this same picker along with the requestCode it
                    // started with, so handleActivityResult can tell which source the result came
                    // from.
                    activityLauncher.launch(imageIntent) { result ->
                        imagePicker.handleActivityResult(result.resultCode, requestCode, result.data)
                    }
                }
            })
        if (attachedMethod == 0) {
            imagePicker.choosePicture(1)
        } else {
            imagePicker.choosePicture(2)
        }
    }

    private fun setImage(imageUri: Uri) {
        try {
            // Any failure here, such as a stream that cannot be opened or a null bitmap from an
            // unreadable image, is caught below and only shows the "pick right image" toast.
            val selectedImage = BitmapFactory.decodeStream(contentResolver.openInputStream(imageUri))
            // The Base64 payload is made from a copy scaled to 40% on each side, about 16% of the
            // pixels; e.g. 4000x3000 becomes 1600x1200. The preview is still loaded by Glide from
            // the full-size URI.
            val compressBitmap = Bitmap.createScaledBitmap(
                selectedImage,
                (selectedImage.width * 0.4f).roundToInt(),
                (selectedImage.height * 0.4f).roundToInt(),
                true
            )

            // attachedFileType decides where the image goes: 1 is the booking file, 2 is the bill
            // of lading. At 0 or any other value the image is decoded and then thrown away.
            when (attachedFileType) {
                1 -> {
                    //select booking file
                    attachBookingImageUri = imageUri
                    attachBookingNumberFileBase64 = getStringBase64Image(compressBitmap)
                    attachBookingFileExtension = "jpg"
                    gone(viewBinding.tvAttackedBookingFileError)
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivAttachBookingPlaceHolder)
                    // Switches the booking slot to image mode, which clears any PDF chosen before,
                    // so only one booking attachment is kept.
                    resetCommercialRegistryNumberFile(true)
                }
                2 -> {
                    //select bill of lading file
                    attachBillOfladingImageUri = imageUri
                    attachBillOfladingFileBase64 = getStringBase64Image(compressBitmap)
                    attachBillOfladingFileExtension = "jpg"
                    gone(viewBinding.tvAttachedBillOfLadingFileError)
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivAttachedBillOfLadingPlaceHolder)
                    resetBillOfLadingFile(true)
                }
                else -> {}
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }
    }

    /**
     * Keeps the booking attachment as either an image or a PDF, never both: image mode clears the
     * PDF file and type, PDF mode clears the image URI. The Base64 string and the extension are
     * not reset in either branch.
     */
    private fun resetCommercialRegistryNumberFile(isImage: Boolean) {
        if (isImage) {
            gone(viewBinding.tvAttackedBookingFile)
            visible(viewBinding.ivAttachBookingPlaceHolder)
            attachBookingFilePDF = null
            attachBookingFileType = ""
        } else {
            visible(viewBinding.tvAttackedBookingFile)
            gone(viewBinding.ivAttachBookingPlaceHolder)
            attachBookingImageUri = null
        }
    }
}
