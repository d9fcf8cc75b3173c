/*
 * Lets the user change a truck's driver, either by picking an existing driver from a list or by
 * filling in a new-driver form with a licence image or PDF, then sends the request through
 * TruckViewModel. Launch extras supply the driver list, truck id and truck details; initialization
 * reads them, then builds the views, wires the click handlers and subscribes to the view model.
 * Licence attachments pass through AttachedFilesDialog, then either PickImageMethodsDialog with
 * ImagePicker or a PDF content chooser, and end as a Base64 string plus an extension in activity
 * fields. checkDataToAddNewTruck reads those fields and the form to build the request map. The
 * view model's observer then shows or hides the loading dialog and sends AddTruckResp results to
 * per-status handling.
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
import androidx.activity.result.ActivityResult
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
import com.caldeza.services.databinding.ActivityChangeDriversBinding
import com.caldeza.services.domain.models.pies.addTruck.AddTruckResp
import com.caldeza.services.domain.models.pies.truckList.DriverItem
import com.caldeza.services.domain.models.pies.truckList.TruckDetails
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.trucks.viewModel.TruckViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Acts as the callback target for all three dialogs it opens (attachment method, image method,
 * driver list), so each dialog is built with this activity as its listener.
 */
@AndroidEntryPoint
class ChangeDriversActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    TrucksDriversDialog.SetOnDriverSelected {

    override fun setLoginTheme(): Boolean {
        return false
    }

    lateinit var viewBinding: ActivityChangeDriversBinding
    /**
     * Inflates the binding and keeps it in the lateinit viewBinding, so any view access before
     * this runs would throw UninitializedPropertyAccessException.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityChangeDriversBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    private val truckViewModel: TruckViewModel by viewModels()
    private var driverLicenceFilePDF: File? = null
    private var driverList: ArrayList<DriverItem>? = null
    private var zoomImageDialog: ZoomImageDialog? = null
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var driverLicenceImageUri: Uri? = null
    /**
     * Chooses which branch of checkDataToAddNewTruck runs and which view-model call is made: false
     * sends the old-driver request, true sends the new-driver form.
     */
    private var isNewDriver = false
    private lateinit var ccp_phone: CountryCodePicker
    /**
     * Written only by the CountryCodePicker validity listener, so it reflects the number typed in
     * etMobileNumber for the currently selected country.
     */
    private var isPhoneNumberValid = false
    private lateinit var pickedImage: Bitmap
    private var truckId = 0
    private var driversDialog: TrucksDriversDialog? = null
    /**
     * Zero means no driver has been chosen; checkDataToAddNewTruck blocks an old-driver submit
     * while it is 0.
     */
    private var selectedDriverID = 0
    private var truckDetails: TruckDetails? = null
    /**
     * The extras are read before setupSomeViews because that step matches truckDetails.driverID
     * against driverList to preselect the current driver. A missing TRUCK_ID gives 0.
     */
    override fun initialization() {
        driverList = intent.getParcelableArrayListExtra("driversList")
        truckId = intent.getIntExtra("TRUCK_ID", 0)
        truckDetails = intent.getParcelableExtra("TRUCk_DETAILS")
        setupSomeViews()
        setClickEventListeners()
        setupTruckViewModel()
    }

