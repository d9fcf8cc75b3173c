/*
 * Lets the user edit profile fields and replace a profile photo and up to four documents
 * (commercial registry, tax licence, value added tax, driver licence), each as an image or a PDF,
 * then sends the changes through ProfileViewModel. initialization reads the user passed in the
 * intent, fills the form and shows only the sections that fit that user's type and role. Each
 * attach click stores a code in attachedFileType, and that shared code later routes a picked image
 * (setImage) or a picked PDF (prepareUploadedFile) into one document's uri, file, Base64 and
 * extension fields. Save validates the form, builds a key/value map from the stored user and the
 * form, and passes it to the view model. The observer then saves the returned user and leaves the
 * screen on success, or signs out on an authorization failure.
 */
package com.caldeza.services.presentation.piesApp.profile.editProfile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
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
import com.caldeza.services.data.utlits.loadGlideImageForUser
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityEditProfileBinding
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.profile.profileViewModel.ProfileViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implements both dialog callbacks: AttachedFilesDialog reports camera versus file, and
 * PickImageMethodsDialog reports the image source. The Hilt entry point supplies the
 * ProfileViewModel behind `by viewModels()`.
 */
@AndroidEntryPoint
class EditProfileActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    PickImageMethodsDialog.OnAttachedImageMethodSelected {
    /**
     * Assigned in setViewBinding, and every other method reads views through it, so it must be
     * inflated before initialization or any listener runs.
     */
    lateinit var viewBinding: ActivityEditProfileBinding

    /**
     * The user handed over in the intent. Its server file URLs are the fallback whenever a
     * document has no local pick to show; when it is null the form stays blank.
     */
    private var userDataObject: UserDataObject? = null
    /**
     * Reset to true at the start of each save attempt, and any failing check clears it. Only a
     * true value at the end sends the update.
     */
    private var readyToUpdate = false

    //value Added Tax
    private var valueAddedTaxFilePDF: File? = null
    /**
     * Each document keeps a picked image uri and a picked PDF file side by side. The reset helpers
     * leave at most one of the two non-null, so the click handlers know which local copy to open.
     */
    private var valueAddedTaxFileImageUri: Uri? = null
    /**
     * Created in setUpSomeViews. It has to exist before any attach click calls show().
     */
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    /**
     * Set by each attach click and read later by setImage and prepareUploadedFile. If it changed
     * between opening a picker and getting its result, the pick would land on the wrong document.
     */
    private var attachedFileType: Int = 0
    /**
     * Recorded when a new profile photo is picked. Only the Base64 copy is sent to the server.
     */
    private var userImageUri: Uri? = null
    /**
     * Rebuilt each time an image source is chosen. onRequestPermissionsResult forwards every
     * permission result except the storage request to it.
     */
    lateinit var imagePicker: ImagePicker
    private var driverLicenceImageUri: Uri? = null
    private var driverLicenceFilePDF: File? = null

    //taxLicenceNumber
    private var taxLicenceNumberFilePDF: File? = null
    private var taxLicenceNumberImageUri: Uri? = null

    //commercial registry number
    private var commercialRegistryNumberFilePDF: File? = null
    private var commercialRegistryNumberImageUri: Uri? = null

    //load User image
    private lateinit var pickedImage: Bitmap
    /**
     * An empty Base64 string means nothing new was picked, and prepareDateToUpdate then leaves the
     * matching file keys out of the request. The extension field holds "jpg" for images or "pdf"
     * for PDFs.
     */
    private var userImageFileBase64 = ""
    private var userImageFileExtension = ""

    // tax Licence Number
    private var taxLicenceNumberFileBase64 = ""
    private var taxLicenceNumberFileExtension = ""
    /**
     * These *FileType fields hold the content resolver's MIME type for a picked PDF. Together with
     * a non-null file they choose between opening the local copy and opening the server URL.
     */
    private var taxLicenceNumberFileType = ""
    private var commercialRegistryNumberFileType = ""

    // commercialRegistryNumber Number
    private var commercialRegistryNumberFileBase64 = ""
    private var commercialRegistryNumberFileExtension = ""

    //load value Added Tax File
    private var valueAddedTaxFileBase64 = ""
    private var valueAddedTaxFileExtension = ""
    private var valueAddedTaxFileType = ""

