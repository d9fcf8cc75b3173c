/*
 * Shows one transport request's details, fetched by the id passed in the launching intent, and
 * lets a driver add or edit bills and report a problem. Each refresh asks the view model for the
 * details. One shared observer receives every API result (details, bill upload, problem report,
 * cancellation) and routes it by runtime type to a handler that fills the layout. The request type
 * decides whether the import-style or the export-style rows stay visible. Bill images go from a
 * method-picker dialog through ImagePicker into the open AddDriverBillsDialog, which calls back
 * with Base64 data that is sent to the view model.
 */
package com.caldeza.services.presentation.piesApp.requestDetails

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.getViewFormatForDate
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityRequestDetailsBinding
import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.pies.driverAddBillResponse.DriverAddBillsResp
import com.caldeza.services.domain.models.pies.driverAddBillResponse.Receipt
import com.caldeza.services.domain.models.pies.driverReportProblem.DriverReportProblemResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetailsResp
import com.caldeza.services.domain.models.pies.requestListResp.Truck
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.requestDetails.adapter.AttachedDriverBillsAdapter
import com.caldeza.services.presentation.piesApp.requestDetails.adapter.TrucksRequestDetailsAdapter
import com.caldeza.services.presentation.piesApp.requestDetails.dialog.AddDriverBillsDialog
import com.caldeza.services.presentation.piesApp.requestDetails.viewModel.RequestDetailsViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implements the adapter and dialog callback interfaces so that each dialog built here with this
 * activity as its listener reports its choices back to this screen.
 */