    private fun setupTruckViewModel() {
        // Each emission carries a status; a null emission is ignored, and only success data is
        // passed on for handling.
        truckViewModel.truckResponseMainObserver.observe(this) {
            if (it != null) {
                // 0 = loading, 1 = success, 2 = error
                when (it.status) {
                    0 -> {
                        loadingDialog.show()
                    }
                    1 -> {
                        loadingDialog.dismiss()
                        it.data?.let { it1 -> handleTruckViewModelResponse(it1) }

                    }
                    2 -> {
                        loadingDialog.dismiss()
                        // requestCode 0 shows the server message, -9 shows the not-authorized text
                        // and signs the user out, and any other code shows the connection-check
                        // message.
                        if (it.requestCode == 0) {
                            toastShort(it.message.toString(), this)
                        } else if (it.requestCode == -9) {
                            toastShort(getString(R.string.notAuthorizedMessage), this)
                            signOut()
                        } else {
                            toastShort(getString(R.string.network_check_connection), this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only AddTruckResp payloads are acted on; any other type returned on the shared observer is
     * silently ignored.
     */
    private fun handleTruckViewModelResponse(addTruckResp: Any) {
        if (addTruckResp is AddTruckResp) {
            handleAddTruckResponse(addTruckResp)
        }
    }

    /**
     * Status 1 returns RESULT_OK to the launching activity and closes. Statuses -4, -3 and -34 put
     * the server message on the mobile, email or national ID field and scroll to it. Any other
     * status not listed only shows a toast.
     */
    private fun handleAddTruckResponse(addTruckResp: AddTruckResp) {
        when (addTruckResp.status) {
            1 -> {
                toastShort(addTruckResp.message, this)
                setResult(Activity.RESULT_OK, Intent())
                finish()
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
            -44 -> {
                // The user's role no longer allows this screen: store the reduced role and leave
                val userData = globalPreferences.getUserData()
                // Only user types 5 and 4 get their roleID rewritten and the screen closed; for
                // any other type, or when no user data is stored, nothing happens.
                if (userData != null) {
                    if (userData.userType == 5) {
                        userData.roleID = 4
                        globalPreferences.saveUserData(userData)
                        toastLong(getString(R.string.notAccessedScreen), this)
                        finish()
                    } else if (userData.userType == 4) {
                        userData.roleID = 6
                        globalPreferences.saveUserData(userData)
                        toastLong(getString(R.string.notAccessedScreen), this)
                        finish()
                    }
                }
            }
            else -> {
                toastShort(addTruckResp.message, this)
            }

        }
    }

    /**
     * Reset to true at the start of every submit and cleared by each failing check, so all failing
     * fields get marked in one pass instead of stopping at the first.
     */
    private var readyToAdd = true

    private fun setupSomeViews() {
        attachedFilesDialog = AttachedFilesDialog(this, this)

        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f

        } else {
            viewBinding.ivBack.scaleX = 1f
        }

        // The licence preview, file link and both error labels start hidden; they are shown only
        // after an attachment is chosen or a check fails.
        gone(viewBinding.ivDriverLicence)
        gone(viewBinding.tvDriverLicenceFile)
        gone(viewBinding.tvErrorSelectOldDiver)
        gone(viewBinding.tvDriverLicenceError)

        ccp_phone = findViewById(R.id.ccp_phone)!!

        if (globalPreferences.getLang() == "ar") {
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
        // Binding the edit text lets the picker combine the typed digits with the selected country
        // code, which is what fullNumberWithPlus returns at submit time.
        ccp_phone.registerCarrierNumberEditText(viewBinding.etMobileNumber)
        viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
        viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
        ccp_phone.setPhoneNumberValidityChangeListener { isValidNumber: Boolean ->
            isPhoneNumberValid = isValidNumber
        }
        // A country change updates both code labels and clears the typed number, because digits
        // entered for the old country would be checked against the new one's rules.
        ccp_phone.setOnCountryChangeListener {
            viewBinding.tvCountryCode.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.tvCountryCode2.text = ccp_phone.selectedCountryCodeWithPlus
            viewBinding.etMobileNumber.setText("")
        }

        setupEditTextListeners()
        // Preselects the truck's current driver by name. The return leaves setupSomeViews at the
        // first match, which is safe only because this loop is its last step.
        truckDetails?.let { truckDetails ->
            driverList?.let { driverList ->
                driverList.forEach {
                    if (it.id == truckDetails.driverID) {
                        selectedDriverID = it.id
                        viewBinding.tvPickedDriver.text = it.name.toString()
                        return
                    }
                }
            }
        }
    }

    /**
     * Each watcher clears its layout's error as soon as the user edits that field, so a stale
     * error from the last submit doesn't stay on screen.
     */
    private fun setupEditTextListeners() {
        viewBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etPasswordLayout.isErrorEnabled) {
                    viewBinding.etPasswordLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        viewBinding.etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (viewBinding.etConfirmPasswordLayout.isErrorEnabled) {
                    viewBinding.etConfirmPasswordLayout.isErrorEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Called by TrucksDriversDialog; it stores the chosen id for the old-driver submit and hides
     * the no-driver error.
     */
    override fun onDriverSelected(driverId: Int, driverName: String) {
        gone(viewBinding.tvErrorSelectOldDiver)
        selectedDriverID = driverId
        viewBinding.tvPickedDriver.text = driverName
        driversDialog?.dismiss()
    }

    private fun setClickEventListeners() {
        viewBinding.ivBack.setOnClickListener { onBackPressed() }

        // Starts in old-driver mode with its radio icon selected and only its form visible, the
        // same state the old-driver option restores when tapped.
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

        viewBinding.driverLicenceContainer.setOnClickListener {
            gone(viewBinding.tvDriverLicenceError)
            // attachedFileType 1 marks the driver licence as the target; setImage and
            // prepareUploadedFile act only when it is 1.
            attachedFileType = 1
            attachedFilesDialog.show()
        }
        // The zoom dialog opens only when the licence was picked as an image; after a PDF is
        // chosen the uri is null and taps do nothing.
        viewBinding.ivDriverLicence.setOnClickListener {
            if (driverLicenceImageUri != null) {
                zoomImageDialog =
                    ZoomImageDialog(this, driverLicenceImageUri!!, "")
                zoomImageDialog?.show()
            }
        }
        viewBinding.tvDriverLicenceFile.setOnClickListener {
            // The file is opened only when both the PDF and its MIME type are set; choosing an
            // image clears both.
            if (driverLicenceFilePDF != null && driverLicenceFileType != "") {
                showLocalUploadedFile(
                    driverLicenceFilePDF!!,
                    driverLicenceFileType,
                    "com.caldeza.services",
                    this
                )

            }
        }

        viewBinding.btnAddNewTruck.setOnClickListener { checkDataToAddNewTruck() }
        // A fresh dialog is built on every tap with the current selectedDriverID, so it reflects
        // the latest choice.
        viewBinding.tvPickedDriver.setOnClickListener {
            driversDialog = TrucksDriversDialog(
                this,
                driverList,
                selectedDriverID,
                this
            )
            driversDialog?.show()
        }
    }

    /**
     * Licence data that is sent: the Base64 string and extension come from whichever attachment
     * was chosen last, either a scaled JPEG or a PDF.
     */
    private var driverLicenceFileBase64 = ""
    private var driverLicenceFileExtension = ""
    /**
     * MIME type of the picked PDF, as reported by contentResolver; empty whenever the licence is
     * an image.
     */
    private var driverLicenceFileType = ""

    /**
     * Method 0 goes to the image-method dialog and method 1 goes to the PDF path, which first
     * checks storage permission; other values only dismiss the dialog.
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

    private var attachedFileType = 0
    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    /**
     * A new ImagePicker is created on every selection and kept in the lateinit field so later
     * permission results can reach it. Method 0 asks it for picture mode 1 and any other value for
     * mode 2.
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker = ImagePicker(this, null, object : SetOnImagePickedListeners {
            override fun onImagePicked(imageUri: Uri) {
                setImage(imageUri)
            }

            override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                // Only RESULT_OK results are passed to the picker; a cancelled picker leaves the
                // current attachment unchanged.
                activityLauncher.launch(imageIntent) { result: ActivityResult ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        imagePicker.handleActivityResult(
                            result.resultCode,
                            requestCode,
                            result.data
                        )
                    }
                }
            }

        })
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
     * Any failure while opening, decoding or scaling, such as a null stream or a stream that is
     * not an image, is caught and shown as a pick-a-valid-image toast.
     */
    private fun setImage(imageUri: Uri) {
        try {
            val selectedImage = contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
            // Downscale to 40% before encoding
            val w = (selectedImage.width * 0.4f).roundToInt()
            val h = (selectedImage.height * 0.4f).roundToInt()
            val bitmap = Bitmap.createScaledBitmap(selectedImage, w, h, true)
            pickedImage = bitmap
            when (attachedFileType) {
                1 -> {
                    driverLicenceImageUri = imageUri
                    driverLicenceFileBase64 = getStringBase64Image(bitmap)
                    driverLicenceFileExtension = "jpg"
                    Glide.with(this).asBitmap().load(imageUri).into(viewBinding.ivDriverLicence)
                    resetDriverLicenceFile(true)


                }

            }
        } catch (e: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }
    }

    /**
     * Keeps image and PDF mutually exclusive: true shows the image preview and drops the PDF
     * state, false shows the file link and drops the image uri. The Base64 and extension fields
     * are overwritten by the caller, not here.
     */
    private fun resetDriverLicenceFile(isImage: Boolean) {
        if (isImage) {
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

    lateinit var imagePicker: ImagePicker
    private fun checkStoragePermissions() {
        // READ_EXTERNAL_STORAGE is requested only below Android 13 (TIRAMISU); on newer versions,
        // or once it is granted, the chooser opens directly.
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
        } else {
            openFileChooser()
        }
    }

    private fun openFileChooser() {

        // ACTION_GET_CONTENT with the PDF MIME type limits the chooser to PDFs; the returned
        // content uri goes to prepareUploadedFile only on RESULT_OK.
        val intent = Intent(Intent.ACTION_GET_CONTENT)

        val mimeTypes = arrayOf(
            "application/pdf"
        )
        intent.type = mimeTypes[0]
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(
            intent
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                prepareUploadedFile(result.data?.data)
            }
        }
    }

    /**
     * A null uri is ignored. Any exception while copying or encoding, including the IOException
     * declared by prepareDriverLicenceFilePDf, becomes a generic error toast.
     */
    private fun prepareUploadedFile(data: Uri?) {
        try {
            if (data != null) {
                when (attachedFileType) {
                    1 -> {
                        prepareDriverLicenceFilePDf(data)
                    }


                }
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.error_happened), this)
        }

    }

    @Throws(IOException::class)
    private fun prepareDriverLicenceFilePDf(data: Uri) {
        // FileUtil.from turns the content uri into a File; the check then relies on that file's
        // extension, so a file whose name does not end in pdf (in any case) is rejected and the
        // field reset to null.
        driverLicenceFilePDF = FileUtil.from(this, data)

        if (driverLicenceFilePDF != null) {
            val extension = driverLicenceFilePDF!!.extension.lowercase(Locale.getDefault())
            if (extension == "pdf") {
                driverLicenceFileExtension = "pdf"
                driverLicenceFileBase64 = convertFileToBase64(driverLicenceFilePDF)
                driverLicenceFileType = contentResolver.getType(data).toString()
                resetDriverLicenceFile(false)
            } else {
                driverLicenceFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } else {
            toastShort(getString(R.string.notsupportedExtension), this)
        }

    }

    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    /**
     * A grant for the storage request opens the file chooser right away, and a denial does
     * nothing. Every other request code is passed to the current ImagePicker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CHECK_PERMISSION_READ_STORAGE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    openFileChooser()
                }
                return
            }
        }
        imagePicker.handelPermissionsResult(requestCode, grantResults)

    }

    /**
     * New-driver mode requires a licence, a password of at least 9 trimmed characters with a
     * matching confirmation, a valid mobile number and a name. National ID (at least 14
     * characters) and email are checked only when filled in. Old-driver mode requires a picked
     * driver that differs from the truck's current driver.
     */
    private fun checkDataToAddNewTruck() {
        readyToAdd = true

        if (isNewDriver) {
            if (driverLicenceFileBase64 == "") {
                readyToAdd = false
                visible(viewBinding.tvDriverLicenceError)
                scrollMainLayoutToView(viewBinding.tvDriverLicenceTitle)
            }
            if (viewBinding.etNationalID.text.toString().trim() != "") {
                // For example, a 13-character trimmed ID fails, while an empty one passes because
                // the length check is skipped.
                if (viewBinding.etNationalID.text.toString().trim().length < 14) {
                    readyToAdd = false
                    viewBinding.etNationalID.error = getString(R.string.wrongNationalId)
                    scrollMainLayoutToView(viewBinding.tvNationalIDTitle)
                }
            }
            if (viewBinding.etEmail.text.toString().trim() != "") {
                if (!checkEmailValidation(viewBinding.etEmail.text.toString().trim())) {
                    readyToAdd = false
                    viewBinding.etEmail.error = getString(R.string.enter_valid_email_message)
                    scrollMainLayoutToView(viewBinding.tvEmailTitle)
                }
            }
            // The password checks form one chain, so at most one password or confirmation error is
            // shown per submit.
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

            } else if (!isPhoneNumberValid) {
                if (viewBinding.etMobileNumber.text.toString().trim() != "") {
                    readyToAdd = false
                    viewBinding.etMobileNumber.error =
                        getString(R.string.enter_valid_phone_message)
                    scrollMainLayoutToView(viewBinding.tvMobileNumberTitle)
                }

            }


            if (viewBinding.etName.text.toString().trim() == "") {
                readyToAdd = false
                viewBinding.etName.error = getString(R.string.enterName)
                scrollMainLayoutToView(viewBinding.tvNameTitle)

            }


        } else {
            if (selectedDriverID == 0) {
                readyToAdd = false
                visible(viewBinding.tvErrorSelectOldDiver)
            } else {
                if (truckDetails != null) {
                    if (selectedDriverID == truckDetails!!.driverID) {
                        readyToAdd = false
                        toastShort(getString(R.string.driverAssignedBefore), this)

                    }
                }
            }
        }

        // Both requests share TruckID, CurrentUserID (added only when user data exists) and Lang.
        // The new-driver map adds the form, the full number and prefix from the picker, and the
        // licence Base64 and extension; the old-driver map adds only DriverID.
        if (readyToAdd) {
            val params = HashMap<String, Any?>()
            params["TruckID"] = truckId
            globalPreferences.getUserData()?.let { userData -> params["CurrentUserID"] = userData.userID }
            params["Lang"] = getLangApiID()
            if (isNewDriver) {
                params["UserName"] = viewBinding.etName.text.toString().trim()
                params["Mobile"] = ccp_phone.fullNumberWithPlus
                params["MobilePrefix"] = ccp_phone.selectedCountryCodeWithPlus
                params["Email"] = viewBinding.etEmail.text.toString().trim()
                params["Password"] = viewBinding.etPassword.text.toString().trim()
                params["Address"] = viewBinding.etAddress.text.toString().trim()
                params["NationalID"] = viewBinding.etNationalID.text.toString().trim()
                params["DriverLicenseFile"] =driverLicenceFileBase64
                params["DriverLicenseFileExtension"] = driverLicenceFileExtension
                truckViewModel.changeTruckDriverNewOne(params)

            } else {
                params["DriverID"] = selectedDriverID
                truckViewModel.changeTruckDriverOldOne(params)

            }
        }


    }

    /**
     * Posting delays the scroll until after pending layout, so errors just shown are included.
     * view.top is measured within the view's parent, so the scroll lands on the view only when
     * that parent is the scroll view's content.
     */
    private fun scrollMainLayoutToView(view: View) {

        viewBinding.mainScrollView.post {
            viewBinding.mainScrollView.smoothScrollTo(0, view.top)
        }
    }
}
