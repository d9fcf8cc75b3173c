/*
 * Edits an existing truck-and-driver record. It reads a TruckDetails from the launching intent,
 * fills the form with its values and shows the stored licence files. The user can replace the
 * driver or truck licence with a camera or gallery image, which is scaled to 40% and
 * Base64-encoded, or with a PDF. The screen checks every field, builds a map request body and
 * sends it through TruckViewModel.editTruck, then reacts to the LiveData states. The shared field
 * attachedFileType decides whether a picked file lands in the driver slot or the truck slot. Each
 * slot keeps its own Base64 string, extension, MIME type, PDF file and image URI.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd

import android.Manifest
import android.app.Activity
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
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityEditTruckForDriverBinding
import com.caldeza.services.domain.models.pies.addTruck.AddTruckResp
import com.caldeza.services.domain.models.pies.truckList.TruckDetails
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Hilt entry point that also acts as the listener for both attachment dialogs, so the dialogs call
 * back into setOnAttachedMethodSelected and setOnAttachedImageMethodSelected here.
 */
@AndroidEntryPoint
class EditTruckForDriverActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    PickImageMethodsDialog.OnAttachedImageMethodSelected {
    /**
     * Assigned in setViewBinding; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: ActivityEditTruckForDriverBinding
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    /**
     * Both dialogs are rebuilt on every use, so each holds only the latest instance.
     */
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private var zoomImageDialog: ZoomImageDialog? = null
    /**
     * Assigned only when an image method is chosen; onRequestPermissionsResult hands it every
     * request code other than the storage one.
     */
    private lateinit var imagePicker: ImagePicker

    /**
     * Keeps the storage permission result apart from the codes that ImagePicker handles in
     * onRequestPermissionsResult.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    private lateinit var pickedImage: Bitmap
    private lateinit var ccp_phone: CountryCodePicker
    /**
     * Written only by the CountryCodePicker validity listener and read during validation; it stays
     * false until the picker reports a valid number.
     */
    private var isPhoneNumberValid = false
    /**
     * An empty string means no new truck licence was picked on this screen, and then no
     * LicenseFile is sent.
     */
    private var truckLicenceFileBase64 = ""
    private var truckLicenceFileExtension = ""
    /**
     * MIME type of a picked PDF, used with the local file to open it; it is cleared again when an
     * image replaces the PDF.
     */
    private var truckLicenceFileType = ""
    /**
     * The PDF file and the image URI of a slot are kept exclusive by resetTruckLicenceFile.
     */
    private var truckLicenceFilePDF: File? = null
    private var truckLicenceImageUri: Uri? = null
    private var driverLicenceFileBase64 = ""
    private var driverLicenceFileExtension = ""
    private var driverLicenceFileType = ""
    private var driverLicenceFilePDF: File? = null
    private var driverLicenceImageUri: Uri? = null
    /**
     * Stays 0 until an upload container is tapped; while it is 0, setImage and prepareUploadedFile
     * store nothing.
     */
    private var attachedFileType = 0   // Driver Licence Image ==> 1 , Truck Licence Image ==> 2
    /**
     * Reset to true at the start of every validation pass; any failing check sets it to false.
     */
    private var readyToAdd = true
    /**
     * Null when the intent carries no extra; then no TruckID is sent and no licence is required.
     */
    private var truckDetails: TruckDetails? = null

    private val addTruckViewModel: TruckViewModel by viewModels()


    override fun setLoginTheme(): Boolean {
        return false
    }

    /**
     * Inflates the binding, keeps it in the viewBinding field and returns its root view.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityEditTruckForDriverBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The order matters: setupSomeViews assigns ccp_phone, which setTruckData needs when it
     * applies the mobile prefix. The extra key must match the sender's spelling exactly.
     */
    override fun initialization() {
        truckDetails = intent.getParcelableExtra("TRUCk_DETAILS")
        setupSomeViews()
        setClickEventListeners()
        setupTruckViewModel()
        truckDetails?.let {
            setTruckData(it)
        }

    }