    //load driver Licence File
    private var driverLicenceFileBase64 = ""
    private var driverLicenceFileExtension = ""
    private var driverLicenceFileType = ""

    /**
     * Compared in onRequestPermissionsResult to tell this storage request apart from requests made
     * by ImagePicker.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000

    //zoomImage
    private lateinit var zoomImageDialog: ZoomImageDialog
    /**
     * Inflates the binding and returns its root view, so viewBinding is ready before
     * initialization touches any view.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityEditProfileBinding.inflate(layoutInflater)
        return viewBinding.root
    }
    /**
     * Created lazily on first access and kept across configuration changes, so the observer and
     * the save call share one instance.
     */
    private val profileViewModel: ProfileViewModel by viewModels()

    /**
     * Hides every document preview first, so userDataDetails only has to show the ones with a
     * server file. It then loads the user, fills the form, wires the clicks and starts observing
     * the update result.
     */
    override fun initialization() {

        //set company Id and password not enabled
        viewBinding.etCompanyID.isEnabled = false
        viewBinding.etCompanyPassword.isEnabled = false

        viewBinding.ivValueAddedTax.gone()
        viewBinding.ivCommercialRegistryNumber.gone()
        viewBinding.ivTaxLicenceNumber.gone()
        viewBinding.tvValueAddedTaxFile.gone()
        viewBinding.tvCommercialRegistryFile.gone()
        viewBinding.tvTaxLicenceFile.gone()
        viewBinding.tvDriverLicenceError.gone()
        viewBinding.ivDriverLicence.gone()
        viewBinding.tvDriverLicenceFile.gone()
        // The extra under USERID_KEY is read as a whole UserDataObject. When it is missing,
        // userDataDetails is skipped and the form starts empty.
        userDataObject = intent.getParcelableExtra("USERID_KEY")
        // Must run before setActionListeners, because the attach clicks use the
        // attachedFilesDialog that it creates.
        setUpSomeViews()
        userDataObject?.let {
            userDataDetails(it)
        }
        setActionListeners()
        setupViewModelObserver()
    }

