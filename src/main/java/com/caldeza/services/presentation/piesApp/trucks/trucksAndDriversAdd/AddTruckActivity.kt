/*
 * Collects a new truck's number, model and licence document, and either picks an existing driver
 * from a list passed in the launching intent or takes a new driver's account details and licence,
 * then sends everything as one request map through TruckViewModel. Attachments share one flow: an
 * upload tap records which document is wanted in attachedFileType and opens a dialog that leads
 * either to the image picker and setImage or to the PDF chooser and the prepare methods. Both
 * paths store a Base64 body and extension in the fields of the document attachedFileType names. So
 * attachedFileType must be set before any picker result comes back. Validation runs in
 * checkDataToAddNewTruck, and the server's status code is mapped back onto the matching field in
 * handleAddTruckResponse.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.hbb20.CountryCodePicker
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.FileUtil
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.checkEmailValidation
import com.caldeza.services.data.utlits.convertFileToBase64
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddTruckBinding
import com.caldeza.services.domain.models.pies.addTruck.AddTruckResp
import com.caldeza.services.domain.models.pies.truckList.DriverItem
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Acts as the listener for the attachment dialog, the image method dialog and the driver list
 * dialog, so its fields are changed from those callbacks as well as from its own click handlers.
 */
@AndroidEntryPoint
class AddTruckActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    PickImageMethodsDialog.OnAttachedImageMethodSelected, TrucksDriversDialog.SetOnDriverSelected {
    private lateinit var viewBinding: ActivityAddTruckBinding
    /**
     * viewBinding is assigned only here, and every other method that touches views reads it.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityAddTruckBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * Kept so onDriverSelected can dismiss the dialog that delivered the choice.
     */
    private var driversDialog: TrucksDriversDialog? = null
    /**
     * Zero means no existing driver is chosen yet, and validation on the existing-driver path
     * rejects it.
     */
    private var selectedDriverID = 0
    private var pickedImage: Bitmap? = null
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private lateinit var imagePicker: ImagePicker
    /**
     * Storage permission results carry this code; results with any other code are passed to
     * imagePicker in onRequestPermissionsResult.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    private var zoomImageDialog: ZoomImageDialog? = null

    /**
     * 1 selects the driver licence fields and 2 the truck licence fields. It is written by the
     * upload clicks and read later, when the picker or chooser result arrives, to decide which
     * fields receive the file.
     */
    private var attachedFileType = 0
    /**
     * Decides which form is shown, which checks run and which keys go into the request.
     */
    private var isNewDriver = false

    /**
     * Set back to true at the start of each validation run and cleared by any failing check.
     */
    private var readyToAdd = true

    /**
     * The Base64 body and extension are what get sent, and an empty Base64 means no driver licence
     * is attached. The File and MIME type are kept only to reopen a PDF, and the Uri only to zoom
     * an image. Just one of these pairs is filled at a time.
     */
    private var driverLicenceFileBase64 = ""
    private var driverLicenceFileExtension = ""
    private var driverLicenceFilePDF: File? = null
    private var driverLicenceImageUri: Uri? = null
    private var driverLicenceFileType = ""

    /**
     * Same roles as the driver licence fields, but for the truck licence. Here the Base64 body is
     * required whichever driver option is chosen.
     */
    private var truckLicenceFileBase64 = ""
    private var truckLicenceFileExtension = ""
    private var truckLicenceFilePDF: File? = null
    private var truckLicenceImageUri: Uri? = null
    private var truckLicenceFileType = ""

    private lateinit var ccp_phone: CountryCodePicker
    /**
     * Kept up to date by the country code picker's validity listener and read only during
     * validation.
     */
    private var isPhoneNumberValid = false

    /**
     * The driver list is read before the listeners are set, so the driver dialog built on a tap
     * gets whatever the "driversList" extra held, or null if it was absent.
     */
    override fun initialization() {
        driverList = intent.getParcelableArrayListExtra<DriverItem>("driversList")
        setupSomeViews()
        setClickEventListeners()
        setupTruckViewModel()
    }