    /**
     * Copies each non-null field into its input; null fields leave the input empty.
     */
    private fun setTruckData(truck: TruckDetails) {
        truck.userName?.let { viewBinding.etName.setText(Editable.Factory.getInstance().newEditable(it)) }
        truck.mobilePrefix?.let {
            // Example: prefix "+966" parses to 966 and selects that country, and mobile
            // "+966501234567" with the prefix removed becomes "501234567". Any exception in this
            // block is swallowed, so the country and the number stay at their defaults.
            try {
                val code = Integer.parseInt(it.replace("+", ""))
                ccp_phone.setCountryForPhoneCode(code)
                viewBinding.etMobileNumber.setText(
                    Editable.Factory.getInstance().newEditable(
                        truck.mobile?.replace(it, "")
                    )
                )
            } catch (_: Exception) {
            }
        }
        // Fills both password fields so the confirmation check passes when the user leaves them
        // unchanged.
        truck.password?.let {
            viewBinding.etPassword.setText(Editable.Factory.getInstance().newEditable(it))
            viewBinding.etConfirmPassword.setText(Editable.Factory.getInstance().newEditable(it))
        }
        truck.email?.let {
            viewBinding.etEmail.setText(Editable.Factory.getInstance().newEditable(it))
        }
        truck.address?.let {
            viewBinding.etAddress.setText(Editable.Factory.getInstance().newEditable(it))
        }
        truck.nationalID?.let {
            viewBinding.etNationalID.setText(Editable.Factory.getInstance().newEditable(it))
        }
        truck.model?.let {
            viewBinding.etTruckMode.setText(Editable.Factory.getInstance().newEditable(it))
        }
        truck.truckNumber?.let {
            viewBinding.etTruckNumber.setText(Editable.Factory.getInstance().newEditable(it))
        }

        // The stored extension picks the preview: "pdf" in any case shows the text link, and any
        // other value is loaded as an image from the stored file path. A null extension leaves
        // both previews hidden.
        truck.driverLicenseFileExtension?.let {
            when (it.lowercase()) {
                "pdf" -> {
                    viewBinding.tvDriverLicenceFile.visible()
                    viewBinding.ivDriverLicence.gone()
                }

                else -> {
                    viewBinding.ivDriverLicence.visible()
                    viewBinding.tvDriverLicenceFile.gone()
                    loadGlideImage(this, viewBinding.ivDriverLicence, truck.driverLicenseFile)
                }
            }
        }
        truck.licenseFileExtension?.let {
            when (it.lowercase()) {
                "pdf" -> {
                    viewBinding.tvTruckLicenceFile.visible()
                    viewBinding.ivTruckLicence.gone()
                }

                else -> {
                    viewBinding.ivTruckLicence.visible()
                    viewBinding.tvTruckLicenceFile.gone()
                    loadGlideImage(this, viewBinding.ivTruckLicence, truck.licenseFile)
                }
            }
        }
    }

    /**
     * Also hides every preview and error view, so that only setTruckData or a new pick decides
     * which preview appears.
     */
    private fun setupSomeViews() {
        attachedFilesDialog = AttachedFilesDialog(this, this)
        // For Arabic the back arrow is mirrored horizontally.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }

        viewBinding.ivDriverLicence.gone()
        viewBinding.tvDriverLicenceFile.gone()
        viewBinding.ivTruckLicence.gone()
        viewBinding.tvTruckLicenceFile.gone()
        viewBinding.tvTruckLicenceError.gone()
        viewBinding.tvDriverLicenceError.gone()


        // Fails with a NullPointerException if the layout has no view with this id.
        ccp_phone = findViewById(R.id.ccp_phone)!!
        // Two country-code labels exist; only one of them is shown for each language.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
            viewBinding.tvCountryCode2.visible()
            viewBinding.tvCountryCode.gone()
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else {
            viewBinding.ivBack.scaleX = 1f
            viewBinding.tvCountryCode2.gone()
            viewBinding.tvCountryCode.visible()
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }

        // Links the number field to the picker so that typing triggers the validity listener
        // below.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus

        ccp_phone.setPhoneNumberValidityChangeListener { isValid ->
            isPhoneNumberValid = isValid
        }
        // Changing the country clears the typed number and refreshes both labels.
        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.etMobileNumber.setText(Editable.Factory.getInstance().newEditable(""))
        }