    /**
     * Copies each non-null text field into its EditText, then picks visible sections by userType
     * and roleID. For each server document it shows either a PDF label or a Glide-loaded image
     * preview.
     */
    private fun userDataDetails(userDataObject: UserDataObject) {

        //viewPersonalData
        userDataObject.userName?.let {
            viewBinding.etName.setText(
                Editable.Factory.getInstance().newEditable(it)
            )
        }
        // companyID is read without a null check and written through toString(), so a number shows
        // as its digits.
        userDataObject.companyID.let {
            viewBinding.etCompanyID.setText(
                Editable.Factory.getInstance().newEditable(it.toString())
            )
        }
        userDataObject.companyPassword?.let {
            viewBinding.etCompanyPassword.setText(
                Editable.Factory.getInstance().newEditable(it)
            )
        }
        userDataObject.email?.let {
            viewBinding.etEmail.setText(
                Editable.Factory.getInstance().newEditable(it)
            )
        }
        userDataObject.address?.let {
            viewBinding.etAddress.setText(Editable.Factory.getInstance().newEditable(it))
        }
        userDataObject.nationalID?.let {
            viewBinding.etNationalID.setText(
                Editable.Factory.getInstance().newEditable(it)
            )
        }

        // userType 3 never shows the driver section. roleID 1 shows and fills the company data,
        // roleID 2 hides it, and any other role leaves that container as the layout defines it.
        if (userDataObject.userType == 3) {
            viewBinding.containerDriver.gone()
            if (userDataObject.roleID == 1) {
                viewBinding.containerCompanyData.visible()

                // company Data
                userDataObject.commericalRegisteryNumber?.let { commServiceNum ->
                    viewBinding.etCommercialRegistryNumber.setText(
                        Editable.Factory.getInstance().newEditable(commServiceNum)
                    )
                }
                userDataObject.taxLicenseNumber?.let { taxFileNumber ->
                    viewBinding.etTaxLicenceNumber.setText(
                        Editable.Factory.getInstance().newEditable(taxFileNumber)
                    )
                }
                userDataObject.vatNumber?.let { vatNumber ->
                    viewBinding.etValueAddedTax.setText(
                        Editable.Factory.getInstance().newEditable(vatNumber)
                    )
                }
                // The extension is compared in lowercase, so "PDF" also selects the label. A null
                // or any other extension takes the image branch and loads the file URL into the
                // preview.
                userDataObject.commericalRegisteryNoFile?.let { commericalRegisteryNoFile ->
                    val extension =
                        userDataObject.commericalRegisteryNoFileExtension?.lowercase(Locale.getDefault())
                    if (extension == "pdf") {
                        viewBinding.ivCommercialRegistryNumber.gone()
                        viewBinding.tvCommercialRegistryFile.visible()
                    } else {
                        viewBinding.ivCommercialRegistryNumber.visible()
                        viewBinding.tvCommercialRegistryFile.gone()
                        loadGlideImage(
                            this,
                            viewBinding.ivCommercialRegistryNumber,
                            commericalRegisteryNoFile
                        )
                    }
                }

                userDataObject.taxLicenseNoFile?.let { taxLicenseNoFile ->
                    val extension =
                        userDataObject.taxLicenseNoFileExtension?.lowercase(Locale.getDefault())
                    if (extension == "pdf") {
                        viewBinding.ivTaxLicenceNumber.gone()
                        viewBinding.tvTaxLicenceFile.visible()
                    } else {
                        viewBinding.ivTaxLicenceNumber.visible()
                        viewBinding.tvTaxLicenceFile.gone()
                        loadGlideImage(
                            this,
                            viewBinding.ivTaxLicenceNumber,
                            taxLicenseNoFile
                        )
                    }
                }


                userDataObject.vatFile?.let { vatFile ->
                    val extension =
                        userDataObject.vatFileExtension?.lowercase(Locale.getDefault())
                    if (extension == "pdf") {
                        viewBinding.ivValueAddedTax.gone()
                        viewBinding.tvValueAddedTaxFile.visible()
                    } else {
                        viewBinding.ivValueAddedTax.visible()
                        viewBinding.tvValueAddedTaxFile.gone()
                        loadGlideImage(
                            this,
                            viewBinding.ivValueAddedTax,
                            vatFile
                        )
                    }
                }
            } else if (userDataObject.roleID == 2) {
                viewBinding.containerCompanyData.gone()
            }
        } else if (userDataObject.userType == 4) {
            viewBinding.containerDriver.gone()
            viewBinding.containerCompanyID.gone()
            viewBinding.containerCompanyData.gone()
        } else if (userDataObject.userType == 5) {
            viewBinding.containerCompanyID.gone()
            viewBinding.containerCompanyData.gone()
            viewBinding.containerDriver.visible()
        }

        userDataObject.profileImage?.let {
            loadGlideImageForUser(this, viewBinding.ivUserImage, it)
        }

        // The driver licence preview depends on the extension field, not the file field. With no
        // extension both driver licence views stay hidden, as initialization left them.
        userDataObject.driverLicenseFileExtension?.let {
            if (it.lowercase(Locale.ROOT) == "pdf") {
                viewBinding.tvDriverLicenceFile.visible()
                viewBinding.ivDriverLicence.gone()
            } else {
                viewBinding.ivDriverLicence.visible()
                viewBinding.tvDriverLicenceFile.gone()
                loadGlideImage(
                    this,
                    viewBinding.ivDriverLicence,
                    userDataObject.driverLicenseFile
                )
            }
        }
    }

    /**
     * For Arabic the back arrow is mirrored with scaleX -1; any other language keeps it at 1.
     */
    private fun setUpSomeViews() {
        if (globalPreferences.lang == "ar")
            viewBinding.ivBack.scaleX = -1f
        else
            viewBinding.ivBack.scaleX = 1f
        attachedFilesDialog = AttachedFilesDialog(this, this)
        viewBinding.tvTaxLicenceFile.gone()
        viewBinding.tvCommercialRegistryFile.gone()
        viewBinding.tvValueAddedTaxFile.gone()
    }

    /**
     * For each document, the image preview opens a zoom dialog and the PDF label opens the file. A
     * newly picked local copy takes precedence over the server URL.
     */
    private fun setActionListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        // attached file types: 1 commercial registry, 2 tax licence, 3 value added tax, 4 user image, 5 driver licence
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