    private val addTruckViewModel: TruckViewModel by viewModels()
    private var driverList: MutableList<DriverItem>? = null
    private fun setupSomeViews() {
        attachedFilesDialog = AttachedFilesDialog(this, this)
        // Mirrors the back arrow for Arabic. The same flip is repeated in the language branch
        // below.
        if (globalPreferences.lang == "ar") viewBinding.ivBack.scaleX = -1f
        else viewBinding.ivBack.scaleX = 1f
        // Previews, file links and error labels stay hidden until an attachment or a failed check
        // shows them.
        gone(viewBinding.ivDriverLicence)
        gone(viewBinding.tvDriverLicenceFile)
        gone(viewBinding.ivTruckLicence)
        gone(viewBinding.tvTruckLicenceFile)
        gone(viewBinding.tvTruckLicenceError)
        gone(viewBinding.tvDriverLicenceError)
        gone(viewBinding.tvErrorSelectOldDiver)


        ccp_phone = findViewById<View>(R.id.ccp_phone) as CountryCodePicker
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
            visible(viewBinding.tvCountryCode2)
            gone(viewBinding.tvCountryCode)
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else {
            viewBinding.ivBack.scaleX = 1f
            gone(viewBinding.tvCountryCode2)
            visible(viewBinding.tvCountryCode)
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
        // Binding the number field to the picker lets it judge validity for the selected country
        // and build fullNumberWithPlus, which is sent as Mobile.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus

        ccp_phone.setPhoneNumberValidityChangeListener { isValidNumber ->
            // now isValidNumber tells whether the phone number is valid or not
            isPhoneNumberValid = isValidNumber
        }
        // A country change refreshes both code labels and clears the number field, so a number
        // typed for the previous country is not kept.
        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.etMobileNumber.text =
                android.text.Editable.Factory.getInstance().newEditable("")
        }

        setupEditTextListeners()
    }

