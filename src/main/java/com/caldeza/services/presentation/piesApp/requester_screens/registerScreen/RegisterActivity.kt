/*
 * Collects a company requester's registration details and three supporting documents, checks them
 * locally, and sends them to the register view model, then moves on to code verification on
 * success. Each document (commercial registry, tax licence, value added tax) is attached in one of
 * two ways: as a camera or gallery image, which is scaled and Base64-encoded, or as a PDF picked
 * through the system content picker, which is copied to a local file and Base64-encoded. The
 * shared attachedFileType field is set when an attach icon is tapped, and it tells the
 * asynchronous picker callbacks which document slot to fill. Pressing register runs
 * checkRegisterData, which flags every invalid field in one pass and only then builds the request
 * map. The view model's observer drives the loading dialog and routes the server's status codes
 * back onto the matching fields.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.registerScreen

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
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.caldeza.services.core.BaseActivity
import com.hbb20.CountryCodePicker
import com.caldeza.services.R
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
import com.caldeza.services.databinding.ActivityRegisterBinding
import com.caldeza.services.domain.models.pies.registerResponse.RegisterResp
import com.caldeza.services.presentation.piesApp.appInfoScreens.AppInfoActivity
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implements both dialog callbacks. AttachedFilesDialog reports 0 for the image route and 1 for
 * the PDF route, and PickImageMethodsDialog reports which image source was chosen.
 */
@AndroidEntryPoint
class RegisterActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    PickImageMethodsDialog.OnAttachedImageMethodSelected {
    private lateinit var viewBinding: ActivityRegisterBinding
    private val registerViewModel: RegisterViewModel by viewModels()
    private lateinit var ccp_phone: CountryCodePicker
    /**
     * Written only by the country code picker's validity listener, so it reflects the typed number
     * as the picker parses it with the selected country code; checkRegisterData reads it only when
     * the mobile field is not blank.
     */
    private var isPhoneNumberValid: Boolean = false
    /**
     * Reset to true at the start of every checkRegisterData call; any failed check sets it false,
     * and the request is built only if it is still true after all checks.
     */
    private var readyToRegister: Boolean = true
    private lateinit var attachedFilesDialog: AttachedFilesDialog

    /**
     * Each document slot keeps five values: the Base64 payload and extension are what gets sent,
     * while the image Uri or the PDF File plus its MIME type drive the preview; an empty Base64
     * string means nothing has been attached yet.
     */
    private var commercialRegistryNumberFileBase64: String = ""
    private var commercialRegistryNumberFileExtension: String = ""
    private var commercialRegistryNumberFileType: String = ""
    private var commercialRegistryNumberImageUri: Uri? = null
    private var commercialRegistryNumberFilePDF: File? = null

    private var taxLicenceNumberFileBase64: String = ""
    private var taxLicenceNumberFileExtension: String = ""
    private var taxLicenceNumberFileType: String = ""
    private var taxLicenceNumberImageUri: Uri? = null
    private var taxLicenceNumberFilePDF: File? = null

    private var valueAddedTaxFileBase64: String = ""
    private var valueAddedTaxFileExtension: String = ""
    private var valueAddedTaxFileType: String = ""
    private var valueAddedTaxFileImageUri: Uri? = null
    private var valueAddedTaxFilePDF: File? = null

    // For Attach None Pdf Type
    private lateinit var pickedImage: Bitmap
    private var attachedFileType = 0    // 1 -> Commercial Registry, 2 -> Tax Licence, 3 -> Value Added Tax
    /**
     * Created anew each time the image route is chosen in the attach dialog.
     */
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private var zoomImageDialog: ZoomImageDialog? = null
    /**
     * Rebuilt on every image source selection with a fresh callback; permission results with any
     * request code other than the storage one are forwarded to it.
     */
    lateinit var imagePicker: ImagePicker
    /**
     * Lets onRequestPermissionsResult tell the storage request apart from permission requests made
     * by the image picker.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000

    /**
     * Stores the binding in viewBinding before returning the root, so every later method reaches
     * the views through it.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityRegisterBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * setUpSomeViews runs first because it creates attachedFilesDialog and ccp_phone, which the
     * click listeners and the submit code use.
     */
    override fun initialization() {
        setUpSomeViews()
        setActionListeners()
        setRegisterViewModelObserver()
        setupEditTextListeners()
    }