        viewBinding.containerImageUser.setOnClickListener {
            attachedFileType = 4
            openCameraChooser()
        }
        viewBinding.driverLicenceContainer.setOnClickListener {
            attachedFileType = 5
            attachedFilesDialog.show()
        }
        // Unlike the other three previews, the driver licence zoom works with a local pick even
        // when the loaded user has no server file.
        viewBinding.ivDriverLicence.setOnClickListener {
            if (driverLicenceImageUri != null) {
                zoomImageDialog = ZoomImageDialog(this, driverLicenceImageUri, "")
                zoomImageDialog.show()
            } else {
                userDataObject?.driverLicenseFile?.let {
                    zoomImageDialog = ZoomImageDialog(this, null, it)
                    zoomImageDialog.show()
                }

            }
        }

        // A local PDF opens only when both the File and its MIME type are set; otherwise the
        // server URL is opened, if there is one.
        viewBinding.tvDriverLicenceFile.setOnClickListener {
            if (driverLicenceFilePDF != null && driverLicenceFileType != "") {
                showLocalUploadedFile(
                    driverLicenceFilePDF!!,
                    driverLicenceFileType, "com.caldeza.services", this
                )
            } else {
                userDataObject?.driverLicenseFile?.let {
                    showUploadedFile(it, this)
                }
            }
        }


        viewBinding.tvCommercialRegistryFile.setOnClickListener {
            if (commercialRegistryNumberFilePDF != null && commercialRegistryNumberFileType != "") {
                showLocalUploadedFile(
                    commercialRegistryNumberFilePDF!!,
                    commercialRegistryNumberFileType, "com.caldeza.services", this
                )
            } else {
                userDataObject?.commericalRegisteryNoFile?.let {
                    showUploadedFile(it, this)
                }
            }
        }