        setupEditTextListeners()
    }

    /**
     * Clears the TextInputLayout error on the first keystroke, so an old validation message does
     * not stay over new input.
     */
    private fun setupEditTextListeners() {
        viewBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etPasswordLayout.isErrorEnabled) {
                    viewBinding.etPasswordLayout.isErrorEnabled = false
                }
            }
        })
        viewBinding.etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etConfirmPasswordLayout.isErrorEnabled) {
                    viewBinding.etConfirmPasswordLayout.isErrorEnabled = false
                }
            }

        })

    }

    /**
     * Each upload container sets attachedFileType before showing the dialog, so the result of the
     * pick is routed to the matching slot.
     */
    private fun setClickEventListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        viewBinding.containerUploadDriverLicence.setOnClickListener {
            viewBinding.tvDriverLicenceError.gone()
            attachedFileType = 1
            attachedFilesDialog.show()
        }
        // Zooms into the image picked on this screen if there is one; otherwise it uses the stored
        // file path; with neither, the tap does nothing.
        viewBinding.ivDriverLicence.setOnClickListener {
            if (driverLicenceImageUri != null) {
                zoomImageDialog = ZoomImageDialog(this, driverLicenceImageUri, "")
                zoomImageDialog?.show()
            } else {
                truckDetails?.driverLicenseFile?.let {
                    zoomImageDialog = ZoomImageDialog(this, null, it)
                    zoomImageDialog?.show()
                }
            }
        }
        // Opens the local PDF only when both the file and its MIME type are set; otherwise it
        // opens the stored server file, if any.
        viewBinding.tvDriverLicenceFile.setOnClickListener {
            if (driverLicenceFilePDF != null && driverLicenceFileType != "") {
                showLocalUploadedFile(
                    driverLicenceFilePDF!!, driverLicenceFileType, "com.caldeza.services", this
                )
            } else {
                truckDetails?.driverLicenseFile?.let {
                    showUploadedFile(it, this)
                }
            }
        }

        viewBinding.containerUploadTruckLicence.setOnClickListener {
            viewBinding.tvTruckLicenceError.gone()
            attachedFileType = 2
            attachedFilesDialog.show()
        }
        viewBinding.ivTruckLicence.setOnClickListener {
            if (truckLicenceImageUri != null) {
                zoomImageDialog = ZoomImageDialog(this, truckLicenceImageUri, "")
                zoomImageDialog?.show()
            } else {
                truckDetails?.licenseFile?.let {
                    zoomImageDialog = ZoomImageDialog(this, null, it)
                    zoomImageDialog?.show()
                }

            }
        }
        viewBinding.tvTruckLicenceFile.setOnClickListener {
            if (truckLicenceFilePDF != null && truckLicenceFileType != "") {
                showLocalUploadedFile(
                    truckLicenceFilePDF!!, truckLicenceFileType, "com.caldeza.services", this
                )
            } else {
                truckDetails?.licenseFile?.let {
                    showUploadedFile(it, this)
                }
            }
        }
        viewBinding.btnAddNewTruck.setOnClickListener {
            checkDataToAddNewTruck()
        }

    }

    /**
     * A null state is ignored. In the error branch, requestCode 0 shows the server message, -9
     * shows the not-authorised text and signs out, and any other code shows the connection
     * message.
     */
    private fun setupTruckViewModel() {
        addTruckViewModel.truckResponseMainObserver.observe(this@EditTruckForDriverActivity) { state ->
            state?.let {
                // 0 = loading, 1 = success, 2 = error
                when (state.status) {
                    1 -> {
                        loadingDialog.dismiss()
                        it.data?.let { result -> handleTruckViewModelResponse(result) }
                    }

                    0 -> {
                        loadingDialog.show()
                    }

                    2 -> {
                        loadingDialog.dismiss()
                        if (it.requestCode == 0) {
                            toastShort(
                                it.message.toString(),
                                this@EditTruckForDriverActivity
                            )
                        } else if (it.requestCode == -9) {
                            toastShort(
                                this@EditTruckForDriverActivity.getString(R.string.notAuthorizedMessage),
                                this@EditTruckForDriverActivity
                            )
                            signOut()
                        } else {
                            toastShort(
                                this@EditTruckForDriverActivity.getString(R.string.network_check_connection),
                                this@EditTruckForDriverActivity
                            )
                        }
                    }
                    else -> {}
                }

            }
        }
    }

    /**
     * Only an AddTruckResp is handled; results of any other type are dropped without notice.
     */
    private fun handleTruckViewModelResponse(apiResult: Any) {

        when (apiResult) {
            is AddTruckResp -> {
                handleAddTruckResponse(apiResult)
            }
        }
    }

    /**
     * Status 1 toasts the message, returns RESULT_OK with an empty intent and closes the screen.
     * Statuses -3, -34, -4 and -37 put the server message on the email, national ID, mobile and
     * truck number fields and scroll to that field.
     */
    private fun handleAddTruckResponse(result: AddTruckResp) {
        when (result.status) {
            1 -> {
                toastShort(
                    result.message,
                    this@EditTruckForDriverActivity
                )
                setResult(Activity.RESULT_OK, Intent())
                finish()

            }

            -3 -> {
                viewBinding.etEmail.error = result.message
                scrollMainLayoutToView(viewBinding.tvEmailTitle)
            }

            -34 -> {
                viewBinding.etNationalID.error = result.message
                scrollMainLayoutToView(viewBinding.tvNationalIDTitle)
            }

            -4 -> {
                viewBinding.etMobileNumber.error = result.message
                scrollMainLayoutToView(viewBinding.tvMobileNumberTitle)
            }

            -37 -> {
                viewBinding.etTruckNumber.error = result.message
                scrollMainLayoutToView(viewBinding.tvTuckNumberTitle)
            }

            -44 -> {
                // For userType 5 the stored roleID becomes 4, and for userType 4 it becomes 6; the
                // user is saved, a toast is shown and the screen closes. A null user or any other
                // userType leaves everything unchanged.
                val userData = globalPreferences.userData
                if (userData != null) {
                    when (userData.userType) {
                        5 -> {
                            userData.roleID = 4
                            globalPreferences.saveUserData(userData)
                            toastLong(
                                this@EditTruckForDriverActivity.getString(R.string.notAccessedScreen),
                                this@EditTruckForDriverActivity
                            )
                            finish()
                        }

                        4 -> {
                            userData.roleID = 6
                            globalPreferences.saveUserData(userData)
                            toastLong(
                                this@EditTruckForDriverActivity.getString(R.string.notAccessedScreen),
                                this@EditTruckForDriverActivity
                            )
                            finish()
                        }
                    }
                }
            }

            else -> {
                // Unhandled statuses show the message followed by the numeric status, e.g. "Failed
                // -12".
                toastShort(
                    result.message + " " + result.status,
                    this@EditTruckForDriverActivity
                )
            }
        }
    }

    // Attached Method Selected
    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        // The chooser dialog is dismissed first. Method 0 opens the image-method dialog, 1 goes to
        // the PDF path through the permission check, and any other value does nothing.
        attachedFilesDialog.dismiss()
        when (attachedMethod) {
            0 -> {
                openCameraChooser()
            }

            1 -> {
                checkStoragePermissions()
            }
        }
    }

    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        // A fresh ImagePicker is built on each choice. Its launch callback forwards only RESULT_OK
        // results back to the picker, which then calls onImagePicked.
        imagePicker =
            ImagePicker(this, null, object : SetOnImagePickedListeners {

                override fun onImagePicked(imageUri: Uri) {
                    setImage(imageUri)
                }

                override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                    activityLauncher.launch(imageIntent) { activityResult ->
                        if (activityResult.resultCode == Activity.RESULT_OK) {
                            imagePicker.handleActivityResult(
                                activityResult.resultCode, requestCode, activityResult.data
                            )
                        }
                    }
                }
            })

        // Method 0 maps to choosePicture(1); any other method maps to choosePicture(2).
        if (attachedMethod == 0) {
            imagePicker.choosePicture(1)
        } else {
            imagePicker.choosePicture(2)
        }

    }

    /**
     * Decodes the full image, scales it by 0.4 and encodes the scaled copy; e.g. 4000x3000 becomes
     * 1600x1200. The preview is loaded from the original URI, not from the scaled bitmap.
     */
    private fun setImage(imageUri: Uri) {
        try {
            // An undecodable stream gives a null bitmap, so reading width throws; the catch below
            // turns that into the pick-right-image toast.
            val rawBitmap = contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
            val width = (rawBitmap.width * 0.4F).roundToInt()
            val height = (rawBitmap.height * 0.4F).roundToInt()
            val scaleBitmap =
                Bitmap.createScaledBitmap(rawBitmap, width, height, true)   // Scale down to 40% before encoding
            pickedImage = scaleBitmap
            if (attachedFileType == 1) {  // Driver Licence
                driverLicenceImageUri = imageUri
                driverLicenceFileBase64 =
                    getStringBase64Image(pickedImage)
                // Images are always labelled "jpg", whatever their source format.
                driverLicenceFileExtension = "jpg"
                Glide.with(this).asBitmap().load(imageUri).into(viewBinding.ivDriverLicence)
                resetDriverLicenceFile(true)

            } else if (attachedFileType == 2) {
                truckLicenceImageUri = imageUri
                truckLicenceFileBase64 =
                    getStringBase64Image(pickedImage)
                truckLicenceFileExtension = "jpg"
                Glide.with(this).asBitmap().load(imageUri).into(viewBinding.ivTruckLicence)
                resetTruckLicenceFile(true)
            }

        } catch (_: Exception) {
            toastShort(this@EditTruckForDriverActivity.getString(R.string.pickRightImage), this)
        }
    }

    /**
     * Keeps a slot to one file kind: an image clears the PDF file and its type, and a PDF clears
     * the image URI. The Base64 and extension fields are overwritten by the caller.
     */
    private fun resetTruckLicenceFile(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvTruckLicenceFile.gone()
            viewBinding.ivTruckLicence.visible()
            truckLicenceFilePDF = null
            truckLicenceFileType = ""
        } else {
            viewBinding.tvTruckLicenceFile.visible()
            viewBinding.ivTruckLicence.gone()
            truckLicenceImageUri = null
        }
    }

    /**
     * Same exclusion rules as resetTruckLicenceFile, applied to the driver slot.
     */
    private fun resetDriverLicenceFile(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvDriverLicenceFile.gone()
            viewBinding.ivDriverLicence.visible()
            driverLicenceFilePDF = null
            driverLicenceFileType = ""
        } else {
            viewBinding.tvDriverLicenceFile.visible()
            viewBinding.ivDriverLicence.gone()
            driverLicenceImageUri = null
        }
    }

    // Permissions for PDF Choosing
    private fun checkStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_CHECK_PERMISSION_READ_STORAGE
            )
        } else {
            openFileChooser()
        }
    }

    /**
     * Restricts the system picker to PDF through both the type and EXTRA_MIME_TYPES; a cancelled
     * pick passes nothing on.
     */
    private fun openFileChooser() {
        val pdfIntent = Intent(Intent.ACTION_GET_CONTENT)
        pdfIntent.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        pdfIntent.addCategory(Intent.CATEGORY_DEFAULT)
        pdfIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(pdfIntent) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                prepareUploadedFile(result.data?.data)
            }
        }
    }

    /**
     * A null URI is ignored. Any exception while copying or encoding shows the generic error toast
     * and keeps the slot's earlier values.
     */
    private fun prepareUploadedFile(uri: Uri?) {
        if (uri != null) {
            try {
                if (attachedFileType == 1) {  // Driver Licence
                    prepareDriverLicenceFilePDf(uri)
                } else if (attachedFileType == 2) {
                    prepareTruckLicenceFilePDf(uri)
                }

            } catch (_: Exception) {
                toastShort(this@EditTruckForDriverActivity.getString(R.string.error_happened), this)
            }
        }
    }

    /**
     * FileUtil.from is expected to yield a local File. Only a ".pdf" extension in any case is
     * accepted. On rejection, only the file is cleared; an earlier Base64 string and extension
     * stay as they were.
     */
    private fun prepareTruckLicenceFilePDf(uri: Uri) {
        truckLicenceFilePDF = FileUtil.from(this, uri)
        if (truckLicenceFilePDF != null && truckLicenceFilePDF?.extension?.lowercase(Locale.getDefault()) == "pdf") {
            truckLicenceFileExtension = "pdf"
            truckLicenceFileBase64 = convertFileToBase64(truckLicenceFilePDF)
            // getType can return null, and toString then stores the text "null".
            truckLicenceFileType = contentResolver.getType(uri).toString()
            resetTruckLicenceFile(false)
        } else {
            truckLicenceFilePDF = null
            toastShort(
                this@EditTruckForDriverActivity.getString(R.string.notsupportedExtension),
                this
            )
        }
    }

    /**
     * Same flow as the truck PDF; the extension is lowercased here with the default locale of
     * lowercase().
     */
    private fun prepareDriverLicenceFilePDf(uri: Uri) {
        driverLicenceFilePDF = FileUtil.from(this, uri)
        if (driverLicenceFilePDF != null && driverLicenceFilePDF?.extension?.lowercase() == "pdf") {
            driverLicenceFileExtension = "pdf"
            driverLicenceFileBase64 = convertFileToBase64(driverLicenceFilePDF)
            driverLicenceFileType = contentResolver.getType(uri).toString()
            resetDriverLicenceFile(false)
        } else {
            driverLicenceFilePDF = null
            toastShort(
                this@EditTruckForDriverActivity.getString(R.string.notsupportedExtension),
                this
            )
        }
    }

    /**
     * For the storage code, the chooser opens only when the first result is granted, and a denial
     * does nothing. Every other code goes to imagePicker, which must already be assigned.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CHECK_PERMISSION_READ_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooser()
            }
        } else {
            imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    /**
     * Runs every check without stopping early, so each bad field shows its error. Each failure
     * posts a scroll, and the last failing check in this order (name) decides where the view ends
     * up.
     */
    private fun checkDataToAddNewTruck() {
        readyToAdd = true

        // Check on truck licence
        if (truckDetails != null && truckDetails?.licenseFile == null && truckLicenceFileBase64 == "") {
            readyToAdd = false
            viewBinding.tvTruckLicenceError.visible()
            scrollMainLayoutToView(viewBinding.tvTruckLicenceTitle)
        } else if (truckDetails?.licenseFile != null && truckLicenceFileBase64 == "" && truckDetails?.licenseFile!!.trim() == "") {
            readyToAdd = false
            viewBinding.tvTruckLicenceError.visible()
            scrollMainLayoutToView(viewBinding.tvTruckLicenceTitle)
        }

        // Check on driver licence
        if (truckDetails != null && truckDetails?.driverLicenseFile == null && driverLicenceFileBase64 == "") {
            readyToAdd = false
            viewBinding.tvDriverLicenceError.visible()
            scrollMainLayoutToView(viewBinding.tvDriverLicenceTitle)
        } else if (truckDetails?.driverLicenseFile != null && driverLicenceFileBase64 == "" && truckDetails?.driverLicenseFile!!.trim() == "") {
            readyToAdd = false
            viewBinding.tvDriverLicenceError.visible()
            scrollMainLayoutToView(viewBinding.tvDriverLicenceTitle)
        }

        // Check on Truck Number
        if (viewBinding.etTruckNumber.text.toString().trim() == "") {
            readyToAdd = false
            viewBinding.etTruckNumber.error = this@EditTruckForDriverActivity.getString(R.string.enterTruckNumber)
            scrollMainLayoutToView(viewBinding.tvTuckNumberTitle)
        }

        // Check on National ID
        if (viewBinding.etNationalID.text.toString().trim() != "") {
            if (viewBinding.etNationalID.text.toString().trim().length < 14) {
                readyToAdd = false
                viewBinding.etNationalID.error =
                    this@EditTruckForDriverActivity.getString(R.string.wrongNationalId)
                scrollMainLayoutToView(viewBinding.tvNationalIDTitle)
            }
        }

        // Check on email
        if (viewBinding.etEmail.text.toString().trim() != "") {
            if (!checkEmailValidation(viewBinding.etEmail.text.toString().trim())) {
                readyToAdd = false
                viewBinding.etEmail.error =
                    this@EditTruckForDriverActivity.getString(R.string.enter_valid_email_message)
                scrollMainLayoutToView(viewBinding.tvEmailTitle)
            }
        }

        // Check on Password
        if (viewBinding.etPassword.text.toString().trim() == "") {
            readyToAdd = false
            viewBinding.etPasswordLayout.error =
                this@EditTruckForDriverActivity.getString(R.string.enter_password_message)
            scrollMainLayoutToView(viewBinding.tvPasswordTitle)
        } else if (viewBinding.etPassword.text.toString().trim().length < 9) {
            readyToAdd = false
            viewBinding.etPasswordLayout.error =
                this@EditTruckForDriverActivity.getString(R.string.password_length_message)
            scrollMainLayoutToView(viewBinding.tvPasswordTitle)

        } else if (viewBinding.etConfirmPassword.text.toString().trim() == "") {
            readyToAdd = false
            viewBinding.etConfirmPasswordLayout.error =
                this@EditTruckForDriverActivity.getString(R.string.enter_confirm_password_message)
            scrollMainLayoutToView(viewBinding.tvPasswordConfirmTitle)
        } else if (viewBinding.etConfirmPassword.text.toString().trim() != viewBinding.etPassword.text.toString().trim()) {
            readyToAdd = false
            viewBinding.etConfirmPasswordLayout.error =
                this@EditTruckForDriverActivity.getString(R.string.wrong_confirm_password_message)
            scrollMainLayoutToView(viewBinding.tvPasswordConfirmTitle)
        }

        // Check for Mobile Number
        if (viewBinding.etMobileNumber.text.toString().trim() == "") {
            readyToAdd = false
            viewBinding.etMobileNumber.error =
                this@EditTruckForDriverActivity.getString(R.string.enter_phone_message)
            scrollMainLayoutToView(viewBinding.tvMobileNumberTitle)
        } else if (!isPhoneNumberValid && viewBinding.etMobileNumber.text.toString().trim() != "") {
            readyToAdd = false
            viewBinding.etMobileNumber.error =
                this@EditTruckForDriverActivity.getString(R.string.enter_valid_phone_message)
            scrollMainLayoutToView(viewBinding.tvMobileNumberTitle)
        }

        //  Check on Name
        if (viewBinding.etName.text.toString().trim() == "") {
            readyToAdd = false
            viewBinding.etName.error = this@EditTruckForDriverActivity.getString(R.string.enterName)
            scrollMainLayoutToView(viewBinding.tvNameTitle)
        }

        // If All Is Done Then Start The request
        if (readyToAdd) {
            val requestBody = HashMap<String, Any>()
            // TruckID is present only when a record was passed in; CurrentUserID is present only
            // when a stored user exists.
            truckDetails?.truckID?.let { requestBody["TruckID"] = it }
            globalPreferences.userData?.let { requestBody["CurrentUserID"] = it.userID }
            requestBody["UserName"] = viewBinding.etName.text.toString().trim()
            requestBody["Mobile"] = ccp_phone.fullNumberWithPlus
            requestBody["MobilePrefix"] = ccp_phone.selectedCountryCodeWithPlus
            if (viewBinding.etEmail.text.toString().trim() != "") {
                requestBody["Email"] = viewBinding.etEmail.text.toString().trim()
            }
            requestBody["Password"] = viewBinding.etPassword.text.toString().trim()
            if (viewBinding.etAddress.text.toString().trim() != "") {
                requestBody["Address"] = viewBinding.etAddress.text.toString().trim()
            }
            if (viewBinding.etNationalID.text.toString().trim() != "") {
                requestBody["NationalID"] = viewBinding.etNationalID.text.toString().trim()
            }
            if (viewBinding.etTruckMode.text.toString().trim() != "") {
                requestBody["Model"] = viewBinding.etTruckMode.text.toString().trim()
            }
            requestBody["TruckNumber"] = viewBinding.etTruckNumber.text.toString().trim()
            requestBody["Lang"] = langApiID
            if (driverLicenceFileBase64 != "") {
                requestBody["DriverLicenseFile"] = driverLicenceFileBase64
                requestBody["DriverLicenseFileExtension"] = driverLicenceFileExtension
            }
            if (truckLicenceFileBase64 != "") {
                requestBody["LicenseFile"] = truckLicenceFileBase64
                requestBody["LicenseFileExtension"] = truckLicenceFileExtension
            }

            // The result comes back through the observer set up in setupTruckViewModel.
            addTruckViewModel.editTruck(requestBody)
        }

    }

    /**
     * Posting delays the scroll until after the pending layout pass. view.top is measured from the
     * view's direct parent, so the target is correct only for children of the scroll content.
     */
    private fun scrollMainLayoutToView(view: View) {
        viewBinding.mainScrollView.post {
            viewBinding.mainScrollView.smoothScrollTo(0, view.top)
        }
    }
}