    /**
     * The password fields show their errors on the surrounding layouts, set by checkRegisterData;
     * these watchers hide such an error as soon as the user edits the field, so a stale message
     * does not linger after a correction.
     */
    private fun setupEditTextListeners() {
        // Password error listener
        viewBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Check if error is currently displayed and clear it if user starts typing
                if (viewBinding.etPasswordLayout.isErrorEnabled) {
                    viewBinding.etPasswordLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        // Confirm password error listener
        viewBinding.etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Check if error is currently displayed and clear it if user starts typing
                if (viewBinding.etConfirmPasswordLayout.isErrorEnabled) {
                    viewBinding.etConfirmPasswordLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * The observer is bound to this activity's lifecycle; a null result is ignored.
     */
    private fun setRegisterViewModelObserver() {
        registerViewModel.registerObserver.observe(this) { result ->
            if (result == null) return@observe
            // 0 -> loading, 1 -> success, 2 -> error
            when (result.status) {
                0 -> {
                    loadingDialog.show()
                }

                1 -> {
                    loadingDialog.dismiss()
                    // A success without data only dismisses the loading dialog.
                    result.data?.let { handelRegisterResponse(it) }

                }

                2 -> {
                    loadingDialog.dismiss()
                    // A request code of 0 shows the view model's message as is; any other code
                    // shows the generic unexpected-response text instead.
                    if (result.requestCode == 0)
                        toastShort(result.message.toString(), this)
                    else
                        toastShort(getString(R.string.network_unexpected_response), this)
                }
            }
        }
    }

    /**
     * Status 1 is success. The listed negative statuses put the server message on the field it
     * concerns, for example -3 on email, while -26 marks both company ID and company password. Any
     * other status is only toasted.
     */
    private fun handelRegisterResponse(data: RegisterResp) {
        when (data.status) {
            1 -> {
                toastLong(data.message, this)
                // The trimmed password typed here is passed to the verification screen together
                // with the returned user ID.
                goToVerificationCode(data.userID, viewBinding.etPassword.text.toString().trim())
            }

            -4 -> {
                viewBinding.etMobileNumber.error = data.message
            }

            -3 -> {
                viewBinding.etEmail.error = data.message
            }

            -26 -> {
                viewBinding.etCompanyID.error = data.message
                viewBinding.etCompanyPassword.error = data.message
            }

            else ->{
                toastLong(data.message, this)
            }
        }
    }

    private fun setUpSomeViews() {
        attachedFilesDialog = AttachedFilesDialog(this, this)
        // The picker is looked up with findViewById rather than through the binding; the !! makes
        // a missing view fail here at start-up.
        ccp_phone = findViewById(R.id.ccp_phone)!!
        // For Arabic, the back icon and background are mirrored with scaleX -1, the second country
        // code label is shown instead of the first, and the picker's texts switch to Arabic. Any
        // other language gets the unmirrored layout and English.
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f
            viewBinding.lBackground.scaleX = -1f
            visible(viewBinding.tvCountryCode2)
            gone(viewBinding.tvCountryCode)
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else {
            viewBinding.ivBack.scaleX = 1f
            viewBinding.lBackground.scaleX = 1f
            gone(viewBinding.tvCountryCode2)
            visible(viewBinding.tvCountryCode)
            ccp_phone.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
        // Binding the mobile edit text lets the picker track the typed digits, which feeds both
        // the validity listener below and fullNumberWithPlus at submit time.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
        ccp_phone.setPhoneNumberValidityChangeListener {
            isPhoneNumberValid = it
        }
        // A country change refreshes both code labels and empties the mobile field, so digits
        // typed for the previous country are not kept under the new prefix.
        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.etMobileNumber.text = Editable.Factory.getInstance().newEditable("")
        }

        // All previews start hidden; the reset functions later show either the image thumbnail or
        // the PDF label for each slot.
        gone(viewBinding.ivValueAddedTax)
        gone(viewBinding.ivCommercialRegistryNumber)
        gone(viewBinding.ivTaxLicenceNumber)
        gone(viewBinding.tvValueAddedTaxFile)
        gone(viewBinding.tvCommercialRegistryFile)
        gone(viewBinding.tvTaxLicenceFile)
    }

    private fun setActionListeners() {

        viewBinding.tvGoLogin.setOnClickListener {
            onBackPressed()
        }
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        // Both legal links open the same info screen and differ only in the INFO_PAGE_KEY value: 2
        // for terms and 3 for the privacy policy.
        viewBinding.tvTerms.setOnClickListener {
            val termsIntent = Intent(this, AppInfoActivity::class.java)
            termsIntent.putExtra("INFO_PAGE_KEY", 2)
            startActivity(termsIntent)
            loadTransitionAnimation()
        }
        viewBinding.tvPrivacyPolicy.setOnClickListener {
            val privacyPolicyIntent = Intent(this, AppInfoActivity::class.java)
            privacyPolicyIntent.putExtra("INFO_PAGE_KEY", 3)
            startActivity(privacyPolicyIntent)
            loadTransitionAnimation()
        }

        // Each attach icon records its slot number in attachedFileType before showing the shared
        // dialog; the picker callbacks read this value later to know which slot the result belongs
        // to.
        viewBinding.ivAttachCommercialRegistryNumber.setOnClickListener {
            attachedFileType = 1
            attachedFilesDialog.show()
        }
        viewBinding.ivAttachTaxLicenceNumber.setOnClickListener {
            attachedFileType = 2
            attachedFilesDialog.show()
        }
        viewBinding.ivAttachValueAddedTax.setOnClickListener {
            attachedFileType = 3
            attachedFilesDialog.show()
        }

        // The PDF label opens the copied local file only when both the File and its MIME type are
        // set; the PDF route sets the two together, and the image route clears them together.
        viewBinding.tvCommercialRegistryFile.setOnClickListener {
            if (commercialRegistryNumberFilePDF != null && commercialRegistryNumberFileType != "")
                showLocalUploadedFile(
                    commercialRegistryNumberFilePDF!!,
                    commercialRegistryNumberFileType,
                    applicationContext.packageName,
                    this
                )
        }
        // The thumbnail opens a zoom dialog built from the stored Uri, with a new dialog for each
        // tap; the other two slots below follow the same pattern.
        viewBinding.ivCommercialRegistryNumber.setOnClickListener {
            if (commercialRegistryNumberImageUri != null) {
                zoomImageDialog =
                    ZoomImageDialog(this, commercialRegistryNumberImageUri!!, "")
                zoomImageDialog!!.show()
            }
        }

        viewBinding.tvTaxLicenceFile.setOnClickListener {
            if (taxLicenceNumberFilePDF != null && taxLicenceNumberFileType != "")
                showLocalUploadedFile(
                    taxLicenceNumberFilePDF!!,
                    taxLicenceNumberFileType,
                    applicationContext.packageName,
                    this
                )
        }
        viewBinding.ivTaxLicenceNumber.setOnClickListener {
            if (taxLicenceNumberImageUri != null) {
                zoomImageDialog =
                    ZoomImageDialog(this, taxLicenceNumberImageUri!!, "")
                zoomImageDialog!!.show()
            }
        }

        viewBinding.tvValueAddedTaxFile.setOnClickListener {
            if (valueAddedTaxFilePDF != null && valueAddedTaxFileType != "")
                showLocalUploadedFile(
                    valueAddedTaxFilePDF!!,
                    valueAddedTaxFileType,
                    applicationContext.packageName,
                    this
                )
        }
        viewBinding.ivValueAddedTax.setOnClickListener {
            if (valueAddedTaxFileImageUri != null) {
                zoomImageDialog =
                    ZoomImageDialog(this, valueAddedTaxFileImageUri!!, "")
                zoomImageDialog!!.show()
            }
        }

        viewBinding.btnRegister.setOnClickListener {
            checkRegisterData()
        }
    }


    /**
     * The attach dialog is dismissed first. Then 0 continues to the image source dialog, 1
     * continues to the PDF route through the storage check, and any other value does nothing.
     */
    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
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
        imageMethodsPickerDialog!!.show()
    }

    /**
     * A new ImagePicker is built for each choice. Its callback sends a picked Uri into setImage
     * and runs any picker intent through the base class's activityLauncher, handing the result
     * back with the same request code.
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker = ImagePicker(this, null, object :
            SetOnImagePickedListeners {
            override fun onImagePicked(imageUri: Uri) {
                setImage(imageUri)
            }

            override fun launchImageActivityResult(
                imageIntent: Intent,
                requestCode: Int
            ) {
                activityLauncher.launch(imageIntent) { result: ActivityResult ->
                    imagePicker.handleActivityResult(result.resultCode, requestCode, result.data)
                }
            }

        })
        // Selection 0 calls choosePicture(1), and every other selection calls choosePicture(2).
        when (attachedMethod) {
            0 -> {
                imagePicker.choosePicture(1)

            }

            else -> {
                imagePicker.choosePicture(2)
            }
        }
    }

    /**
     * Decodes the picked image and shrinks it to 40% in each dimension before Base64 encoding, so
     * 3000 x 4000 becomes 1200 x 1600. The thumbnail is loaded by Glide from the original Uri, not
     * from the scaled bitmap.
     */
    private fun setImage(imageUri: Uri) {
        try {
            val imageStream = contentResolver.openInputStream(imageUri)
            // use closes the stream once decoding ends; any failure in opening, decoding or
            // scaling is caught below and shown as the pick-again toast.
            val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
            pickedImage = Bitmap.createScaledBitmap(
                selectedImage,
                (selectedImage.width * 0.4f).roundToInt(),
                (selectedImage.height * 0.4f).roundToInt(), true
            )
            when (attachedFileType) {
                1 -> {
                    commercialRegistryNumberImageUri = imageUri
                    commercialRegistryNumberFileBase64 =
                        getStringBase64Image(pickedImage)
                    // The image route always sends the extension "jpg". The reset call that
                    // follows hides the PDF label and drops any earlier PDF file and type for this
                    // slot, so only the latest attachment is previewed.
                    commercialRegistryNumberFileExtension = "jpg"

                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivCommercialRegistryNumber)
                    resetCommercialRegistryNumberFile(true)
                }

                2 -> {
                    taxLicenceNumberImageUri = imageUri
                    taxLicenceNumberFileBase64 =
                        getStringBase64Image(pickedImage)
                    taxLicenceNumberFileExtension = "jpg"

                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivTaxLicenceNumber)
                    resetTaxLicenceNumberFile(true)

                }

                3 -> {
                    valueAddedTaxFileImageUri = imageUri
                    valueAddedTaxFileBase64 =
                        getStringBase64Image(pickedImage)
                    valueAddedTaxFileExtension = "jpg"

                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivValueAddedTax)
                    resetValueAddedTaxFile(true)
                }
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }
    }