        // The zoom opens only when the loaded user has a server file for this document. When it
        // does, a newly picked image uri is shown instead of that URL.
        viewBinding.ivCommercialRegistryNumber.setOnClickListener {
            userDataObject?.let { it ->
                it.commericalRegisteryNoFile?.let { commericalRegisteryNoFile ->
                    if (commercialRegistryNumberImageUri == null) {
                        zoomImageDialog = ZoomImageDialog(this, null, commericalRegisteryNoFile)
                    } else {
                        zoomImageDialog = ZoomImageDialog(this, commercialRegistryNumberImageUri, "")
                    }
                    zoomImageDialog.show()
                }
            }
        }
        viewBinding.tvValueAddedTaxFile.setOnClickListener {
            if (valueAddedTaxFilePDF != null && valueAddedTaxFileType != "")
                showLocalUploadedFile(
                    valueAddedTaxFilePDF!!,
                    valueAddedTaxFileType, "com.caldeza.services", this
                )
            else
                userDataObject?.vatFile?.let {
                    showUploadedFile(it, this)
                }
        }
        viewBinding.ivValueAddedTax.setOnClickListener {
            userDataObject?.let { it ->
                it.vatFile?.let { vatFile ->
                    if (valueAddedTaxFileImageUri == null) {
                        zoomImageDialog = ZoomImageDialog(this, null, vatFile)
                    } else {
                        zoomImageDialog = ZoomImageDialog(this, valueAddedTaxFileImageUri, "")
                    }
                    zoomImageDialog.show()
                }
            }
        }
        viewBinding.tvTaxLicenceFile.setOnClickListener {
            if (taxLicenceNumberFilePDF != null && taxLicenceNumberFileType != "")
                showLocalUploadedFile(
                    taxLicenceNumberFilePDF!!,
                    taxLicenceNumberFileType, "com.caldeza.services", this
                )
            else
                userDataObject?.taxLicenseNoFile?.let {
                    showUploadedFile(it, this)
                }
        }
        viewBinding.ivTaxLicenceNumber.setOnClickListener {
            userDataObject?.let { it ->
                it.taxLicenseNoFile?.let { taxLicenseNoFile ->
                    if (taxLicenceNumberImageUri == null) {
                        zoomImageDialog = ZoomImageDialog(this, null, taxLicenseNoFile)
                    } else {
                        zoomImageDialog = ZoomImageDialog(this, taxLicenceNumberImageUri, "")
                    }
                    zoomImageDialog.show()
                }
            }
        }
        // Runs validation and, if it passes, the update request.
        viewBinding.btnSave.setOnClickListener {
            prepareDateToUpdate()
        }
    }

    /**
     * Status 0 shows the loading dialog, 1 hides it and handles the payload, and 2 hides it and
     * reports the error. Any other status, or a null value, is ignored.
     */
    private fun setupViewModelObserver() {
        profileViewModel.profileMainObserver.observe(this@EditProfileActivity) {
            when (it?.status) {
                0 -> {
                    loadingDialog.show()
                }
                1 -> {
                    loadingDialog.dismiss()
                    it.data?.let {
                        handelProfileModelResponse(it)
                    }
                }
                2 -> {
                    loadingDialog.dismiss()
                    // requestCode 0 shows the server message, -9 means not authorized and signs
                    // out, and every other code is treated as a connection problem.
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

    /**
     * Only a LoginResp payload is acted on; any other type is ignored.
     */
    private fun handelProfileModelResponse(apiResult: Any) {
        when (apiResult) {
            is LoginResp -> {
                handelUpdateProfileData(apiResult)
            }
        }
    }

    /**
     * Status 1 is success, -14 signs the user out, and every other status just shows the server
     * message.
     */
    private fun handelUpdateProfileData(loginResp: LoginResp) {
        when (loginResp.status) {
            1 -> {
                val newUserObject = loginResp.userObject
                // The returned user does not carry credentials, so password, token and userType
                // are copied from the stored user before saving. If no user is stored nothing is
                // saved, but the toast and the back navigation still happen.
                globalPreferences.userData?.let {
                    newUserObject.password = it.password
                    newUserObject.token = it.token
                    newUserObject.userType = it.userType
                    globalPreferences.saveUserData(newUserObject)
                }
                toastShort(loginResp.message, this)
                onBackPressed()
            }
            -14 -> {
                toastShort(loginResp.message, this)
                signOut()
            }
            else -> {
                toastShort(loginResp.message, this)
            }
        }
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

    /**
     * Method 0 goes to the image source dialog and 1 goes to the PDF picker through the permission
     * check. The dialog is dismissed first, and any other value does nothing.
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

    /**
     * A new dialog is built on every call. The profile photo click reaches it directly, so code 4
     * never goes through the PDF path.
     */
    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog!!.show()
    }

    /**
     * Method 0 maps to choosePicture(1) and any other value to choosePicture(2). A successful pick
     * arrives in onImagePicked and goes on to setImage.
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker = ImagePicker(this,
            null,
            object : SetOnImagePickedListeners {
                override fun onImagePicked(imageUri: Uri) {
                    setImage(imageUri)

                }

                // Only RESULT_OK results reach the picker, so a cancelled capture or gallery pick
                // leaves every field unchanged.
                override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                    activityLauncher.launch(imageIntent) {
                        if (it.resultCode == RESULT_OK) {
                            imagePicker.handleActivityResult(
                                it.resultCode,
                                requestCode,
                                it.data
                            )
                        }
                    }
                }
            })
        if (attachedMethod == 0) {
            imagePicker.choosePicture(1)
        } else {
            imagePicker.choosePicture(2)
        }
    }

    /**
     * Decodes the picked image, scales it to 40% per side and stores its Base64 under the document
     * chosen by attachedFileType. The preview is loaded from the original uri, not from the scaled
     * bitmap.
     */
    private fun setImage(imageUri: Uri) {
        try {
            val compressedImage = contentResolver.openInputStream(imageUri)
                .use { BitmapFactory.decodeStream(it) }
            // For example, a 4000×3000 image becomes 1600×1200 and 1001 px becomes 400 after
            // rounding. If decoding fails, this line throws and the catch shows the pickRightImage
            // toast.
            val width = (compressedImage.width * 0.4F).roundToInt()
            val height = (compressedImage.height * 0.4F).roundToInt()
            pickedImage = Bitmap.createScaledBitmap(
                compressedImage,
                width,
                height,
                true
            )
            // Codes 1–5 each fill their own uri, Base64 and "jpg" extension. Any other code
            // decodes the image but stores nothing.
            when (attachedFileType) {
                4 -> {
                    userImageUri = imageUri
                    userImageFileBase64 = getStringBase64Image(pickedImage)
                    userImageFileExtension = "jpg"
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivUserImage)
                }
                3 -> {
                    valueAddedTaxFileImageUri = imageUri
                    valueAddedTaxFileBase64 = getStringBase64Image(pickedImage)
                    valueAddedTaxFileExtension = "jpg"
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivValueAddedTax)
                    // Called after the new image is stored: it drops any earlier PDF for this
                    // document and swaps the label for the image preview.
                    resetValueAddedTaxFile(true)
                }
                2 -> {
                    taxLicenceNumberImageUri = imageUri
                    taxLicenceNumberFileBase64 = getStringBase64Image(pickedImage)
                    taxLicenceNumberFileExtension = "jpg"
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivTaxLicenceNumber)
                    resetTaxLicenceNumberFile(true)
                }

                1 -> {
                    commercialRegistryNumberImageUri = imageUri
                    commercialRegistryNumberFileBase64 = getStringBase64Image(pickedImage)
                    commercialRegistryNumberFileExtension = "jpg"
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivCommercialRegistryNumber)
                    resetCommercialRegistryNumberFile(true)
                }

                5 -> {
                    driverLicenceImageUri = imageUri
                    driverLicenceFileBase64 = getStringBase64Image(pickedImage)
                    driverLicenceFileExtension = "jpg"
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivDriverLicence)
                    resetDriverLicenceFile(true)
                }
            }
        } catch (e: Exception) {
            toastShort(getString(R.string.pickRightImage), this)
        }
    }

    /**
     * The chooser opens right away if READ_EXTERNAL_STORAGE is already granted or, from Android 13
     * on, not needed. Otherwise it opens only from the permission callback after a grant.
     */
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
        } else
            openFileChooser()
    }

    /**
     * Opens the system content picker limited to PDFs. Only a RESULT_OK result is passed on, with
     * a possibly null uri.
     */
    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(intent) {
            if (it.resultCode == RESULT_OK)
                prepareUploadedFile(it.data?.data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The storage grant opens the PDF picker, and a denial does nothing. Every other request
        // code belongs to ImagePicker.
        when (requestCode) {
            REQUEST_CHECK_PERMISSION_READ_STORAGE -> {
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openFileChooser()
                }
            }
            else -> imagePicker.handelPermissionsResult(requestCode, grantResults)
        }
    }

    /**
     * A null uri is ignored. Codes 1, 2, 3 and 5 each go to their PDF handler, and any exception
     * there shows the error_happened toast.
     */
    private fun prepareUploadedFile(data: Uri?) {
        data?.also {
            try {
                when (attachedFileType) {
                    3 -> {
                        prepareValueAddedTaxFilePDf(it)
                    }
                    1 -> {
                        prepareCommercialRegistryNumberFilePDf(it)
                    }
                    5 -> {
                        prepareDriverLicencePDF(it)
                    }
                    2 -> {
                        prepareTaxLicenceNumberFilePDf(it)
                    }
                }
            } catch (e: Exception) {
                toastShort(getString(R.string.error_happened), this)
            }

        }
    }
    //Driver Licence PDF

    private fun prepareDriverLicencePDF(it: Uri) {
        // The File's own name extension must be "pdf"; otherwise the File is discarded and a
        // not-supported toast is shown. On success its Base64, its MIME type and the "pdf"
        // extension replace any earlier pick.
        val file = FileUtil.from(this, it)
        driverLicenceFilePDF = file
        if (file != null) {
            val type = file.extension.lowercase(Locale.getDefault())
            if (type == "pdf") {
                driverLicenceFileExtension = "pdf"
                driverLicenceFileBase64 = convertFileToBase64(file)
                // If the resolver returns no type, toString() stores the text "null". That is
                // non-empty, so the label still tries to open the local file.
                driverLicenceFileType = contentResolver.getType(it).toString()
                resetDriverLicenceFile(false)
            } else {
                driverLicenceFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } else {
            toastShort(getString(R.string.notsupportedExtension), this)
        }
    }


    //Tax Licence Number PDF
    private fun prepareTaxLicenceNumberFilePDf(it: Uri) {
        // Same steps as the driver licence handler, applied to the tax licence fields.
        val file = FileUtil.from(this, it)
        taxLicenceNumberFilePDF = file
        if (file != null) {
            val type = file.extension.lowercase(Locale.getDefault())
            if (type == "pdf") {
                taxLicenceNumberFileExtension = "pdf"
                taxLicenceNumberFileBase64 = convertFileToBase64(file)
                taxLicenceNumberFileType = contentResolver.getType(it).toString()
                resetTaxLicenceNumberFile(false)
            } else {
                taxLicenceNumberFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } else {
            toastShort(getString(R.string.notsupportedExtension), this)
        }
    }

    //Commercial Registry Number PDF
    private fun prepareCommercialRegistryNumberFilePDf(it: Uri) {
        // Same steps as the driver licence handler, applied to the commercial registry fields.
        val file = FileUtil.from(this, it)
        commercialRegistryNumberFilePDF = file
        if (file != null) {
            val type = file.extension.lowercase(Locale.getDefault())
            if (type == "pdf") {
                commercialRegistryNumberFileExtension = "pdf"
                commercialRegistryNumberFileBase64 = convertFileToBase64(file)
                commercialRegistryNumberFileType = contentResolver.getType(it).toString()
                resetCommercialRegistryNumberFile(false)
            } else {
                commercialRegistryNumberFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } else {
            toastShort(getString(R.string.notsupportedExtension), this)
        }
    }

    //Value Added Tax PDF
    private fun prepareValueAddedTaxFilePDf(it: Uri) {
        val file = FileUtil.from(this, it)
        valueAddedTaxFilePDF = file
        // The extension is read through safe calls before the null check, so a null File gives a
        // null type and falls to the else branch.
        val type = file?.extension?.lowercase(Locale.getDefault())
        if (file != null) {
            if (type == "pdf") {
                valueAddedTaxFileExtension = "pdf"
                valueAddedTaxFileBase64 = convertFileToBase64(file)
                valueAddedTaxFileType = contentResolver.getType(it).toString()
                resetValueAddedTaxFile(false)
            } else {
                valueAddedTaxFilePDF = null
                toastShort(getString(R.string.notsupportedExtension), this)
            }
        } else {
            toastShort(getString(R.string.notsupportedExtension), this)
        }
    }

    /**
     * isImage true shows the image preview and clears the PDF file and type; false shows the PDF
     * label and clears the image uri. Base64 and extension are left alone because the caller has
     * just set them.
     */
    private fun resetCommercialRegistryNumberFile(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvCommercialRegistryFile.gone()
            viewBinding.ivCommercialRegistryNumber.visible()
            commercialRegistryNumberFilePDF = null
            commercialRegistryNumberFileType = ""
        } else {
            viewBinding.tvCommercialRegistryFile.visible()
            viewBinding.ivCommercialRegistryNumber.gone()
            commercialRegistryNumberImageUri = null
        }
    }

    private fun resetTaxLicenceNumberFile(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvTaxLicenceFile.gone()
            viewBinding.ivTaxLicenceNumber.visible()
            taxLicenceNumberFilePDF = null
            taxLicenceNumberFileType = ""
        } else {
            viewBinding.tvTaxLicenceFile.visible()
            viewBinding.ivTaxLicenceNumber.gone()
            taxLicenceNumberImageUri = null
        }
    }

    private fun resetValueAddedTaxFile(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvValueAddedTaxFile.gone()
            viewBinding.ivValueAddedTax.visible()
            valueAddedTaxFilePDF = null
            valueAddedTaxFileType = ""
        } else {
            viewBinding.tvValueAddedTaxFile.visible()
            viewBinding.ivValueAddedTax.gone()
            valueAddedTaxFileImageUri = null
        }
    }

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

    /**
     * Every check runs, even after one has failed, so all invalid fields get an error message in a
     * single tap.
     */
    private fun prepareDateToUpdate() {
        readyToUpdate = true
        if (viewBinding.etName.text.toString().trim() == "") {
            readyToUpdate = false
            viewBinding.etName.error = getString(R.string.enterName)
        }
        // The national ID is optional, but if filled it must be at least 14 characters after
        // trimming. For example, "1234567890123" with 13 characters fails.
        if (!(viewBinding.etNationalID.text.toString().trim() == "")) {
            if (viewBinding.etNationalID.text.toString().trim().length < 14) {
                readyToUpdate = false
                viewBinding.etNationalID.error = getString(R.string.wrongNationalId)
            }
        }
        if (!(viewBinding.etEmail.text.toString().trim() == "")) {
            if (!checkEmailValidation(viewBinding.etEmail.text.toString().trim())) {
                readyToUpdate = false
                viewBinding.etEmail.error = getString(R.string.enter_valid_email_message)
            }
        }
        // The company fields are required based on the stored user's type and role, not the user
        // passed in the intent.
        globalPreferences.userData?.let { it ->
            if (it.userType == 3 && it.roleID == 1) {
                if (viewBinding.etCommercialRegistryNumber.text.toString().trim() == "") {
                    readyToUpdate = false
                    viewBinding.etCommercialRegistryNumber.error = getString(R.string.enterCommercialRegistryNumber)
                }
                if (viewBinding.etTaxLicenceNumber.text.toString().trim() == "") {
                    readyToUpdate = false
                    viewBinding.etTaxLicenceNumber.error = getString(R.string.enterTaxLicenseNumber)
                }
                if (viewBinding.etValueAddedTax.text.toString().trim() == "") {
                    readyToUpdate = false
                    viewBinding.etValueAddedTax.error = getString(R.string.enterValueAddedTax)
                }
            }
        }
        if (readyToUpdate) {
            // ID and Type come from the stored user and the other values from the form. If no user
            // is stored, no request is sent.
            val updateDataArray = HashMap<String, Any>()
            globalPreferences.userData?.let {
                updateDataArray["ID"] = it.userID
                updateDataArray["Type"] = it.userType
                updateDataArray["UserName"] = viewBinding.etName.text.toString().trim()
                updateDataArray["Email"] = viewBinding.etEmail.text.toString().trim()
                updateDataArray["Address"] = viewBinding.etAddress.text.toString().trim()
                updateDataArray["Lang"] = langApiID
                // Every type 3 user sends the three company numbers, whatever the role. A file and
                // its extension are sent only when a new pick filled that document's Base64.
                if (it.userType == 3) {
                    updateDataArray["CommericalRegisteryNumber"] =
                        viewBinding.etCommercialRegistryNumber.text.toString().trim()
                    updateDataArray["TaxLicenseNumber"] =
                        viewBinding.etTaxLicenceNumber.text.toString().trim()
                    updateDataArray["VatNumber"] =
                        viewBinding.etValueAddedTax.text.toString().trim()
                    if (commercialRegistryNumberFileBase64 != "") {
                        updateDataArray["CommericalRegisteryNoFile"] =
                            commercialRegistryNumberFileBase64
                        updateDataArray["CommericalRegisteryNoFileExtension"] =
                            commercialRegistryNumberFileExtension
                    }
                    if (taxLicenceNumberFileBase64 != "") {
                        updateDataArray["TaxLicenseNoFile"] = taxLicenceNumberFileBase64
                        updateDataArray["TaxLicenseNoFileExtension"] =
                            taxLicenceNumberFileExtension
                    }
                    if (valueAddedTaxFileBase64 != "") {
                        updateDataArray["VatFile"] = valueAddedTaxFileBase64
                        updateDataArray["VatFileExtension"] =
                            valueAddedTaxFileExtension
                    }
                }
                // The extension here is always the literal "jpg", since profile photos only come
                // through setImage.
                if (userImageFileBase64 != "") {
                    updateDataArray["ProfileImage"] = userImageFileBase64
                    updateDataArray["ProfileImageExtension"] =
                        "jpg"
                }
                // Only type 5 sends NationalID and the driver licence file, even though the
                // national ID field is validated for every user.
                if (it.userType == 5) {
                    updateDataArray["NationalID"] =
                        viewBinding.etNationalID.text.toString().trim()
                    if (driverLicenceFileBase64 != "") {
                        updateDataArray["DriverLicenseFile"] =
                            driverLicenceFileBase64
                        updateDataArray["DriverLicenseFileExtension"] =
                            driverLicenceFileExtension
                    }
                }
                // The result comes back through profileMainObserver, which is handled in
                // setupViewModelObserver.
                profileViewModel.updateProfileData(updateDataArray)
            }
        }
    }
}