    /**
     * Errors set on the password layouts by validation are removed as soon as the user types in
     * that field.
     */
    private fun setupEditTextListeners() {
        viewBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etPasswordLayout.isErrorEnabled)
                    viewBinding.etPasswordLayout.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        viewBinding.etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etConfirmPasswordLayout.isErrorEnabled)
                    viewBinding.etConfirmPasswordLayout.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setClickEventListeners() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }


        // Starts in the existing-driver state, matching what a tap on the old-driver option does.
        isNewDriver = false
        viewBinding.ivChooseOldDriver.setBackgroundResource(R.drawable.radio_circle_selected_red)
        viewBinding.ivChooseNewDriver.setBackgroundResource(R.drawable.radio_circle_white)
        visible(viewBinding.containerOldDriverForm)
        gone(viewBinding.containerNewDriverForm)
        viewBinding.containerChooseOldDriverForm.setOnClickListener {
            isNewDriver = false
            viewBinding.ivChooseOldDriver.setBackgroundResource(R.drawable.radio_circle_selected_red)
            viewBinding.ivChooseNewDriver.setBackgroundResource(R.drawable.radio_circle_white)
            visible(viewBinding.containerOldDriverForm)
            gone(viewBinding.containerNewDriverForm)
        }
        viewBinding.containerChooseNewDriverForm.setOnClickListener {
            gone(viewBinding.containerOldDriverForm)
            visible(viewBinding.containerNewDriverForm)
            isNewDriver = true
            viewBinding.ivChooseOldDriver.setBackgroundResource(R.drawable.radio_circle_white)
            viewBinding.ivChooseNewDriver.setBackgroundResource(R.drawable.radio_circle_selected_red)
        }

        viewBinding.containerUploadDriverLicence.setOnClickListener {
            gone(viewBinding.tvDriverLicenceError)
            // Must be set before the dialog opens, because the attachment result is routed by this
            // value.
            attachedFileType = 1
            attachedFilesDialog.show()
        }
        viewBinding.ivDriverLicence.setOnClickListener {
            // A URI exists only while the driver licence is an image; choosing a PDF clears it, so
            // a tap then does nothing.
            if (driverLicenceImageUri != null)
                zoomImageDialog = ZoomImageDialog(this, driverLicenceImageUri, "").apply { show() }
        }
        viewBinding.tvDriverLicenceFile.setOnClickListener {
            // Both the copied file and its MIME type are needed to open the PDF. An image pick
            // clears both of them.
            if (driverLicenceFilePDF != null && driverLicenceFileType != "")
                showLocalUploadedFile(
                    driverLicenceFilePDF!!, driverLicenceFileType, "com.caldeza.services", this
                )
        }

        viewBinding.containerUploadTruckLicence.setOnClickListener {
            gone(viewBinding.tvTruckLicenceError)
            attachedFileType = 2
            attachedFilesDialog.show()
        }
        viewBinding.ivTruckLicence.setOnClickListener {
            if (truckLicenceImageUri != null)
                zoomImageDialog = ZoomImageDialog(this, truckLicenceImageUri, "").apply { show() }
        }

        viewBinding.tvTruckLicenceFile.setOnClickListener {
            if (truckLicenceFilePDF != null && truckLicenceFileType != "")
                showLocalUploadedFile(
                    truckLicenceFilePDF!!, truckLicenceFileType, "com.caldeza.services", this
                )
        }

        viewBinding.btnAddNewTruck.setOnClickListener { checkDataToAddNewTruck() }
        viewBinding.tvPickedDriver.setOnClickListener {
            // A new dialog is built on each tap, receiving the current selection and the list read
            // in initialization.
            driversDialog = TrucksDriversDialog(this, driverList, selectedDriverID, this)
            driversDialog!!.show()
        }


    }

    /**
     * Hides the "select a driver" error, stores the id that validation checks against zero, shows
     * the name and closes the dialog.
     */
    override fun onDriverSelected(driverId: Int, driverName: String) {
        gone(viewBinding.tvErrorSelectOldDiver)
        selectedDriverID = driverId
        viewBinding.tvPickedDriver.text = driverName
        driversDialog?.dismiss()
    }

    private fun setupTruckViewModel() {
        // Status 0 shows the loading dialog, 1 passes data on to the response handler, and 2 is an
        // error. For an error, requestCode 0 shows the server message, -9 shows the not-authorized
        // text and signs out, and any other code shows the connection message.
        addTruckViewModel.truckResponseMainObserver.observe(this) {
            it?.let { resource ->
                when (resource.status) {
                    1 -> {
                        loadingDialog.dismiss()
                        resource.data?.let { apiResult -> handleTruckViewModelResponse(apiResult) }
                    }

                    2 -> {
                        loadingDialog.dismiss()
                        if (resource.requestCode == 0) toastShort(resource.message.toString(), this)
                        else if (resource.requestCode == -9) {
                            toastShort(
                                getString(R.string.notAuthorizedMessage),
                                this
                            )
                            signOut()
                        } else {
                            toastShort(
                                getString(R.string.network_check_connection),
                                this
                            )
                        }
                    }

                    0 -> loadingDialog.show()
                }
            }
        }
    }

    /**
     * Only an AddTruckResp is acted on; data of any other type is ignored.
     */
    private fun handleTruckViewModelResponse(apiResult: Any) {
        if (apiResult is AddTruckResp) {
            handleAddTruckResponse(apiResult)
        }
    }

    private fun handleAddTruckResponse(addTruckResp: AddTruckResp) {
        // Status 1 returns RESULT_OK to the caller and closes the screen. The negative codes below
        // put the server message on the field it concerns and scroll to that field, and any
        // unlisted status only shows a toast.
        when (addTruckResp.status) {
            1 -> {
                toastShort(addTruckResp.message, this)
                setResult(RESULT_OK, Intent())
                finish()
            }

            -44 -> {
                // For user type 5 the stored role becomes 4, and for type 4 it becomes 6. Either
                // way the saved user data is updated and the screen closes. Other user types, or
                // no stored user, leave the screen open with no message.
                val userData = globalPreferences.userData
                userData?.let {
                    if (it.userType == 5) {
                        it.roleID = 4
                        globalPreferences.saveUserData(userData)
                        toastLong(getString(R.string.notAccessedScreen), this)
                        finish()
                    } else if (it.userType == 4) {
                        it.roleID = 6
                        globalPreferences.saveUserData(userData)
                        toastLong(getString(R.string.notAccessedScreen), this)
                        finish()
                    }
                }
            }

            -4 -> {
                viewBinding.etMobileNumber.error = addTruckResp.message
                scrollMainLayoutToView(viewBinding.tvMobileNumberTitle)
            }

            -3 -> {
                viewBinding.etEmail.error = addTruckResp.message
                scrollMainLayoutToView(viewBinding.tvEmailTitle)
            }

            -34 -> {
                viewBinding.etNationalID.error = addTruckResp.message
                scrollMainLayoutToView(viewBinding.tvNationalIDTitle)
            }

            -37 -> {
                viewBinding.etTruckNumber.error = addTruckResp.message
                scrollMainLayoutToView(viewBinding.tvTuckNumberTitle)
            }

            else -> toastShort(addTruckResp.message, this)
        }
    }

    /**
     * Method 0 leads to the image method dialog, and 1 leads to the PDF chooser after the storage
     * permission check.
     */
    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        attachedFilesDialog.dismiss()
        when (attachedMethod) {
            0 -> openCameraChooser()
            1 -> checkStoragePermissions()
        }
    }


    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        // A new picker is made for each choice. Its launch callback hands the activity result back
        // to the picker, which calls onImagePicked, and so setImage, once it has an image URI.
        imagePicker = ImagePicker(this, null, object : SetOnImagePickedListeners {
            override fun onImagePicked(imageUri: Uri) {
                setImage(imageUri)
            }

            override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                activityLauncher.launch(imageIntent) { result ->
                    imagePicker.handleActivityResult(result.resultCode, requestCode, result.data)
                }
            }
        })

        // Method 0 maps to choosePicture(1), and any other method maps to choosePicture(2).
        if (attachedMethod == 0) imagePicker.choosePicture(1)
        else imagePicker.choosePicture(2)
    }

    private fun setImage(imageUri: Uri) {
        try {
            // Any exception here or below, such as an unreadable stream or a failed decode, ends
            // in the pickRightImage toast. Fields already written before the failure stay as they
            // are.
            val originalPickedImage =
                contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }

            val width = originalPickedImage.width
            val height = originalPickedImage.height
            // Only the uploaded copy is shrunk. For example, a 4000×3000 photo becomes
            // round(1600)×round(1200) = 1600×1200 before Base64 encoding.
            val scaleFactor = 0.4f
            val newWidth = (width * scaleFactor).roundToInt()
            val newHeight = (height * scaleFactor).roundToInt()

            val resizedBitmap =
                Bitmap.createScaledBitmap(originalPickedImage, newWidth, newHeight, true)
            pickedImage = resizedBitmap

            // The preview loads the original URI through Glide, while the encoded body comes from
            // the resized bitmap. If attachedFileType is neither 1 nor 2, nothing is stored.
            when (attachedFileType) {
                1 -> {
                    driverLicenceImageUri = imageUri
                    driverLicenceFileBase64 = getStringBase64Image(resizedBitmap)
                    driverLicenceFileExtension = "jpg"

                    Glide.with(this).asBitmap().load(imageUri).into(viewBinding.ivDriverLicence)
                    resetDriverLicenceFile(true)
                }

                2 -> {
                    truckLicenceImageUri = imageUri
                    truckLicenceFileBase64 = getStringBase64Image(resizedBitmap)
                    truckLicenceFileExtension = "jpg"

                    Glide.with(this).asBitmap().load(imageUri).into(viewBinding.ivTruckLicence)
                    resetTruckLicenceFile(true)
                }
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }
    }

    // isImageFile : image is true , pdf is false
    private fun resetTruckLicenceFile(isImageFile: Boolean) {
        // Keeps only one kind of truck attachment reachable. The image branch drops the PDF file
        // and its MIME type, and the PDF branch drops the image URI. Callers overwrite the Base64
        // body and extension themselves.
        if (isImageFile) {
            gone(viewBinding.tvTruckLicenceFile)
            visible(viewBinding.ivTruckLicence)
            truckLicenceFilePDF = null
            truckLicenceFileType = ""
        } else {
            visible(viewBinding.tvTruckLicenceFile)
            gone(viewBinding.ivTruckLicence)
            truckLicenceImageUri = null
        }
    }

    // isImageFile : image is true , pdf is false
    private fun resetDriverLicenceFile(isImageFile: Boolean) {
        // Does the same switching for the driver licence, so the zoom preview and the PDF link can
        // never both act on stale data.
        if (isImageFile) {
            gone(viewBinding.tvDriverLicenceFile)
            visible(viewBinding.ivDriverLicence)
            driverLicenceFilePDF = null
            driverLicenceFileType = ""
        } else {
            visible(viewBinding.tvDriverLicenceFile)
            gone(viewBinding.ivDriverLicence)
            driverLicenceImageUri = null
        }
    }

    private fun checkStoragePermissions() {
        // The runtime read permission is checked only below Android 13 (TIRAMISU); from 13 on the
        // chooser opens directly. If a request is made, the chooser opens later from
        // onRequestPermissionsResult, and only if the permission is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
                this, READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(READ_EXTERNAL_STORAGE), REQUEST_CHECK_PERMISSION_READ_STORAGE
            )
            return
        }
        openFileChooser()
    }

    private fun openFileChooser() {
        // Both the type and the extra MIME list limit the choice to PDF. A cancelled or failed
        // result is ignored.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        val mimeTypes = arrayOf("application/pdf")
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(intent) { result ->
            if (result.resultCode == RESULT_OK) prepareUploadedFile(result.data?.data)
        }
    }

    private fun prepareUploadedFile(selectedFileUri: Uri?) {
        // A null URI is ignored. An exception while copying or encoding shows the generic error
        // toast.
        selectedFileUri?.let { uri ->
            try {
                when (attachedFileType) {
                    1 -> prepareDriverLicenceFilePDf(uri)
                    2 -> prepareTruckLicenceFilePDf(uri)
                }
            } catch (e: Exception) {
                toastShort(
                    getString(R.string.error_happened),
                    this
                )
            }
        }
    }

    private fun prepareTruckLicenceFilePDf(selectedFileUri: Uri) {
        // The picked content is turned into a File through FileUtil.from, and its extension is
        // checked before it is accepted.
        truckLicenceFilePDF = FileUtil.from(this, selectedFileUri)
        truckLicenceFilePDF?.let {
            if (it.extension.lowercase(Locale.getDefault()) == "pdf") {
                truckLicenceFileExtension = "pdf"
                truckLicenceFileBase64 = convertFileToBase64(it)

                // The stored MIME type is what the file link later passes to
                // showLocalUploadedFile.
                truckLicenceFileType = contentResolver.getType(selectedFileUri).toString()
                resetTruckLicenceFile(false)
            } else {
                // A non-PDF extension drops the file and shows a toast. Any Base64 body from an
                // earlier attachment is left in place.
                truckLicenceFilePDF = null
                toastShort(
                    getString(R.string.notsupportedExtension),
                    this
                )
            }
        } ?: run {
            toastShort(
                getString(R.string.notsupportedExtension),
                this
            )
        }
    }

    private fun prepareDriverLicenceFilePDf(selectedFileUri: Uri) {
        // Works like the truck version, except that the extension is lowercased with Locale.ROOT.
        driverLicenceFilePDF = FileUtil.from(this, selectedFileUri)
        driverLicenceFilePDF?.let {
            if (it.extension.lowercase(Locale.ROOT) == "pdf") {
                driverLicenceFileExtension = "pdf"
                driverLicenceFileBase64 = convertFileToBase64(it)

                driverLicenceFileType = contentResolver.getType(selectedFileUri).toString()
                resetDriverLicenceFile(false)
            } else {
                driverLicenceFilePDF = null
                toastShort(
                    getString(R.string.notsupportedExtension),
                    this
                )
            }
        } ?: run {
            toastShort(
                getString(R.string.notsupportedExtension),
                this
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // A storage grant opens the PDF chooser; a denial does nothing. Any other request code
        // belongs to the image picker, so imagePicker must already exist when such a result
        // arrives.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CHECK_PERMISSION_READ_STORAGE -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) openFileChooser()
            }

            else -> imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    /**
     * Every check runs without returning early, so each invalid field gets its own error. Each
     * failing check posts a scroll, and the one posted last, by the last failing check, is the one
     * that runs last.
     */
    private fun checkDataToAddNewTruck() {
        readyToAdd = true

        // The truck licence and truck number are required for both driver options.
        if (truckLicenceFileBase64 == "") {
            readyToAdd = false
            visible(viewBinding.tvTruckLicenceError)
            scrollMainLayoutToView(viewBinding.tvTruckLicenceTitle)
        }
        if (viewBinding.etTruckNumber.text.toString().trim() == "") {
            readyToAdd = false
            viewBinding.etTruckNumber.error = getString(R.string.enterTruckNumber)
            scrollMainLayoutToView(viewBinding.tvTuckNumberTitle)
        }

        if (isNewDriver) {
            if (driverLicenceFileBase64 == "") {
                readyToAdd = false
                visible(viewBinding.tvDriverLicenceError)
                scrollMainLayoutToView(viewBinding.tvDriverLicenceTitle)
            }
            // The national ID is optional, but if given it needs at least 14 characters after
            // trimming. For example, 13 characters fail and 14 pass.
            if (viewBinding.etNationalID.text.toString().trim() != "" && viewBinding.etNationalID.text.toString().trim().length < 14) {
                readyToAdd = false
                viewBinding.etNationalID.error = getString(R.string.wrongNationalId)
                scrollMainLayoutToView(viewBinding.tvNationalIDTitle)
            }
            // The email is optional and is checked only when it is not blank.
            if (viewBinding.etEmail.text.toString().trim() != "" && !checkEmailValidation(
                    viewBinding.etEmail.text.toString().trim()
                )
            ) {
                readyToAdd = false
                viewBinding.etEmail.error = getString(R.string.enter_valid_email_message)
                scrollMainLayoutToView(viewBinding.tvEmailTitle)
            }
            // Only the first failure in this chain is reported. The checks are an empty password,
            // then fewer than 9 characters (8 fails), then an empty confirmation, then a
            // confirmation that differs from the password after trimming.
            if (viewBinding.etPassword.text.toString().trim() == "") {
                readyToAdd = false
                viewBinding.etPasswordLayout.error = getString(R.string.enter_password_message)
                scrollMainLayoutToView(viewBinding.tvPasswordTitle)
            } else if (viewBinding.etPassword.text.toString().trim().length < 9) {
                readyToAdd = false
                viewBinding.etPasswordLayout.error = getString(R.string.password_length_message)
                scrollMainLayoutToView(viewBinding.tvPasswordTitle)
            } else if (viewBinding.etConfirmPassword.text.toString().trim() == "") {
                readyToAdd = false
                viewBinding.etConfirmPasswordLayout.error =
                    getString(R.string.enter_confirm_password_message)
                scrollMainLayoutToView(viewBinding.tvPasswordConfirmTitle)
            } else if (viewBinding.etConfirmPassword.text.toString()
                    .trim() != viewBinding.etPassword.text.toString().trim()
            ) {
                readyToAdd = false
                viewBinding.etConfirmPasswordLayout.error =
                    getString(R.string.wrong_confirm_password_message)
                scrollMainLayoutToView(viewBinding.tvPasswordConfirmTitle)
            }
            if (viewBinding.etMobileNumber.text.toString().trim() == "") {
                readyToAdd = false
                viewBinding.etMobileNumber.error = getString(R.string.enter_phone_message)
                scrollMainLayoutToView(viewBinding.tvMobileNumberTitle)
            } else if (!isPhoneNumberValid && viewBinding.etMobileNumber.text.toString()
                    .trim() != ""
            ) {
                readyToAdd = false
                viewBinding.etMobileNumber.error = getString(R.string.enter_valid_phone_message)
                scrollMainLayoutToView(viewBinding.tvMobileNumberTitle)
            }
            if (viewBinding.etName.text.toString().trim() == "") {
                readyToAdd = false
                viewBinding.etName.error = getString(R.string.enterName)
                scrollMainLayoutToView(viewBinding.tvNameTitle)
            }
        } else {
            // The existing-driver path needs only a chosen driver id, and this error shows the
            // label without scrolling.
            if (selectedDriverID == 0) {
                readyToAdd = false
                visible(viewBinding.tvErrorSelectOldDiver)
            }
        }


        if (readyToAdd) {
            val requestMap: HashMap<String, Any> = HashMap()

            // CurrentUserID is added only when stored user data exists.
            globalPreferences.userData.apply {
                this?.let { requestMap["CurrentUserID"] = it.userID }
            }
            requestMap["IsNewDriver"] = isNewDriver
            if (isNewDriver) {
                requestMap["UserName"] = viewBinding.etName.text.toString().trim()
                // The mobile number is taken from the picker as the full number with its plus
                // prefix, not from the raw field text.
                requestMap["Mobile"] = ccp_phone.fullNumberWithPlus
                requestMap["MobilePrefix"] = ccp_phone.selectedCountryCodeWithPlus
                // Optional email, address and national ID keys are left out when blank rather than
                // sent as empty strings.
                if (viewBinding.etEmail.text.toString().trim() != "") requestMap["Email"] =
                    viewBinding.etEmail.text.toString().trim()
                requestMap["Password"] = viewBinding.etPassword.text.toString().trim()
                if (viewBinding.etAddress.text.toString().trim() != "") requestMap["Address"] =
                    viewBinding.etAddress.text.toString().trim()
                if (viewBinding.etNationalID.text.toString().trim() != "") requestMap["NationalID"] =
                    viewBinding.etNationalID.text.toString().trim()
                requestMap["DriverLicenseFile"] = driverLicenceFileBase64
                requestMap["DriverLicenseFileExtension"] = driverLicenceFileExtension
            } else {
                requestMap["DriverID"] = selectedDriverID
            }
            // The model is sent even when blank, because no check requires it.
            requestMap["Model"] = viewBinding.etTruckMode.text.toString().trim()
            requestMap["TruckNumber"] = viewBinding.etTruckNumber.text.toString().trim()
            requestMap["LicenseFile"] = truckLicenceFileBase64
            requestMap["LicenseFileExtension"] = truckLicenceFileExtension
            requestMap["Lang"] = langApiID

            // The result comes back through the observer set up in setupTruckViewModel, not as a
            // return value.
            addTruckViewModel.addNewTruck(requestMap)
        }
    }

    private fun scrollMainLayoutToView(scrollTo: View) {
        // Posting waits for pending layout, so the target's top, measured within its parent, is
        // current when the scroll runs.
        viewBinding.mainScrollView.post {
            viewBinding.mainScrollView.smoothScrollTo(0, scrollTo.top)
        }
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

}