    //***************************************************** For Attached Files --------------------------- Start

    private fun checkStoragePermissions() {
        // The PDF picker runs only after READ_EXTERNAL_STORAGE is granted, or at once from Android
        // 13 on, which does not need it. Otherwise it continues from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_CHECK_PERMISSION_READ_STORAGE
            )
        } else openFileChooser()
    }


    /**
     * Both the intent type and EXTRA_MIME_TYPES restrict the content picker to application/pdf.
     * Only a RESULT_OK result is passed on, so a cancelled pick changes nothing.
     */
    private fun openFileChooser() {
        val getAction = Intent(Intent.ACTION_GET_CONTENT)
        getAction.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        getAction.addCategory(Intent.CATEGORY_DEFAULT)
        getAction.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(getAction) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                prepareUploadedFile(result.data?.data)
            }
        }
    }

    /**
     * Sends a picked Uri to the slot named by attachedFileType. A null Uri does nothing, and an
     * exception from copying or encoding shows a generic error toast.
     */
    private fun prepareUploadedFile(uri: Uri?) {
        try {
            uri?.let {
                when (attachedFileType) {
                    1 -> {
                        // Commercial Registry PDF
                        prepareCommercialRegistryNumberFilePDf(uri)
                    }

                    2 -> {
                        // Tax Licence PDF
                        prepareTaxLicenceNumberFilePDf(uri)
                    }

                    3 -> {
                        // Value Added Tax PDF
                        prepareValueAddedTaxFilePDf(uri)
                    }
                }
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.error_happened), this)
        }

    }

    /**
     * The content Uri is copied to a local File with FileUtil.from, and the file's lowercased
     * extension must be "pdf". If it is, the Base64 payload, extension and MIME type are stored
     * and the slot switches to PDF preview. A non-PDF extension clears only the File and shows the
     * unsupported toast, and so does a null File.
     */
    private fun prepareValueAddedTaxFilePDf(uri: Uri) {
        valueAddedTaxFilePDF = FileUtil.from(this, uri)
        valueAddedTaxFilePDF?.let { file ->
            val extension = file.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                valueAddedTaxFileExtension = "pdf"
                valueAddedTaxFileBase64 = convertFileToBase64(file)
                valueAddedTaxFileType = contentResolver.getType(uri).toString()
                resetValueAddedTaxFile(false)
            } else {
                valueAddedTaxFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } ?: kotlin.run {
            toastShort(getString(R.string.notsupportedExtension), this)
        }
    }

    /**
     * Same steps as the value added tax version, applied to the tax licence slot.
     */
    private fun prepareTaxLicenceNumberFilePDf(uri: Uri) {
        taxLicenceNumberFilePDF = FileUtil.from(this, uri)
        taxLicenceNumberFilePDF?.let { file ->
            val extension = file.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                taxLicenceNumberFileExtension = "pdf"
                taxLicenceNumberFileBase64 = convertFileToBase64(file)
                taxLicenceNumberFileType = contentResolver.getType(uri).toString()
                resetTaxLicenceNumberFile(false)
            } else {
                taxLicenceNumberFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } ?: kotlin.run {
            toastShort(getString(R.string.notsupportedExtension), this)
        }
    }

    /**
     * Same steps as the value added tax version, applied to the commercial registry slot.
     */
    private fun prepareCommercialRegistryNumberFilePDf(uri: Uri) {
        commercialRegistryNumberFilePDF = FileUtil.from(this, uri)
        commercialRegistryNumberFilePDF?.let { file ->
            val extension = file.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                commercialRegistryNumberFileExtension = "pdf"
                commercialRegistryNumberFileBase64 = convertFileToBase64(file)
                commercialRegistryNumberFileType = contentResolver.getType(uri).toString()
                resetCommercialRegistryNumberFile(false)
            } else {
                commercialRegistryNumberFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } ?: kotlin.run {
            toastShort(getString(R.string.notsupportedExtension), this)
        }
    }

    /**
     * Keeps each slot showing exactly one kind of preview. Passing true shows the image thumbnail
     * and clears the PDF File and type; passing false shows the PDF label and clears the image
     * Uri. The Base64 payload and extension are left alone, because the caller has just
     * overwritten them.
     */
    private fun resetCommercialRegistryNumberFile(isImage: Boolean) {
        if (isImage) {
            gone(viewBinding.tvCommercialRegistryFile)
            visible(viewBinding.ivCommercialRegistryNumber)
            commercialRegistryNumberFilePDF = null
            commercialRegistryNumberFileType = ""
        } else {
            visible(viewBinding.tvCommercialRegistryFile)
            gone(viewBinding.ivCommercialRegistryNumber)
            commercialRegistryNumberImageUri = null
        }
    }

    /**
     * Same rule as the commercial registry version, for the tax licence views and fields.
     */
    private fun resetTaxLicenceNumberFile(isImage: Boolean) {
        if (isImage) {
            gone(viewBinding.tvTaxLicenceFile)
            visible(viewBinding.ivTaxLicenceNumber)
            taxLicenceNumberFilePDF = null
            taxLicenceNumberFileType = ""
        } else {
            visible(viewBinding.tvTaxLicenceFile)
            gone(viewBinding.ivTaxLicenceNumber)
            taxLicenceNumberImageUri = null
        }
    }

    /**
     * Same rule as the commercial registry version, for the value added tax views and fields.
     */
    private fun resetValueAddedTaxFile(isImage: Boolean) {
        if (isImage) {
            gone(viewBinding.tvValueAddedTaxFile)
            visible(viewBinding.ivValueAddedTax)
            valueAddedTaxFilePDF = null
            valueAddedTaxFileType = ""
        } else {
            visible(viewBinding.tvValueAddedTaxFile)
            gone(viewBinding.ivValueAddedTax)
            valueAddedTaxFileImageUri = null
        }
    }


    //***************************************************** For Attached Files --------------------------- End

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A storage result opens the PDF chooser only when the first entry is granted; a denial
        // does nothing more. Results for any other request code go to the image picker.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CHECK_PERMISSION_READ_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooser()
            }
        } else {
            imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    //*********************************************************  Verification ------------------------------------------------

    private fun goToVerificationCode(userID: Int, password : String) {
        // USER_TYPE is always 3 from this screen. finish() removes the form, so going back from
        // verification does not return to it.
        val verificationIntent = Intent(this, VerificationCodeActivity::class.java)
        verificationIntent.putExtra("USERID_KEY", userID)
        verificationIntent.putExtra("USER_TYPE", 3)
        verificationIntent.putExtra("USER_PASSWORD_KEY", password)
        startActivity(verificationIntent)
        finish()
        loadTransitionAnimation()
    }

    //*********************************************************  Register Actions ------------------------------------------------

    private fun checkRegisterData() {
        // Each field has its own when, so every check runs and all invalid fields get their errors
        // in one press. Within a single when, only the first failing rule shows: a blank email
        // reports the enter-email message, not the format error.
        readyToRegister = true
        when {
            viewBinding.etCompanyID.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etCompanyID.error = getString(R.string.enterCompanyID)
            }
        }
        when {
            viewBinding.etCompanyPassword.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etCompanyPassword.error = getString(R.string.enterCompanyPassword)
            }
        }
        when {
            viewBinding.etName.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etName.error = getString(R.string.enterName)
            }
        }




        when {
            viewBinding.etMobileNumber.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etMobileNumber.error = getString(R.string.enter_phone_message)
            }

            !isPhoneNumberValid -> {
                readyToRegister = false
                viewBinding.etMobileNumber.error = getString(R.string.enter_valid_phone_message)
            }
        }

        when {
            viewBinding.etEmail.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etEmail.error = getString(R.string.enter_email_message)
            }

            !checkEmailValidation(viewBinding.etEmail.text.toString().trim()) -> {
                readyToRegister = false
                viewBinding.etEmail.error = getString(R.string.enter_valid_email_message)
            }
        }

        when {
            viewBinding.etPassword.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etPasswordLayout.error = getString(R.string.enter_password_message)
            }

            // Length is counted after trimming, so an 8-character password fails and a 9-character
            // one passes. The confirm field is checked only once the password itself passes, so a
            // mismatch is never reported on top of a password error.
            viewBinding.etPassword.text.toString().trim().length < 9 -> {
                readyToRegister = false
                viewBinding.etPasswordLayout.error = getString(R.string.password_length_message)
            }

            else -> {
                when {
                    viewBinding.etConfirmPassword.text.toString().trim() == "" -> {
                        readyToRegister = false
                        viewBinding.etConfirmPasswordLayout.error =
                            getString(R.string.enter_confirm_password_message)
                    }

                    viewBinding.etConfirmPassword.text.toString()
                        .trim() != viewBinding.etPassword.text.toString().trim() -> {
                        readyToRegister = false
                        viewBinding.etConfirmPasswordLayout.error =
                            getString(R.string.wrong_confirm_password_message)
                    }
                }
            }
        }

        when {
            viewBinding.etAddress.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etAddress.error = getString(R.string.enterAddress)
            }
        }


        when {
            viewBinding.etCommercialRegistryNumber.text.toString()
                .trim() == "" -> {
                readyToRegister = false
                viewBinding.etCommercialRegistryNumber.error =
                    getString(R.string.enterCommercialRegistryNumber)
            }

            // The file check runs only when its number field is filled in. A missing file is
            // reported by toast rather than on a field, and the same holds for the next two
            // documents.
            commercialRegistryNumberFileBase64 == "" -> {
                readyToRegister = false
                toastLong(getString(R.string.pleaseUploadCommercialRegistryFile), this)
            }
        }

        when {
            viewBinding.etTaxLicenceNumber.text.toString()
                .trim() == "" -> {
                readyToRegister = false
                viewBinding.etTaxLicenceNumber.error = getString(R.string.enterTaxLicenseNumber)
            }

            taxLicenceNumberFileBase64 == "" -> {
                readyToRegister = false
                toastLong(getString(R.string.pleaseUploadTaxLicenceFile), this)
            }
        }

        when {
            viewBinding.etValueAddedTax.text.toString().trim() == "" -> {
                readyToRegister = false
                viewBinding.etValueAddedTax.error = getString(R.string.enterValueAddedTax)
            }

            valueAddedTaxFileBase64 == "" -> {
                readyToRegister = false
                toastLong(getString(R.string.pleaseUploadValueAddedTaxFile), this)
            }
        }

        // The terms and privacy checkboxes are checked only after every field check has passed; if
        // either is unchecked, nothing is sent.
        if (readyToRegister) {
            if (viewBinding.cbTermsAndCondition.isChecked && viewBinding.cbPrivacyPolicy.isChecked) {
                val registerData : HashMap<String, Any> = HashMap()
                registerData["CompanyID"] = viewBinding.etCompanyID.text.toString().trim()
                registerData["CompanyPassword"] = viewBinding.etCompanyPassword.text.toString().trim()
                registerData["RequesterName"] = viewBinding.etName.text.toString().trim()
                // Mobile is the picker's full number with the plus sign and country code, and the
                // prefix alone is also sent separately as MobilePrefix.
                registerData["Mobile"] = ccp_phone.fullNumberWithPlus
                registerData["MobilePrefix"] = ccp_phone.selectedCountryCodeWithPlus
                registerData["Email"] = viewBinding.etEmail.text.toString().trim()
                registerData["Password"] = viewBinding.etPassword.text.toString().trim()
                registerData["Address"] = viewBinding.etAddress.text.toString().trim()
                registerData["CommericalRegisteryNumber"] = viewBinding.etCommercialRegistryNumber.text.toString().trim()
                registerData["TaxLicenseNumber"] = viewBinding.etTaxLicenceNumber.text.toString().trim()
                registerData["VatNumber"] = viewBinding.etValueAddedTax.text.toString().trim()
                registerData["Lang"] = langApiID
                // Each file entry pairs the Base64 text with its extension, "jpg" or "pdf", from
                // whichever route last filled that slot.
                registerData["CommericalRegisteryNoFile"] = commercialRegistryNumberFileBase64
                registerData["CommericalRegisteryNoFileExtension"] = commercialRegistryNumberFileExtension
                registerData["TaxLicenseNoFile"] = taxLicenceNumberFileBase64
                registerData["TaxLicenseNoFileExtension"] = taxLicenceNumberFileExtension
                registerData["VatFile"] = valueAddedTaxFileBase64
                registerData["VatFileExtension"] = valueAddedTaxFileExtension
                registerData["IsCompamyOwner"] = true
                registerUser(registerData)
            } else {
                toastLong(getString(R.string.you_have_to_accept_terms_and_conditions), this)
            }
        }
    }

    /**
     * Only hands the map to the view model; the outcome arrives through the observer registered in
     * setRegisterViewModelObserver.
     */
    private fun registerUser(data: HashMap<String, Any>) {
        registerViewModel.registerUser(data)
    }

    override fun setLoginTheme(): Boolean {
        return true
    }
}