@AndroidEntryPoint
class RequestDetailsActivity :
    BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    AttachedDriverBillsAdapter.SetOnAttachedDriverBillsViewSelected,
    SetOnDriverBillUploaded,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    AttachedFilesDialog.OnAttachedMethodSelected {
    /**
     * Sent with every details, bill and problem-report call; stays 0 when the intent carries no
     * REQUEST_ID_KEY extra.
     */
    private var requestId = 0
    /**
     * The driver container with the bill and problem actions is shown only when this is 1 and the
     * saved user has userType 5.
     */
    private var acceptDriverStatus = 0
    /**
     * When true, back navigation restarts the main screen in a cleared task instead of popping
     * this activity.
     */
    private var comeFromNotification = false

    override fun setViewBinding(): View {
        // Assigned here because every setup step run from initialization reads this binding.
        viewBinding = ActivityRequestDetailsBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme() = false

    /**
     * The extras are read before setup because setUpSomeViews starts the first fetch, and that
     * fetch uses requestId.
     */
    override fun initialization() {
        requestId = intent.getIntExtra("REQUEST_ID_KEY", 0)
        acceptDriverStatus = intent.getIntExtra("acceptDriverStatus", 0)
        comeFromNotification = intent.getBooleanExtra("COME_FROM_Notification", false)
        setUpSomeViews()
    }

    private fun setUpSomeViews() {
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // The main content, error text, truck list, booking attachment views and cancel button
        // start hidden; later results reveal only the views that apply.
        viewBinding.lMianConatiner.gone()
        viewBinding.tvError.gone()
        viewBinding.rvTrucks.gone()
        viewBinding.tvAttackedBookingFile.gone()
        viewBinding.ivAttachBookingPlaceHolder.gone()
        viewBinding.btnCancelRequest.gone()
        // Mirrors the back arrow horizontally for Arabic, which uses a right-to-left layout.
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1F
        } else {
            viewBinding.ivBack.scaleX = 1F
        }
        // Created once here, because setOnAttachedMethodSelected dismisses it through the lateinit
        // field.
        attachedFilesDialog = AttachedFilesDialog(this, this)
        setupTrucksRecyclerView()
        setupActionClickListeners()
        setupViewModelObserver()
        setupDriverBillsRecyclerView()
        // The first fetch starts only after both lists, both adapters and the observer exist, so a
        // result cannot arrive before trucksList or driversBillsList is initialized.
        onRefresh()
        // If no user data is saved, the driver container keeps the visibility set in the layout.
        val userData = globalPreferences.getUserData()
        userData?.let {
            if (it.userType == 5 && acceptDriverStatus == 1) {
                viewBinding.containerDriver.visible()
            } else {
                viewBinding.containerDriver.gone()
            }
        }
    }

    /**
     * Reassigned on every image-method choice; the listener closures read this field, so results
     * go to the most recently built picker.
     */
    private lateinit var imagePicker: ImagePicker
    lateinit var viewBinding: ActivityRequestDetailsBinding
    /**
     * The last successful details payload. Click handlers read its attachments and map location at
     * click time and do nothing while it is null.
     */
    private var requestDetails: RequestDetails? = null

    private lateinit var trucksAdapter: TrucksRequestDetailsAdapter
    private lateinit var attachedDriverBillsAdapter: AttachedDriverBillsAdapter
    /**
     * This list and driversBillsList are the adapters' backing lists; they are cleared and
     * refilled in place and never replaced, so each adapter keeps the same instance.
     */
    private lateinit var trucksList: ArrayList<Truck>
    private lateinit var driversBillsList: ArrayList<Receipt>
    private val requestDetailsViewModel: RequestDetailsViewModel by viewModels()
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    /**
     * Holds the bill dialog that is open now, so picked images and upload results can reach it.
     */
    private var addDriverBillsDialog: AddDriverBillsDialog? = null
    private var zoomImageDialog: ZoomImageDialog? = null
    private lateinit var driverBillsFileManager: GridLayoutManager

    private fun setupDriverBillsRecyclerView() {
        driversBillsList = ArrayList()
        attachedDriverBillsAdapter = AttachedDriverBillsAdapter(this, driversBillsList)
        // Lays out bill thumbnails in four columns.
        driverBillsFileManager = GridLayoutManager(this, 4)
        viewBinding.rvDriverBills.apply {
            layoutManager = driverBillsFileManager
            adapter = attachedDriverBillsAdapter
        }
    }

    /**
     * Click handlers that need the details payload read requestDetails when clicked, so any click
     * before the first successful load has no effect.
     */
    private fun setupActionClickListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        viewBinding.tvAttackedBookingFile.setOnClickListener {
            // PDF bookings appear as a text link that opens the file; image bookings appear as a
            // thumbnail that opens the zoom dialog handled below.
            requestDetails?.bookingAttachment?.let { bookingAttachment ->
                bookingAttachment.showUploadedFile(this)
            }
        }
        viewBinding.ivAttachBookingPlaceHolder.setOnClickListener {
            requestDetails?.bookingAttachment?.let { bookingAttachment ->
                zoomImageDialog = ZoomImageDialog(this, null, bookingAttachment)
                zoomImageDialog?.show()
            }

        }
        viewBinding.tvAttacheBillOfLadingFile.setOnClickListener {
            requestDetails?.billOfLadingAttachment?.let { billOfLadingAttachment ->
                billOfLadingAttachment.showUploadedFile(this)
            }
        }
        viewBinding.ivAttacheBillOfLadingPlaceHolder.setOnClickListener {
            requestDetails?.billOfLadingAttachment?.let { billOfLadingAttachment ->
                zoomImageDialog = ZoomImageDialog(this, null, billOfLadingAttachment)
                zoomImageDialog?.show()
            }
        }
        viewBinding.btnAddBill.setOnClickListener {
            // Built without receipt arguments, unlike the edit path in
            // onAttachedDriverBillsSelected, which passes the tapped receipt's id, file and note.
            addDriverBillsDialog = AddDriverBillsDialog(this, this)
            addDriverBillsDialog?.show()
        }
        viewBinding.btnReportProblem.setOnClickListener {
            // DriverID is added only when user data is saved; RequestID and Lang are always sent.
            val hashMap = HashMap<String, Any>()
            val userData = globalPreferences.getUserData()
            userData?.let {
                hashMap["DriverID"] = it.userID
            }
            hashMap["RequestID"] = requestId
            hashMap["Lang"] = getLangApiID()
            requestDetailsViewModel.reportDriverProblem(hashMap)
        }
        viewBinding.ivOpenLocation.setOnClickListener {
            requestDetails?.locationOnMap?.let {
                // The empty saddr leaves the start point to the maps app, and dirflg=d asks for
                // driving directions to the stored location string.
                val gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=&daddr=$it&dirflg=d")
                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps")
                // Attempt to start an activity that can handle the Intent
                startActivity(mapIntent)
            } ?: run {
                // Reached only when locationOnMap is null.
                toastShort(getString(R.string.noLocationFound), this)
            }

        }
        // The cancel result comes back as a plain BaseResponse through the shared observer and is
        // handled by handleCancelRequest.
        viewBinding.btnCancelRequest.setOnClickListener {
            val userData = globalPreferences.getUserData()
            userData?.let { data ->
                val hashMap = HashMap<String, Any>()
                hashMap["RequestID"] = data.userID
                hashMap["ID"] = requestId
                requestDetailsViewModel.cancelRequest(hashMap)
            }
        }
    }

    /**
     * The swipe spinner is hidden at once because loadingDialog shows progress from the observer
     * instead; any previous error is cleared before the refetch.
     */
    override fun onRefresh() {
        viewBinding.swipeToRefresh.isRefreshing = false
        viewBinding.tvError.gone()
        requestDetailsViewModel.getRequestDetails(requestId, getLangApiID())
    }

    private fun setupTrucksRecyclerView() {
        trucksList = ArrayList()
        trucksAdapter = TrucksRequestDetailsAdapter(trucksList)
        viewBinding.rvTrucks.apply {
            // Vertical list of trucks, filled only when the request has its trucks divided.
            layoutManager = linearLayoutManager(RecyclerView.VERTICAL)
            adapter = trucksAdapter
        }
        viewBinding.rvTrucks.isNestedScrollingEnabled = true
    }

    private fun setupViewModelObserver() {
        // One LiveData carries the results of all four calls, so they share the loading dialog and
        // the error handling.
        requestDetailsViewModel.requestDetailsMainObserver.observe(this) { apiResult ->
            apiResult?.let { response ->
                // status: 0 loading, 1 success, 2 error
                when (response.status) {
                    0 -> {
                        loadingDialog.show()
                    }
                    1 -> {
                        loadingDialog.dismiss()
                        response.data?.let { data ->
                            handleApiResultData(data)
                        }
                    }
                    2 -> {
                        loadingDialog.dismiss()
                        // Both requestCode 0 and any code other than -9 show the message as
                        // full-screen error text in place of the content.
                        if (response.requestCode == 0) {
                            showErrorText(response.message.toString())
                        } else {
                            // -9 means the session is no longer authorized
                            if (response.requestCode == -9) {
                                toastShort(getString(R.string.notAuthorizedMessage), this)
                                // The toast is shown first, then the base sign-out runs.
                                signOut()
                            } else
                                showErrorText(response.message.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Branches are tried from top to bottom, so a value that matches one of the specific response
     * types is handled there before the BaseResponse branch; any other value is ignored.
     */
    private fun handleApiResultData(data: Any) {
        when (data) {
            is RequestDetailsResp -> {
                handleRequestDetailsData(data)
            }
            is DriverAddBillsResp -> {
                handleDriverAddBillsData(data)
            }
            is DriverReportProblemResp -> {
                handleDriverReportProblemData(data)
            }
            is BaseResponse -> {
                handleCancelRequest(data)
            }
        }
    }

    private fun handleCancelRequest(data: BaseResponse) {
        toastLong(data.message, this)
        // The server message is shown for every status; only status 1 returns RESULT_OK to the
        // caller and closes the screen.
        if (data.status == 1) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    private fun handleDriverReportProblemData(driverReportProblemResp: DriverReportProblemResp) {
        toastShort(driverReportProblemResp.message, this)
    }

    private fun handleDriverAddBillsData(driverAddBillsResp: DriverAddBillsResp) {
        toastShort(driverAddBillsResp.message, this)
        // On status 1 the open bill dialog is closed and the grid is replaced with the returned
        // receipts, if there are any. On any other status the dialog stays open and only the toast
        // is shown.
        if (driverAddBillsResp.status == 1) {
            addDriverBillsDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            driverAddBillsResp.receipts?.let {
                driversBillsList.clear()
                driversBillsList.addAll(it)
                attachedDriverBillsAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun handleRequestDetailsData(requestDetailsResp: RequestDetailsResp) {
        // Status 1 fills the view; any other status shows the response message as a full-screen
        // error.
        if (requestDetailsResp.status == 1) {
            setRequestDetailsData(requestDetailsResp.requestDetails)
        } else {
            showErrorText(requestDetailsResp.message)
        }
    }

    private fun setRequestDetailsData(requestDetails: RequestDetails) {
        // Stored before the views are filled so the click handlers use this payload.
        this.requestDetails = requestDetails
        showRequestDataView()
        requestDetails.requestID?.let {
            // For requestID 42 this shows the title string followed by a space and 42.
            viewBinding.tvRequestID.text = "${getString(R.string.requestIDTitle)} $it"
        }
        requestDetails.priceOwnerName?.let {
            viewBinding.tvPriceOwner.text = it
        }
        // Unlike most fields here, this is assigned even when the value is null, which clears the
        // text.
        viewBinding.tvDependOnPriceOwner.text = requestDetails.shipperConsigneeName
        requestDetails.containerTypeText?.let {
            viewBinding.tvContainerType.text = it
        }
        requestDetails.quantity?.let {
            viewBinding.tvQuantity.text = " $it"
        }
        // With no genset, the three generator rows are hidden and their texts stay unchanged.
        if (requestDetails.isGensetNeeded) {
            viewBinding.tvIsGensetNeeded.text = getString(R.string.yes)
            requestDetails.gensetVendorText?.let {
                viewBinding.tvGeneratorVendor.text = it
            }
            requestDetails.generatorLeftOffText?.let {
                viewBinding.tvGeneratorLeftOff.text = it
            }
            requestDetails.generatorLeftOnText?.let {
                viewBinding.tvGeneratorLeftOn.text = it
            }
        } else {
            viewBinding.tvIsGensetNeeded.text = getString(R.string.no)
            viewBinding.containerGeneratorVendor.gone()
            viewBinding.containerGeneratorLeftOn.gone()
            viewBinding.containerGeneratorLeftOff.gone()
        }
        requestDetails.numberOfTrucks?.let {
            viewBinding.tvNumberOfTracks.text = it.toString()
        }
        requestDetails.loadingWeightText?.let {
            viewBinding.tvLoadingWeight.text = it
        }
        requestDetails.shippingLineText?.let {
            viewBinding.tvShippingLine.text = it
        }
        requestDetails.customCertificateNo?.let {
            viewBinding.tvCustomCertificateNo.text = it
        }
        // The truck list is cleared first so a refresh does not duplicate rows; it becomes visible
        // only when trucksList in the payload is non-null.
        if (requestDetails.isTrucksDivided) {
            trucksList.clear()
            requestDetails.trucksList?.let {
                viewBinding.rvTrucks.visible()
                trucksList.addAll(it)
                trucksAdapter.notifyDataSetChanged()
            }
        }
        requestDetails.destinationText?.let {
            viewBinding.tvDestination.text = it
        }
        requestDetails.billingPartyName?.let {
            viewBinding.tvBillingParty.text = it
        }
        requestDetails.customProceduresText?.let {
            viewBinding.tvCustomProcedures.text = it
        }
        requestDetails.requestedDeliveryDate?.let {
            viewBinding.tvRequestedDeliveryDate.text = it.getViewFormatForDate()
        }
        requestDetails.requestedDeliveryTime?.let {
            viewBinding.tvRequestedDeliveryTime.text = it
        }
        requestDetails.gatewayPortText?.let {
            viewBinding.tvGatewayPort.text = it
        }
        requestDetails.dropOff_PickUpText?.let {
            viewBinding.tvDropPickUp.text = it
        }
        // Type 1 relabels the shared rows and hides the export-only rows; type 2 relabels them and
        // hides the import-only rows; any other value leaves labels and rows as they are in the
        // layout.
        requestDetails.requestType?.let { requestType ->
            when (requestType) {
                1 -> {
                    viewBinding.tvDependOnPriceOwnerTitle.text = getString(R.string.consigneeTitle)
                    viewBinding.tvDestinationTitle.text = getString(R.string.stuffingLocationTitle)
                    viewBinding.tvDropPickUpTitle.text = getString(R.string.dropOffTitle)
                    viewBinding.tvGatewayPortTitle.text = getString(R.string.gatewayPortTitle)
                    hideExportContainers()
                    requestDetails.billOfLanding?.let {
                        viewBinding.tvBillOfLading.text = it
                    }
                    val arrivingDate = requestDetails.arrivingDate
                    // If formatting fails, the exception is caught and the arrival date keeps its
                    // previous text.
                    try {
                        viewBinding.tvArrivalDate.text = arrivingDate.getViewFormatForDate()
                    } catch (e: Exception) {

                    }
                    try {
                        requestDetails.estimatedCost?.let {
                            // Rounds to two decimals. For example, 1234.567 times 100 gives
                            // 123456.7, which rounds to 123457; dividing by 100.0 gives 1234.57,
                            // which the US format shows as 1,234.57.
                            val roundedCost = it.times(100).roundToInt() / 100.0
                            val formattedNumber = NumberFormat.getNumberInstance(Locale.US).format(roundedCost).toString()
                            viewBinding.tvEstimatedCost.text = formattedNumber
                        }
                    } catch (e: Exception) {
                    }
                    // A pdf extension, in any letter case, shows the text link; any other
                    // extension loads the attachment as a thumbnail. With a null extension neither
                    // view changes.
                    requestDetails.billOfLadingExtension?.let { billOfLadingExtension ->
                        if (billOfLadingExtension.lowercase(Locale.getDefault()) == "pdf") {
                            viewBinding.ivAttacheBillOfLadingPlaceHolder.gone()
                            viewBinding.tvAttacheBillOfLadingFile.visible()
                        } else {
                            viewBinding.ivAttacheBillOfLadingPlaceHolder.visible()
                            viewBinding.tvAttacheBillOfLadingFile.gone()
                            requestDetails.billOfLadingAttachment?.let { billOfLadingAttachment ->
                                this.loadGlideImage(viewBinding.ivAttacheBillOfLadingPlaceHolder, billOfLadingAttachment)
                            }
                        }
                    }
                    requestDetails.emptiesLeftOff?.let {
                        viewBinding.tvEmptiesLeftOff.text = it
                    }
                }
                2 -> {
                    viewBinding.tvDependOnPriceOwnerTitle.text = getString(R.string.shipperTitle)
                    viewBinding.tvDestinationTitle.text = getString(R.string.targetedLocationTitle)
                    viewBinding.tvDropPickUpTitle.text = getString(R.string.dropOff2)
                    viewBinding.tvGatewayPortTitle.text = getString(R.string.gatewayPort2)
                    hideImportContainers()
                    requestDetails.bookingNumber?.let {
                        viewBinding.tvBookingNumber.text = it
                    }
                    requestDetails.stuffingDate?.let {
                        viewBinding.tvStuffingDate.text = it.getViewFormatForDate()
                    }
                    // Same rule as the bill of lading: pdf in any case shows a link, anything else
                    // shows a Glide thumbnail, and a null extension changes nothing.
                    requestDetails.bookingAttachmentExtension?.let { bookingAttachmentExtension ->
                        if (bookingAttachmentExtension.lowercase(Locale.getDefault()) == "pdf") {
                            viewBinding.ivAttachBookingPlaceHolder.gone()
                            viewBinding.tvAttackedBookingFile.visible()
                        } else {
                            viewBinding.ivAttachBookingPlaceHolder.visible()
                            viewBinding.tvAttackedBookingFile.gone()
                            requestDetails.bookingAttachment?.let { bookingAttachment ->
                                this.loadGlideImage(viewBinding.ivAttachBookingPlaceHolder, bookingAttachment)
                            }
                        }
                    }
                    // When the request is special, its type and notes are filled in; otherwise
                    // both special-request rows are hidden and the flag reads no.
                    if (requestDetails.isSpecialRequest) {
                        viewBinding.containerSpecialRequest.visible()
                        viewBinding.tvIsSpecialRequest.text = getString(R.string.yes)
                        requestDetails.specialRequestTypeText?.let {
                            viewBinding.tvSpecialRequestType.text = it
                        }
                        requestDetails.specialRequestNotes?.let {
                            viewBinding.tvSpecialRequestTypeNote.text = it
                        }
                    } else {
                        viewBinding.tvIsSpecialRequest.text = getString(R.string.no)
                        viewBinding.containerSpecialRequestNote.gone()
                        viewBinding.containerSpecialRequest.gone()
                    }
                }
                else -> {}
            }
        }
        // Server bills replace the grid contents; when bills is null, the previous list stays.
        requestDetails.bills?.let { bills ->
            driversBillsList.clear()
            driversBillsList.addAll(bills)
            attachedDriverBillsAdapter.notifyDataSetChanged()
        }
        val userData = globalPreferences.getUserData()
        userData?.let {
            // The cancel button appears only for requestStatus 1 with userType 3. With no saved
            // user, the button keeps its current visibility.
            if (requestDetails.requestStatus != null && requestDetails.requestStatus == 1) {
                if (it.userType == 3)
                    viewBinding.btnCancelRequest.visible()
                else
                    viewBinding.btnCancelRequest.gone()
            } else
                viewBinding.btnCancelRequest.gone()
        }
    }

    /**
     * Hides rows used only by type 2 requests. Nothing in this screen shows them again.
     */
    private fun hideExportContainers() {
        viewBinding.apply {
            containerBookingNumber.gone()
            containerStuffingDate.gone()
            containerAttachedBooking.gone()
            containerSpecialRequest.gone()
            containerSpecialRequestNote.gone()
            containerIsSpecialRequest.gone()
        }
    }

    /**
     * Hides rows used only by type 1 requests. Nothing in this screen shows them again.
     */
    private fun hideImportContainers() {
        viewBinding.apply {
            containerBillOfLading.gone()
            containerArrivalDate.gone()
            containerEmptiesLeftOff.gone()
            containerEstimatedCost.gone()
            containerAttacheBillOfLading.gone()
        }
    }

    /**
     * Replaces the main content with the message; a null message leaves the error text empty.
     */
    private fun showErrorText(message: String?) {
        viewBinding.tvError.visible()
        viewBinding.lMianConatiner.gone()
        viewBinding.tvError.text = message
    }

    private fun showRequestDataView() {
        viewBinding.lMianConatiner.visible()
        viewBinding.tvError.gone()
    }

    /**
     * Opens the bill dialog prefilled with the tapped receipt, so its save callback reaches
     * onDriverBillImageSave with that receipt's id as picId.
     */
    override fun onAttachedDriverBillsSelected(position: Int) {
        addDriverBillsDialog = AddDriverBillsDialog(
            this, this,
            driversBillsList[position].id,
            driversBillsList[position].attachFile,
            driversBillsList[position].note
        )
        addDriverBillsDialog?.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the permission result on so the picker can continue after the system prompt.
        imagePicker.handelPermissionsResult(requestCode, grantResults)
    }

    override fun onDriverBillUploaded() {
        // Called by the bill dialog to let the user choose how to get an image.
        openCameraChooser()
    }

    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        // Closed before acting on the choice; method 0 opens the image-method dialog.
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

    private fun checkStoragePermissions() {
    }

    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        // Both branches build the same picker and differ only in the choosePicture argument: 1 for
        // method 0, and 2 for any other value. A picked image goes to the open bill dialog; if
        // there is none, the image is dropped.
        if (attachedMethod == 0) {
            imagePicker = ImagePicker(this, null, object : SetOnImagePickedListeners {
                override fun onImagePicked(imageUri: Uri) {
                    addDriverBillsDialog?.let {
                        it.setBillImage(imageUri)
                    }
                }

                override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                    // Only RESULT_OK results are passed to the picker; a cancelled pick ends here.
                    getActivityLauncher().launch(imageIntent) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            imagePicker.handleActivityResult(result.resultCode, requestCode, result.data)
                        }
                    }
                }
            })
            imagePicker.choosePicture(1)
        } else {
            imagePicker = ImagePicker(this, null, object : SetOnImagePickedListeners {
                override fun onImagePicked(imageUri: Uri) {
                    addDriverBillsDialog?.let {
                        it.setBillImage(imageUri)
                    }
                }

                override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
                    // Same launch-and-forward handling as in the first branch, so both methods
                    // deliver images to the bill dialog the same way.
                    getActivityLauncher().launch(imageIntent) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            imagePicker.handleActivityResult(result.resultCode, requestCode, result.data)
                        }
                    }
                }
            })
            imagePicker.choosePicture(2)
        }
    }

    override fun onDriverBillImageSave(imageBase64: String, imageExtension: String, imageNote: String, picId: Int) {
        val hashMap = HashMap<String, Any>()
        // ReceiptID is sent only for a nonzero picId, so a bill opened from an existing receipt
        // carries that receipt's id. The response returns through the shared observer as
        // DriverAddBillsResp.
        if (picId != 0)
            hashMap["ReceiptID"] = picId
        val userData = globalPreferences.getUserData()
        userData?.let {
            hashMap["DriverID"] = it.userID
        }
        hashMap["RequestID"] = requestId
        hashMap["AttachFile"] = imageBase64
        hashMap["AttachFileExtension"] = imageExtension
        hashMap["Notes"] = imageNote
        hashMap["Lang"] = getLangApiID()
        requestDetailsViewModel.addDriverBills(hashMap)
    }

    override fun onBackPressed() {
        if (comeFromNotification) {
            val intent = Intent(this@RequestDetailsActivity, PiesaMainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK discards the existing back stack, so the main
            // screen starts as the only activity in its task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            loadTransitionAnimation()
        } else {
            super.onBackPressed()
        }
    }
}
