/*
 * Runs one form screen that creates a transport request of type 1 or 2, or edits an existing
 * request when the intent's "editable" flag is set. On start it builds every spinner with a
 * placeholder row at index 0 and then asks the view model for lookup lists. All replies come back
 * through one observer and are routed by runtime type: they fill the spinners, prefill an edited
 * request, reload the shipper or consignee list after a price owner is chosen, show the estimated
 * cost, or close the screen after saving. Spinner listeners copy the chosen row's id into matching
 * fields, where 0 means nothing is chosen, and the attachment pickers store base64 payloads in the
 * slot named by attachedFileType. Submitting validates the form, builds a key-value map and asks
 * for an estimated cost; the map is sent as an add or an edit only after the user accepts that
 * cost in its dialog.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TimePicker
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.FileUtil
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.data.utlits.SetOnImagePickedListeners
import com.caldeza.services.data.utlits.convertFileToBase64
import com.caldeza.services.data.utlits.getAcceptedDate
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.getViewFormatForDate
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.hideKeyboard
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.cosigneeShippers.ConsigneeShippersResp
import com.caldeza.services.domain.models.pies.estimatedCostResponse.EstimatedCostResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.domain.models.pies.lkpsExportResponse.LkpsExportResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import com.caldeza.services.domain.models.pies.requestAddedResponse.RequestAddedResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetailsResp
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.CustomAlertDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.SpinnerBaseLkpsAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel.AddRequestViewModel
import com.caldeza.services.presentation.piesApp.requester_screens.locationMapActivity.LocationMapActivity
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Besides being the screen, the activity is the callback target for the attachment chooser, the
 * image method chooser, the add-truck dialog, the truck list adapter's delete and edit actions,
 * pull-to-refresh and the estimated cost dialog. Each of those objects is constructed with this
 * activity passed in as its listener.
 */
@AndroidEntryPoint
class AddRequestActivity : BaseActivity(),
    AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {

    /**
     * The view model comes from the activity-scoped viewModels() delegate, so it outlives
     * configuration changes. Every server call on this screen goes through it, and every result
     * returns through addRequestMainObserver.
     */
    private val addRequestViewModel: AddRequestViewModel by viewModels()

    /**
     * The three date pickers write these in yyyy-MM-dd form, and the time field is filled by
     * onDeliveryTimeSet. The request map, however, reads the text shown in the matching TextViews,
     * which the pickers fill with the same strings and which setRequestDAtaDetails fills when
     * editing.
     */
    private var requestedDeliveryDate = ""
    private var requestedDeliveryTime = ""
    private var stuffingDate = ""
    private var arrivalDate = ""
    /**
     * Attachment state for the booking slot (type 2) and the bill of lading slot (type 1): a
     * base64 payload, an extension that is "jpg" or "pdf", and a MIME type that only a PDF pick
     * sets. While the base64 and the extension are both empty, validation treats the slot as
     * having no attachment.
     */
    private var attachBookingNumberFileBase64 = ""
    private var attachBookingFileExtension = ""
    private var attachBookingFileType = ""
    private var attachBillOfladingFileBase64 = ""
    private var attachBillOfladingFileExtension = ""
    private var attachBillOfladingFileType = ""

    /**
     * Holds the "lat,lng" text returned by the map screen, or the stored location of an edited
     * request. Validation refuses to submit while it is null, and resetView sets it back to null.
     */
    var locationOnMap: String? = null
    /**
     * Each date picker method creates its calendar afresh in UTC just before the dialog opens, so
     * these lateinit fields are only read inside the picker callbacks.
     */
    lateinit var stuffingCalendar: GregorianCalendar
    lateinit var arrivalCalendar: GregorianCalendar
    /**
     * Rebuilt on each add or edit of a truck entry. It receives numberOfTrucksList itself together
     * with the total typed in the truck-count field.
     */
    lateinit var addTruckDialog: AddTruckDialog
    /**
     * Created in setOnAttachedImageMethodSelected. onRequestPermissionsResult hands it every
     * permission result whose code is not the storage code.
     */
    lateinit var imagePicker: ImagePicker

    /**
     * Reset to null at the start of each validation and rebuilt only when every check passes.
     * handleEstimatedCostResponse opens the cost dialog only while it is non-null, so a stale map
     * from an earlier valid attempt cannot reach the dialog after a failed attempt.
     */
    private var dataRequest: HashMap<String, Any>? = null
    /**
     * Set when an edited request's details arrive. The image and file open handlers fall back to
     * its stored attachments while nothing new has been picked locally for that slot.
     */
    private var editedRequestDetails: RequestDetails? = null
    /**
     * For each slot, a picked PDF file and a picked image URI exclude each other: resetBookingFile
     * and resetBillOfLadingFile clear one when the other is chosen.
     */
    private var attachBillOfladingFilePDF: File? = null
    private var attachBookingFilePDF: File? = null
    private var attachBillOfladingImageUri: Uri? = null
    private var attachBookingImageUri: Uri? = null
    /**
     * Says which slot the next pick fills: 1 for booking, 2 for bill of lading. It starts at 0,
     * which matches neither slot, and is set by the attach click handlers before the chooser
     * dialog opens.
     */
    private var attachedFileType = 0
    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private var estimatedCostDialog: EstimatedCostDialog? = null
    private lateinit var datePickerDialog: DatePickerDialog
    private var zoomImageDialog: ZoomImageDialog? = null
    private lateinit var requestedDeliveryDateCalendar: GregorianCalendar
    /**
     * Keeps the last lookup response. It is assigned before its status is checked, so it also
     * keeps a failed response.
     */
    private var lkpsExportResp: LkpsExportResp? = null
    private lateinit var numberOfTrucksAdapter: NumberOfTrucksAdapter
    /**
     * The same list instance is shared by the truck adapter and by every AddTruckDialog. Entries
     * are added, edited and deleted in place, followed by notifyDataSetChanged. At submit time the
     * numberOfTrucks values must add up to the truck-count field.
     */
    private lateinit var numberOfTrucksList: ArrayList<TruckDetails>
    private lateinit var shippingLineSpinnerAdapter: SpinnerBaseLkpsAdapter

    /**
     * The same pattern repeats for every lookup spinner below: an id field, a list whose index 0
     * is a placeholder row with id 0, and an adapter built over that same list. The listener
     * stores the selected row's id, or 0 for the placeholder, and validation treats 0 as not
     * chosen.
     */
    private var billingPartyId = 0
    private lateinit var billingPartyList: ArrayList<BaseLkpsModel>
    private lateinit var billingPartySpinnerAdapter: SpinnerBaseLkpsAdapter
    private var containersTypeId = 0
    private lateinit var containerTypeList: ArrayList<BaseLkpsModel>
    private lateinit var containerTypeSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var customProceduresId = 0
    private lateinit var customProceduresList: ArrayList<BaseLkpsModel>
    private lateinit var customProceduresSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var dependOnPriceOwnerId = 0
    private lateinit var dependOnPriceOwnerList: ArrayList<BaseLkpsModel>
    private lateinit var dependOnPriceOwnerSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var destinationId = 0
    private lateinit var destinationList: ArrayList<BaseLkpsModel>
    private lateinit var destinationSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var droopOffPickUpId = 0
    private lateinit var droopOffPickUpList: ArrayList<BaseLkpsModel>
    private lateinit var droopOffPickUpSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var gatewayPortId = 0
    private lateinit var gatewayPortList: ArrayList<BaseLkpsModel>
    private lateinit var gatewayPortSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var generatorLeftOffId = 0
    private lateinit var generatorLeftOffList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOffSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var generatorLeftOnId = 0
    private lateinit var generatorLeftOnList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOnSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var gensetVendorId = 0
    private lateinit var gensetVendorList: ArrayList<BaseLkpsModel>
    private lateinit var gensetVendorSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var loadingWeightId = 0
    private lateinit var loadingWeightList: ArrayList<BaseLkpsModel>
    private lateinit var loadingWeightSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var priceOwnerId = 0
    private lateinit var priceOwnerList: ArrayList<BaseLkpsModel>
    private lateinit var priceOwnerSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var shippingLineId = 0
    private lateinit var shippingLinesList: ArrayList<BaseLkpsModel>
    private var specialRequesttId = 0
    private lateinit var specialRequestList: ArrayList<BaseLkpsModel>
    private lateinit var specialRequestSpinnerAdapter: SpinnerBaseLkpsAdapter
    private var trucksTypeId = 0
    private lateinit var trucksTypeList: ArrayList<BaseLkpsModel>
    private lateinit var trucksTypeSpinnerAdapter: SpinnerBaseLkpsAdapter

    /**
     * requestType comes from the "RequestType" extra and decides which fields are shown, validated
     * and sent; 1 and 2 are the only values handled. requestID and editable together decide
     * whether acceptance sends an edit or an add.
     */
    private var requestType = 0
    private var requestID = 0
    private var readyToAddrequest = false
    /**
     * Set only after the server reports a successful save. onBackPressed then returns RESULT_OK to
     * the caller instead of the default back behaviour.
     */
    private var addRequestDone = false
    private var editable = false
    /**
     * Raised just before the price owner spinner is set while prefilling an edit. The next shipper
     * or consignee reply uses it once to select the stored entry, then lowers it.
     */
    private var setConsigneeFOrEditRequestFristTime = false
    /**
     * allAvailableTrucksNumber is the total read from the truck-count field when a truck dialog
     * opens. takenTrucksNumber is recomputed as the sum of numberOfTrucks in the list after every
     * add, edit or delete, and set back to 0 when division is switched off.
     */
    private var allAvailableTrucksNumber = 0
    private var takenTrucksNumber = 0

    /**
     * Assigned in setViewBinding; every other method reaches the views through it.
     */
    lateinit var viewBinding: ActivityAddRequestBinding

    /**
     * The request code for the storage permission prompt; FILE_SELECTED_FILE_REQUEST is not used,
     * since the file chooser's result comes back through activityLauncher.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    private val FILE_SELECTED_FILE_REQUEST = 2000


    companion object {
        /**
         * The two attachment slots stored in attachedFileType, and the two choices that
         * AttachedFilesDialog reports to setOnAttachedMethodSelected.
         */
        private const val ATTACHED_BOOKING_NUMBER_FILE = 1
        private const val ATTACHED_BILL_OF_LADING_FILE = 2
        private const val CAMERA = 0
        private const val STORAGE = 1

        private fun onBackClick(activity: AddRequestActivity, it:View?)= activity.onBackPressed()
        /**
         * Records the booking slot before showing the chooser, so that whichever path the user
         * takes (camera image or PDF) stores into the booking fields.
         */
        private fun onAttachBookingClick(activity: AddRequestActivity, it: View?) {
            activity.attachedFileType = ATTACHED_BOOKING_NUMBER_FILE
            activity.attachedFilesDialog.show()
        }
        private fun onAttachBillOfLadingClick(activity: AddRequestActivity, it: View?) {
            activity.attachedFileType = ATTACHED_BILL_OF_LADING_FILE
            activity.attachedFilesDialog.show()
        }

        /**
         * In edit mode, when no new image has been picked, the stored booking attachment is zoomed
         * by passing a null URI and the stored value. Otherwise the locally picked URI is zoomed
         * with an empty second argument. When neither exists, nothing opens.
         */
        private fun onBookingImageClick(activity: AddRequestActivity, it: View?) {
            if (activity.editable&&activity.attachBookingImageUri==null){
                activity.editedRequestDetails?.bookingAttachment?.let {
                    activity.zoomImageDialog=ZoomImageDialog(activity,null,it)
                    activity.zoomImageDialog?.show()
                }
            }else{
                activity.attachBookingImageUri?.let {
                    activity.zoomImageDialog=ZoomImageDialog(activity,it,"")
                    activity.zoomImageDialog?.show()
                }
            }

        }

        /**
         * Same choice as the booking image, applied to the bill of lading slot and its stored
         * billOfLadingAttachment.
         */
        private fun onBillOfLadingImageClick(activity: AddRequestActivity, it: View?) {
            if (activity.editable&&activity.attachBillOfladingImageUri==null){
                activity.editedRequestDetails?.billOfLadingAttachment?.let {
                    activity.zoomImageDialog=ZoomImageDialog(activity,null,it)

                    activity.zoomImageDialog?.show()
                }
            }else{

                activity.attachBillOfladingImageUri?.let {
                    activity.zoomImageDialog=ZoomImageDialog(activity,it,"")
                    activity.zoomImageDialog?.show()
                }
            }
        }

        /**
         * The stored booking file is opened only in edit mode, when no local PDF and no local MIME
         * type exist. Otherwise a local PDF is opened with the MIME type recorded by
         * prepareAttachedFilePdf and the app's package name; the early return skips the open when
         * that type is empty. Because let is inline, the return leaves this handler.
         */
        private fun onBookingFileOpenClick(activity: AddRequestActivity, it: View?) {
            if (activity.editable&&activity.attachBookingFilePDF==null&&activity.attachBookingFileType==""){
                activity.editedRequestDetails?.bookingAttachment?.let {
                    showUploadedFile(it,activity)
                }
            }else{
                activity.attachBookingFilePDF?.let {
                    if (activity.attachBookingFileType==""){
                        return
                    }
                    showLocalUploadedFile(it,activity.attachBookingFileType,activity.applicationContext.packageName,activity)
                }
            }

        }

        /**
         * Mirrors the booking file handler for the bill of lading slot, with the same three
         * conditions for showing the stored copy.
         */
        private fun onBillOfLadingFileOpenClick(activity: AddRequestActivity, it: View?) {
            if (activity.editable&&activity.attachBillOfladingFilePDF==null&&activity.attachBillOfladingFileType=="") {
                activity.editedRequestDetails?.billOfLadingAttachment?.let {
                    showUploadedFile(it, activity)
                }
            }else{
                activity.attachBillOfladingFilePDF?.let {
                    if (activity.attachBillOfladingFileType=="")
                        return
                    showLocalUploadedFile(it,activity.attachBillOfladingFileType,activity.applicationContext.packageName,activity)
                }
        }
        }

        private fun onArrivalDateClick(activity: AddRequestActivity, it: View?)= activity.getArrivalDate()

        private fun onStuffingDateClick(activity: AddRequestActivity, it: View?)= activity.getStuffingDate()

        /**
         * Writes the chosen time into the calendar and shows it as two-digit hours and minutes in
         * 24-hour form; for example 9 and 5 show as "09:05". The time error label is hidden once a
         * time exists.
         */
        private fun onDeliveryTimeSet(
            calendar: Calendar,
            activity: AddRequestActivity,
            view: TimePicker?,
            hourOfDay: Int,
            minute: Int
        ) {
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, hourOfDay)
                set(Calendar.MINUTE, minute)
            }
            activity.viewBinding.tvRequestedDeliveryTime.text=
                SimpleDateFormat("HH:mm").format(calendar.time)
            gone(activity.viewBinding.tvRequestedDeliveryTimeError)
        }

        /**
         * Unchecking returns the type spinner to its placeholder, clears and hides the description
         * field and hides the section. When the spinner reports position 0, its listener sets
         * specialRequesttId back to 0, so an unchecked box leaves no type behind.
         */
        private fun onSpecialRequestToggled(activity: AddRequestActivity, buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked)
                visible(activity.viewBinding.specialRequestContainer)
            else{
                activity.viewBinding.spinnerSpecialRequestType.setSelection(0)
                activity.viewBinding.etDescriptionTitleSpecialRequest.setText(null)
                gone(activity.viewBinding.tvTitleSpecialRequest)
                gone(activity.viewBinding.etDescriptionTitleSpecialRequest)
                gone(activity.viewBinding.specialRequestContainer)
            }
        }

        /**
         * Unchecking hides the genset section and returns the vendor and both generator location
         * spinners to their placeholders. Their listeners then zero the three ids, which the
         * request map would otherwise send.
         */
        private fun onGensetToggled(activity: AddRequestActivity, buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked)
                visible(activity.viewBinding.gensetContainer)
            else{
                gone(activity.viewBinding.gensetContainer)
                activity.viewBinding.spinnerGensetVendor.setSelection(0)
                activity.viewBinding.spinnerGeneratorLeftOffLocation.setSelection(0)
                activity.viewBinding.spinnerGeneratorLeftOnLocation.setSelection(0)
            }
        }

        /**
         * Unchecking empties the shared truck list, refreshes the adapter and sets
         * takenTrucksNumber to 0, so a later division starts from nothing. Checking only shows the
         * add button.
         */
        private fun onDivideTrucksToggled(activity: AddRequestActivity, buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked)
                visible(activity.viewBinding.ivAddDivideTrack)
            else{
                gone(activity.viewBinding.ivAddDivideTrack)
                activity.numberOfTrucksList.clear()
                activity.numberOfTrucksAdapter.notifyDataSetChanged()
                activity.takenTrucksNumber=0
            }
        }

        /**
         * With an empty field it marks the field with an error. Otherwise it reads the total and
         * opens the add dialog (position -1, meaning a new entry) only while trucks remain; for
         * example with a total of 5 and 3 already assigned the dialog opens, and with 5 of 5
         * assigned a toast is shown instead.
         */
        private fun onNumberOfTrucksClick(activity: AddRequestActivity, it: View?) {
            val etText = activity.viewBinding.etNumberOfTrucks.text.toString()
            if (etText.trim() == "") {
                activity.viewBinding.etNumberOfTrucks.error = activity.getString(R.string.enterNumberOfTrucks)
            } else {
                activity.allAvailableTrucksNumber = activity.viewBinding.etNumberOfTrucks.text.toString().toInt()
                if (activity.takenTrucksNumber < activity.allAvailableTrucksNumber) {
                    activity.addTruckDialog = AddTruckDialog(activity, activity.allAvailableTrucksNumber, activity, activity.numberOfTrucksList,-1)
                    activity.addTruckDialog.show()
                } else {
                    toastShort(activity.getString(R.string.allTruckTaken), activity)
                }
            }

        }

        /**
         * The map screen returns the chosen point as "lat,lng" under "location". A missing result
         * or extra leaves the current location unchanged.
         */
        private fun onLocationClick(activity: AddRequestActivity, it: View?) {
            val intent= Intent(activity,LocationMapActivity::class.java)
            activity.activityLauncher.launch(intent) { result ->
                result?.data?.let {
                    it.getStringExtra("location")?.let { location ->
                        activity.locationOnMap = location
                        activity.viewBinding.tvLocationOnMap.text = location
                        gone(activity.viewBinding.tvLocationOnMapError)
                    }
                }
            }
        }

        private fun onSubmitClick(activity: AddRequestActivity, it: View?) =activity.checkDataToMakeRequest()
    }

    /**
     * Inflates the layout, keeps the binding in viewBinding for every other method and returns its
     * root view.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityAddRequestBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * Reads the type, id and edit flag from the intent before anything else, because
     * setupSomeViews chooses labels and placeholder titles from requestType. Lists and adapters
     * are created before the observer is registered and before the lookup call, so that
     * setLkpsData always finds them initialised. Without stored user data no lookup request is
     * made and the spinners keep only their placeholders.
     */
    override fun initialization() {
        requestType = intent.getIntExtra("RequestType", 0)
        requestID = intent.getIntExtra("REQUEST_ID_KEY", 0)
        editable = intent.getBooleanExtra("editable", false)
        if (editable) {
            viewBinding.tvTile.text = getString(R.string.editRequest)
            viewBinding.btnSubmit.text = getString(R.string.edit)
        }

        attachedFilesDialog = AttachedFilesDialog(this, this)

        setupSomeViews()
        setupClickActionsListeners()
        setupViewModelObserver()

        val userData = globalPreferences.getUserData()
        if (userData != null) {
            addRequestViewModel.getExportLkps(
                userData.userID,
                requestType, getLangApiID()
            )
        }
    }

    // Resets the screen's views, then shows, hides and labels them by request type (2 or 1)
    private fun setupSomeViews() {
        // This activity handles the pull gesture in onRefresh.
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        with(viewBinding) {
            tvTitleSpecialRequest.gone()
            etDescriptionTitleSpecialRequest.gone()
            tvAttackedBookingFile.gone()
            gensetContainer.gone()
            ivAddDivideTrack.gone()
            specialRequestContainer.gone()
            tvAttachedBillOfLadingFile.gone()
            ivAttachedBillOfLadingPlaceHolder.gone()
            containerCustomProceduresNumber.gone()
        }
        hideErrorMessage()
        // Type 2 shows the booking and stuffing fields and relabels the shared spinners as
        // shipper, second drop-off, stuffing location and second gateway port titles. Type 1 shows
        // bill of lading, arrival date and empties fields with consignee and targeted location
        // labels. Any other value keeps the layout's own visibility and labels.
        if (requestType == 2) {
            with(viewBinding) {
                containerBillOfLoading.gone()
                containerArrivalDate.gone()
                containerStuffingLocation.visible()
                containerEmptiesLeftOff.gone()
                containerExport1.visible()
                containerEstimatedCost.gone()
                tvDependOnOwnerPriceTitle.text = getString(R.string.shipper)
                tvDependOnOwnerPriceError.text = getString(R.string.enterShipper)
                tvDropOffPickUpTitle.text = getString(R.string.dropOff2)
                tvDropOffPickUpError.text = getString(R.string.enterDropOff2)
                tvDestinationsTitle.text = getString(R.string.stuffingLocation)
                tvDestinationsError.text = getString(R.string.enterStuffingLocation)
                tvGatewayPortTitle.text = getString(R.string.gatewayPortTitle2)
                tvGatewayPortError.text = getString(R.string.enterGatewayPort2)
                containerAttachBillOflAding.gone()
            }
        } else if (requestType == 1) {
            with(viewBinding) {
                containerBookingNumber.gone()
                containerArrivalDate.visible()
                containerStuffingLocation.gone()
                containerEmptiesLeftOff.visible()
                containerExport1.gone()
                // The estimated cost section is hidden for both types.
                containerEstimatedCost.gone()
                tvDependOnOwnerPriceTitle.text = getString(R.string.consignee)
                tvDependOnOwnerPriceError.text = getString(R.string.enterConsignee)
                tvDropOffPickUpTitle.text = getString(R.string.dropOff)
                tvDropOffPickUpError.text = getString(R.string.enterDropOff)
                tvDestinationsTitle.text = getString(R.string.targetedLocation)
                tvDestinationsError.text = getString(R.string.enterTargetLocation)
                tvGatewayPortTitle.text = getString(R.string.gatewayPortTitle)
                tvGatewayPortError.text = getString(R.string.enterGatewayPort)
                containerAttachBillOflAding.visible()
            }
        }
        // With Arabic as the app language the back arrow is mirrored horizontally so it points the
        // right way in a right-to-left layout; any other language restores the normal orientation.
        if (globalPreferences.lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }
        // Every list, adapter and spinner listener is created here. Later code (setLkpsData,
        // resetView, setRequestDAtaDetails and the consignee reply) clears and refills these same
        // list instances instead of creating new ones.
        setUpBillingPartySpinner()
        setUpPriceOwnerSpinner()
        setUpDependOnPriceOwnerSpinner()
        setUpContainerTypeSpinner()
        setupCustomProceduresSpinner()
        setupGatewayPortSpinner()
        setupDropOffPickUpSpinner()
        setupTracksTypeSpinner()
        setupDestinationSpinner()
        setupGensetVendorSpinner()
        setupGeneratorLeftOnSpinner()
        setupGeneratorLeftOffSpinner()
        setupNumberOfTrunksRecyclerView()
        setUpShippingLineSpinner()
        setUpLoadingWeightSpinner()
        setUpSpecialRequestTypeSpinner()
    }

    // Hides every validation error label on the form.
    private fun hideErrorMessage() {
        gone(viewBinding.tvContainerTypeError)
        gone(viewBinding.tvGensetVendorError)
        gone(viewBinding.tvGeneratorLeftOnError)
        gone(viewBinding.tvGeneratorLeftOffError)
        gone(viewBinding.tvStuffingDateError)
        gone(viewBinding.tvShippingLineError)
        gone(viewBinding.tvLoadingWeightError)
        gone(viewBinding.tvSpecialRequestError)
        gone(viewBinding.tvAttackedBookingFileError)
        gone(viewBinding.tvArrivalDateError)
        gone(viewBinding.tvOwnerPriceError)
        gone(viewBinding.tvDependOnOwnerPriceError)
        gone(viewBinding.tvBillingPartyError)
        gone(viewBinding.tvCustomProceduresError)
        gone(viewBinding.tvRequestedDeliveryDateError)
        gone(viewBinding.tvRequestedDeliveryTimeError)
        gone(viewBinding.tvGatewayPortError)
        gone(viewBinding.tvDropOffPickUpError)
        gone(viewBinding.tvLocationOnMapError)
        gone(viewBinding.tvDestinationsError)
        gone(viewBinding.tvAttachedBillOfLadingFileError)
        gone(viewBinding.tvTrucksTypeError)
    }

    /**
     * The refresh indicator is stopped at once because the loading dialog shows progress. The form
     * is cleared and the lookups are fetched again; through setLkpsData this also fetches the
     * edited request's details again when in edit mode.
     */
    override fun onRefresh() {
        viewBinding.swipeToRefresh.isRefreshing = false
        resetView()
        globalPreferences.userData?.let {
            addRequestViewModel.getExportLkps(it.userID, requestType, getLangApiID())
        }
    }

    /**
     * Clears typed text and field errors and returns the spinners to their placeholders, whose
     * listeners then zero the ids. Unchecking the genset, divide-trucks and special-request boxes
     * fires their change listeners, which hide those sections and, for divided trucks, empty the
     * truck list. The booking preview goes back to the placeholder drawable, and the booking
     * payload and extension are emptied so validation asks for a file again.
     */
    private fun resetView() {
        hideErrorMessage()
        viewBinding.etBookingNumber.setText(null)
        viewBinding.etBookingNumber.error = null
        viewBinding.spinnerContainerType.setSelection(0)
        viewBinding.etQuantity.setText(null)
        viewBinding.etQuantity.error = null
        viewBinding.cbIsGensetNeeded.isChecked = false
        viewBinding.etNumberOfTrucks.setText(null)
        viewBinding.etNumberOfTrucks.error = null
        viewBinding.cbDivideTracks.isChecked = false
        viewBinding.tvStuffingDate.setText(null)
        viewBinding.tvStuffingDate.error = null
        viewBinding.spinnerShippingLine.setSelection(0)
        viewBinding.spinnerLoadingWeight.setSelection(0)
        viewBinding.spinnerOwnerPrice.setSelection(0)
        viewBinding.spinnerBillingPartyPrice.setSelection(0)
        viewBinding.spinnerCustomProcedures.setSelection(0)
        viewBinding.spinnerDestinations.setSelection(0)
        // The shipper or consignee list depends on the selected price owner, so it is reduced to
        // its placeholder rather than only moved to position 0.
        resetDependOnPriceOwnerItem()
        gone(viewBinding.tvAttackedBookingFile)
        visible(viewBinding.ivAttachBookingPlaceHolder)
        viewBinding.ivAttachBookingPlaceHolder.setImageResource(R.drawable.attach_image_place_holder)
        attachBookingNumberFileBase64 = ""
        attachBookingFileExtension = ""
        viewBinding.cbSpecialRequest.isChecked = false
        viewBinding.etBillOfLading.setText(null)
        viewBinding.etBillOfLading.error = null
        viewBinding.tvArrivalDate.setText(null)
        viewBinding.tvArrivalDate.error = null
        viewBinding.etEmptiesLeftOff.setText(null)
        viewBinding.etEmptiesLeftOff.error = null
        viewBinding.tvRequestedDeliveryDate.setText(null)
        viewBinding.tvRequestedDeliveryTime.setText(null)
        viewBinding.spinnerGatewayPort.setSelection(0)
        viewBinding.spinnerDropOffPickUp.setSelection(0)
        viewBinding.tvLocationOnMap.setText(null)
        // Cleared, so the request cannot be sent until a point is picked on the map again.
        locationOnMap = null
    }

    /**
     * Status 0 shows the loading dialog, 1 dismisses it and dispatches the payload, and 2
     * dismisses it and reports an error. For errors, requestCode 0 shows the server message, -9
     * shows the not-authorised text and signs out, and any other code shows the connection
     * message. A null wrapper or any other status is ignored.
     */
    private fun setupViewModelObserver() {
        addRequestViewModel.addRequestMainObserver.observe(this) { data ->
            when (data?.status) {
                0 -> getLoadingDialog().show()
                1 -> {
                    getLoadingDialog().dismiss()
                    // A success without a payload only dismisses the dialog.
                    if (data.data!=null) handelExportViewModelResponse(data.data!!)
                }
                2 -> {
                    getLoadingDialog().dismiss()
                    if (data.requestCode == 0) {
                        toastShort(data.message.toString(), this@AddRequestActivity)
                    } else if (data.requestCode == -9) {
                        toastShort(getString(R.string.notAuthorizedMessage), this@AddRequestActivity)
                        signOut()
                    } else {
                        toastShort(getString(R.string.network_check_connection), this@AddRequestActivity)
                    }
                }
                else -> {}
            }
        }
    }

    private fun setupClickActionsListeners() {
        // Back arrow and cancel button both go through onBackPressed, so after a successful save
        // they also return RESULT_OK.
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        // Each tap opens a new date dialog starting at today's UTC date.
        viewBinding.tvRequestedDeliveryDate.setOnClickListener { getRequestedDeliveryDate() }
        viewBinding.tvRequestedDeliveryTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            // The picker opens at the current hour and minute in 24-hour mode; onDeliveryTimeSet
            // writes the chosen time to the field as HH:mm.
            val timePickerDialog = TimePickerDialog(this, { _, selectedHour, selectedMinute ->
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour)
                calendar.set(Calendar.MINUTE, selectedMinute)
                onDeliveryTimeSet(calendar, this, null, selectedHour, selectedMinute)
            }, hour, minute, true)
            timePickerDialog.show()
        }
        viewBinding.tvStuffingDate.setOnClickListener {
            onStuffingDateClick(this, it)
        }


        viewBinding.btnAttachBooking.setOnClickListener {
            // The slot is set before the dialog shows: 1 (booking) here, 2 (bill of lading) for
            // the bill of lading views below; setImage and the PDF handler read it.
            onAttachBookingClick(this, it)
        }
        viewBinding.btnAttachedBillOfLading.setOnClickListener {
            onAttachBillOfLadingClick(this, it)
        }
        viewBinding.tvArrivalDate.setOnClickListener {
            onArrivalDateClick(this, it)
        }
        viewBinding.ivAttachBookingPlaceHolder.setOnClickListener {
            onAttachBookingClick(this, it)
        }
        viewBinding.ivAttachedBillOfLadingPlaceHolder.setOnClickListener {
            onAttachBillOfLadingClick(this, it)
        }
        viewBinding.containerAttachBooking.setOnClickListener {
            onAttachBookingClick(this, it)
        }
        viewBinding.tvAttachedBillOfLadingFile.setOnClickListener {
            onAttachBillOfLadingClick(this, it)
        }
        viewBinding.ivAddDivideTrack.setOnClickListener {
            onNumberOfTrucksClick(this, it)
        }
        viewBinding.btnCancel.setOnClickListener { onBackPressed() }
        viewBinding.btnSubmit.setOnClickListener { onSubmitClick(this, it) }
        // Besides showing or resetting the section, the required marker follows the box so that it
        // appears only while a special request is being made.
        viewBinding.cbSpecialRequest.setOnCheckedChangeListener { _, isChecked ->
            onSpecialRequestToggled(this, viewBinding.cbSpecialRequest, isChecked)
            when (isChecked) {
                true -> visible(viewBinding.tvSpecialRequestFieldRequired)
                else -> gone(viewBinding.tvSpecialRequestFieldRequired)
            }
        }
        // The genset marker label follows the box in the same way as the special request marker.
        viewBinding.cbIsGensetNeeded.setOnCheckedChangeListener { _, isChecked ->
            onGensetToggled(this, viewBinding.cbIsGensetNeeded, isChecked)
            when (isChecked) {
                true -> visible(viewBinding.tvIsGensetNeeded)
                else -> gone(viewBinding.tvIsGensetNeeded)
            }
        }
        // Turning division off shows the single truck details section again, clears the count and
        // hides the per-truck list header.
        viewBinding.cbDivideTracks.setOnCheckedChangeListener { _, isChecked ->
            onDivideTrucksToggled(this, viewBinding.cbDivideTracks, isChecked)
            when (isChecked) {
                true -> {
                    visible(viewBinding.tvDivideTracks)
                    visible(viewBinding.llNumbersOfTruckInsteadOfNumberOfTrucks)
                    // Turning on divided trucks starts the truck-count field at one, so the field
                    // never stays blank while the per-truck list is shown.
                    viewBinding.etNumberOfTrucks.setText("1")
                    gone(viewBinding.containerTrucksDetails)
                }
                else -> {
                    gone(viewBinding.tvDivideTracks)
                    visible(viewBinding.containerTrucksDetails)
                    viewBinding.etNumberOfTrucks.setText(null)
                    gone(viewBinding.llNumbersOfTruckInsteadOfNumberOfTrucks)
                }
            }
        }
        // The map screen's point becomes locationOnMap (see onLocationClick).
        viewBinding.containerLocationOnMap.setOnClickListener { onLocationClick(this, it) }
    }

    /**
     * Routes each success payload by its runtime class. A payload of any other type is ignored
     * without a message.
     */
    private fun handelExportViewModelResponse(data: Any) {
        when (data) {
            is LkpsExportResp -> setLkpsData(data)
            is RequestDetailsResp -> setRequestDAtaDetails(data)
            is RequestAddedResp -> handelRequestAdded(data)

            is EstimatedCostResp -> handleEstimatedCostResponse(data)

            is ConsigneeShippersResp -> handleConsigneeShipperResponse(data)
        }
    }

    // Set Request data
    private fun setRequestDAtaDetails(requestDetailsResp: RequestDetailsResp) {
        val requestDetails = requestDetailsResp.requestDetails
        if (requestDetails != null) {
            editedRequestDetails = requestDetails
            // This local value shadows the screen's requestType field, so the branch follows the
            // stored request's own type rather than the intent extra.
            val requestType = editedRequestDetails!!.requestType ?: return
            when (requestType) {
                1 -> {
                    // Import
                    if (editedRequestDetails!!.billOfLanding != null) viewBinding.etBillOfLading.setText(
                        editedRequestDetails!!.billOfLanding
                    )
                    if (editedRequestDetails!!.arrivingDate != null) viewBinding.tvArrivalDate.setText(
                        getViewFormatForDate(editedRequestDetails!!.arrivingDate.toString())
                    )
                    if (editedRequestDetails!!.emptiesLeftOff != null) viewBinding.etEmptiesLeftOff.setText(
                        editedRequestDetails!!.emptiesLeftOff.toString()
                    )
                    // The stored extension decides the preview. A "pdf" value of any case shows
                    // the file label; any other extension shows the image view and loads the
                    // stored attachment into it when one exists. Nothing changes when the
                    // extension is null.
                    if (editedRequestDetails!!.billOfLadingExtension != null) {
                        if (editedRequestDetails!!.billOfLadingExtension!!.lowercase(Locale.getDefault()) == "pdf") {
                            gone(viewBinding.ivAttachedBillOfLadingPlaceHolder)
                            visible(viewBinding.tvAttachedBillOfLadingFile)
                        } else {
                            visible(viewBinding.ivAttachedBillOfLadingPlaceHolder)
                            gone(viewBinding.tvAttachedBillOfLadingFile)
                            if (editedRequestDetails!!.billOfLadingAttachment != null) {
                                loadGlideImage(
                                    this,
                                    viewBinding.ivAttachedBillOfLadingPlaceHolder,
                                    editedRequestDetails!!.billOfLadingAttachment!!
                                )
                            }
                        }
                    }
                }
                2 -> {
                    // Export
                    if (editedRequestDetails!!.bookingNumber != null) viewBinding.etBookingNumber.setText(
                        editedRequestDetails!!.bookingNumber.toString()
                    )
                    if (editedRequestDetails!!.stuffingDate != null) viewBinding.tvStuffingDate.setText(
                        getViewFormatForDate(editedRequestDetails!!.stuffingDate.toString())
                    )
                    if (editedRequestDetails!!.bookingAttachmentExtension != null) {
                        if (editedRequestDetails!!.bookingAttachmentExtension!!.lowercase(Locale.getDefault()) == "pdf") {
                            gone(viewBinding.ivAttachBookingPlaceHolder)
                            visible(viewBinding.tvAttackedBookingFile)
                        } else {
                            visible(viewBinding.ivAttachBookingPlaceHolder)
                            gone(viewBinding.tvAttackedBookingFile)
                            if (editedRequestDetails!!.bookingAttachment != null) {
                                loadGlideImage(
                                    this,
                                    viewBinding.ivAttachBookingPlaceHolder,
                                    editedRequestDetails!!.bookingAttachment!!
                                )
                            }
                        }
                    }
                    // Checking the box fires its listener, which shows the section. The type is
                    // then selected by id, and the notes are filled only when stored notes exist.
                    if (editedRequestDetails!!.isSpecialRequest) {
                        viewBinding.cbSpecialRequest.isChecked = true
                        for (currentIteration in specialRequestList) {
                            if (currentIteration.id == editedRequestDetails!!.specialRequestType) {
                                viewBinding.spinnerSpecialRequestType.setSelection(
                                    specialRequestList.indexOf(
                                        currentIteration
                                    )
                                )
                                break
                            }
                        }

                        if (editedRequestDetails!!.specialRequestNotes != null)
                            viewBinding.etDescriptionTitleSpecialRequest.setText(
                                editedRequestDetails!!.specialRequestNotes.toString()
                            )
                    }
                }
            }

            // Setting Dropdown lists
            editedRequestDetails!!.billingPartyID?.let { billingPartyId ->
                for (currentIteration in billingPartyList) {
                    if (currentIteration.id == billingPartyId) {
                        viewBinding.spinnerBillingPartyPrice.setSelection(
                            billingPartyList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }
            // The flag is raised before setSelection. The price owner listener then requests the
            // shipper or consignee list, and handleConsigneeShipperResponse uses the flag to
            // select the stored entry once that list arrives.
            editedRequestDetails!!.priceOwnerID?.let { priceOwnerId ->
                for (currentIteration in priceOwnerList) {
                    if (currentIteration.id == priceOwnerId) {
                        setConsigneeFOrEditRequestFristTime = true
                        viewBinding.spinnerOwnerPrice.setSelection(
                            priceOwnerList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }

            editedRequestDetails!!.containerType?.let { containerTypeId ->
                for (currentIteration in containerTypeList) {
                    if (currentIteration.id == containerTypeId) {
                        viewBinding.spinnerContainerType.setSelection(
                            containerTypeList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }
            if (editedRequestDetails!!.quantity != null) viewBinding.etQuantity.setText(
                editedRequestDetails!!.quantity.toString()
            )
            editedRequestDetails!!.shippingLineID?.let { shippingLineId ->
                for (currentIteration in shippingLinesList) {
                    if (currentIteration.id == shippingLineId) {
                        viewBinding.spinnerShippingLine.setSelection(
                            shippingLinesList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }

            editedRequestDetails!!.customProceduresID?.let { customProceduresId ->
                for (currentIteration in customProceduresList) {
                    if (currentIteration.id == customProceduresId) {
                        viewBinding.spinnerCustomProcedures.setSelection(
                            customProceduresList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }

            // Checking the box shows the genset section first. Vendor and both generator locations
            // are then selected by id, and each stays on its placeholder when its id is null or
            // unmatched.
            if (editedRequestDetails!!.isGensetNeeded) {
                viewBinding.cbIsGensetNeeded.isChecked = true
                editedRequestDetails!!.gensetVendor?.let { gensetVendorId ->
                    for (currentIteration in gensetVendorList) {
                        if (currentIteration.id == gensetVendorId) {
                            viewBinding.spinnerGensetVendor.setSelection(
                                gensetVendorList.indexOf(
                                    currentIteration
                                )
                            )
                            break
                        }
                    }
                }

                editedRequestDetails!!.generatorLeftOn?.let { generatorLeftOnId ->
                    for (currentIteration in generatorLeftOnList) {
                        if (currentIteration.id == generatorLeftOnId) {
                            viewBinding.spinnerGeneratorLeftOnLocation.setSelection(
                                generatorLeftOnList.indexOf(
                                    currentIteration
                                )
                            )
                            break
                        }
                    }
                }

                editedRequestDetails!!.generatorLeftOff?.let { generatorLeftOffId ->
                    for (currentIteration in generatorLeftOffList) {
                        if (currentIteration.id == generatorLeftOffId) {
                            viewBinding.spinnerGeneratorLeftOffLocation.setSelection(
                                generatorLeftOffList.indexOf(
                                    currentIteration
                                )
                            )
                            break
                        }
                    }
                }

            }

            if (editedRequestDetails!!.requestedDeliveryDate != null) viewBinding.tvRequestedDeliveryDate.setText(
                getViewFormatForDate(editedRequestDetails!!.requestedDeliveryDate.toString())
            )
            if (editedRequestDetails!!.requestedDeliveryTime != null) viewBinding.tvRequestedDeliveryTime.setText(
                editedRequestDetails!!.requestedDeliveryTime.toString()
            )

            editedRequestDetails!!.gatewayPort?.let { gatewayPortId ->
                for (currentIteration in gatewayPortList) {
                    if (currentIteration.id == gatewayPortId) {
                        viewBinding.spinnerGatewayPort.setSelection(
                            gatewayPortList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }

            editedRequestDetails!!.dropOff_PickUp?.let { dropOffPickUpID ->
                for (currentIteration in droopOffPickUpList) {
                    if (currentIteration.id == dropOffPickUpID) {
                        viewBinding.spinnerDropOffPickUp.setSelection(
                            droopOffPickUpList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }
            // Truck types are the fixed rows 1 to 3 built in setupTracksTypeSpinner, so the stored
            // truckType is compared directly without a null check; a value outside that range
            // leaves the placeholder selected.
            for (currentIteration in trucksTypeList) {
                if (currentIteration.id == editedRequestDetails!!.truckType) {
                    viewBinding.spinnerTrucksType.setSelection(
                        trucksTypeList.indexOf(
                            currentIteration
                        )
                    )
                    break
                }
            }

            editedRequestDetails!!.destinationID?.let { destinationID ->
                for (currentIteration in destinationList) {
                    if (currentIteration.id == destinationID) {
                        viewBinding.spinnerDestinations.setSelection(
                            destinationList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }

            // Setting locationOnMap as well as the label lets an edited request pass the location
            // check without picking a point again.
            if (editedRequestDetails!!.locationOnMap != null) {
                locationOnMap = editedRequestDetails!!.locationOnMap!!.toString()
                viewBinding.tvLocationOnMap.text = editedRequestDetails!!.locationOnMap.toString()
            }

            editedRequestDetails!!.loadingWeightID?.let { loadingWeightID ->
                for (currentIteration in loadingWeightList) {
                    if (currentIteration.id == loadingWeightID) {
                        viewBinding.spinnerLoadingWeight.setSelection(
                            loadingWeightList.indexOf(
                                currentIteration
                            )
                        )
                        break
                    }
                }
            }

            if (editedRequestDetails!!.customCertificateNo != null) viewBinding.etCustomProceduresNumber.setText(
                editedRequestDetails!!.customCertificateNo.toString()
            )

            // Checking the box runs the divide-trucks listener, which shows the list header and
            // puts 1 in the truck-count field. Each stored entry's date is converted for display
            // with getViewFormatForDate, and entries whose date converts to null are dropped. The
            // remaining entries are appended to the shared list.
            if (editedRequestDetails!!.isTrucksDivided) {
                viewBinding.cbDivideTracks.isChecked = true
                val trucksListToEdit: ArrayList<TruckDetails> = ArrayList()
                editedRequestDetails!!.trucksList?.let { trucksList ->
                    for (item in trucksList) {
                        val truckDetails: TruckDetails? = getViewFormatForDate(item.truckDate)?.let {
                            TruckDetails(
                                truckDate = it,
                                item.numberOfTrucks
                            )
                        }
                        if (truckDetails != null) {
                            trucksListToEdit.add(truckDetails)
                        }
                    }
                    // The list is appended to, not replaced, so the adapter that holds it sees the
                    // new rows after notifyDataSetChanged.
                    this.numberOfTrucksList.addAll(trucksListToEdit)
                    numberOfTrucksAdapter.notifyDataSetChanged()
                }
            }

            // Shows the total truck count as text, e.g. 3 becomes "3". Written after the
            // divided-trucks box, whose listener puts 1 in this field.
            editedRequestDetails!!.numberOfTrucks?.let { trucksNumber ->
                viewBinding.etNumberOfTrucks.setText(
                    trucksNumber.toString()
                )
            }

            // Notes are the only free text filled last; a null value leaves the field empty.
            if (editedRequestDetails!!.notes != null) viewBinding.etNotes.setText(editedRequestDetails!!.notes.toString())
        }
    }

    /**
     * Rebuilds the shipper or consignee list for the chosen price owner: a placeholder row titled
     * by request type, then the server rows, then an adapter refresh. A status other than 1 only
     * shows the server message and leaves the list as resetDependOnPriceOwnerItem left it.
     */
    private fun handleConsigneeShipperResponse(data: ConsigneeShippersResp) {

        if (data.status == 1) {

            dependOnPriceOwnerList.clear()

            val shipperOrConsignee =
                if (requestType == 2)
                    getString(R.string.shipper)
                else
                    getString(R.string.consignee)

            dependOnPriceOwnerList.add(
                BaseLkpsModel(0, 1, shipperOrConsignee, "", 0)
            )
            data.consigneeList?.let { dependOnPriceOwnerList.addAll(it) }
            dependOnPriceOwnerSpinnerAdapter.notifyDataSetChanged()


            // On the first reply after an edit is prefilled, the stored shipperConsigneeID,
            // converted with toInt, selects its matching row. The flag is lowered before the
            // search, so later price owner changes no longer restore the stored value.
            if (setConsigneeFOrEditRequestFristTime) {

                setConsigneeFOrEditRequestFristTime = false

                editedRequestDetails?.shipperConsigneeID?.let {

                    val consigneeID = it.toInt()

                    dependOnPriceOwnerList.forEach {

                        if (it.id == consigneeID) {
                            viewBinding.spinnerDependOnOwnerPrice
                                .setSelection(dependOnPriceOwnerList.indexOf(it))
                            // Returns from the whole handler once the row is found, because
                            // forEach is inline.
                            return
                        }
                    }

                }
            }
        } else
            toastShort(data.message, this)
    }

    /**
     * On status 1 the cost dialog gets the server's estimate, the request map built at submit
     * time, the edit flag and this activity as the accept callback, which leads to
     * onAcceptAddRequest. Without a map no dialog opens. Any other status shows the server
     * message.
     */
    private fun handleEstimatedCostResponse(estimatedCostResp: EstimatedCostResp) {


        if (estimatedCostResp.status == 1) {

            dataRequest?.let {

                estimatedCostDialog =
                    EstimatedCostDialog(this, estimatedCostResp.estimatedCost, it, editable, this)

                estimatedCostDialog?.show()
            }

        } else
            toastShort(estimatedCostResp.message, this)
    }

    /**
     * The server message is always shown. Status 1 marks the save as done and leaves the screen
     * with RESULT_OK, status -14 signs the user out, and any other status keeps the form open for
     * another attempt.
     */
    private fun handelRequestAdded(requestAddedResp: RequestAddedResp) {
        toastShort(requestAddedResp.message, this)

        if (requestAddedResp.status == 1) {
            addRequestDone = true
            onBackPressed()
        } else if (requestAddedResp.status == -14) {
            signOut()
        }

    }

    /**
     * After a successful save it finishes with RESULT_OK and an empty intent, so the caller can
     * tell a save from a plain back press; otherwise the default back behaviour applies.
     */
    override fun onBackPressed() {
        if (addRequestDone) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        } else
            super.onBackPressed()
    }

    /**
     * Handles the lookup reply. When the account has no contract an alert is shown, whose cancel
     * leaves the screen and whose confirm does nothing, but the lists are still filled. Each
     * server list replaces the old rows behind a new placeholder, and the adapters are refreshed
     * together. The truck type list is not touched because its rows are fixed, and the shipper or
     * consignee list is not touched because it depends on the price owner.
     */
    private fun setLkpsData(lkpsExportResp: LkpsExportResp) {
        this.lkpsExportResp = lkpsExportResp
        if (lkpsExportResp.status == 1) {
            if (!lkpsExportResp.lkps.hasContract) {
                CustomAlertDialog(this, getString(R.string.hasNoContract),
                    true, object : CustomAlertDialog.SetOnAlertDialogSelected {
                        override fun onCancelAlert() {
                            onBackPressed()
                        }
                        override fun onConfirmSelected() { }
                    }).show()
            }
            // The estimate is rounded to two decimals and grouped in US format; for example
            // 1234.567 times 100 is 123456.7, which rounds to 123457, and dividing by 100.0 gives
            // 1234.57, shown as "1,234.57". roundToInt throws for NaN, and the catch leaves the
            // previous text unchanged.
            try {
                var estimatedPrice = lkpsExportResp.lkps.estimatedCost
                viewBinding.tvEstimatedCost.text =
                    NumberFormat.getNumberInstance(Locale.US).format((estimatedPrice * 100).roundToInt() / 100.0).toString()
            } catch (_: Exception) { }
            billingPartyList.clear()
            billingPartyList.add(BaseLkpsModel(0, 1, getString(R.string.billingParty), "",0))
            lkpsExportResp.lkps.billingPartiesList?.let { it -> billingPartyList.addAll(it) }
            priceOwnerList.clear()
            priceOwnerList.add(BaseLkpsModel(0, 1, getString(R.string.priceOwner), "",0))
            lkpsExportResp.lkps.priceOwnersList?.let { it -> priceOwnerList.addAll(it) }
            containerTypeList.clear()
            containerTypeList.add(BaseLkpsModel(0, 1, getString(R.string.containerType), "",0))
            lkpsExportResp.lkps.containersTypes?.let { it -> containerTypeList.addAll(it) }
            shippingLinesList.clear()
            shippingLinesList.add(BaseLkpsModel(0, 1, getString(R.string.shippingLine), "",0))
            lkpsExportResp.lkps.shippingLines?.let { it -> shippingLinesList.addAll(it) }
            customProceduresList.clear()
            customProceduresList.add(BaseLkpsModel(0, 1, getString(R.string.customProcedures), "",0))
            lkpsExportResp.lkps.customProceduresList?.let { it -> customProceduresList.addAll(it) }
            gensetVendorList.clear()
            gensetVendorList.add(BaseLkpsModel(0, 1, getString(R.string.gensetVendor), "",0))
            lkpsExportResp.lkps.genestVendors?.let { it -> gensetVendorList.addAll(it) }
            generatorLeftOffList.clear()
            generatorLeftOffList.add(BaseLkpsModel(0, 1, getString(R.string.generatorLeftOffLocation), "",0))
            lkpsExportResp.lkps.generators_Left_Off_Location?.let { it -> generatorLeftOffList.addAll(it)}
            generatorLeftOnList.clear()
            generatorLeftOnList.add(BaseLkpsModel(0, 1,
                getString(R.string.generatorLeftOnLocation), "",0))
            lkpsExportResp.lkps.generators_Left_On_Location?.let { it -> generatorLeftOnList.addAll(it) }
            gatewayPortList.clear()
            gatewayPortList.add(BaseLkpsModel(0, 1, getString(R.string.gatewayPort), "",0))
            lkpsExportResp.lkps.gatewayPortsList?.let { it -> gatewayPortList.addAll(it) }
            droopOffPickUpList.clear()
            droopOffPickUpList.add(BaseLkpsModel(0, 1,
                if (requestType == 2) getString(R.string.dropOff2) else getString(R.string.dropOff), "",0))
            lkpsExportResp.lkps.dropOffPickUp?.let { it -> droopOffPickUpList.addAll(it) }
            destinationList.clear()
            destinationList.add(BaseLkpsModel(0, 1, if (requestType == 2) getString(R.string.stuffingLocation) else getString(R.string.targetedLocation), "",0))
            lkpsExportResp.lkps.destinationsList?.let { it -> destinationList.addAll(it) }
            loadingWeightList.clear()
            loadingWeightList.add(BaseLkpsModel(0, 1, getString(R.string.loadingWeight), "",0))
            lkpsExportResp.lkps.loadingWeights?.let { it -> loadingWeightList.addAll(it) }
            specialRequestList.clear()
            specialRequestList.add(BaseLkpsModel(0, 1, getString(R.string.specialRequestType), "",0))
            lkpsExportResp.lkps.specialRequests?.let { it -> specialRequestList.addAll(it) }
            // The spinners' adapters hold these lists, so they are told of the new rows.
            listOf(
                billingPartySpinnerAdapter, priceOwnerSpinnerAdapter, containerTypeSpinnerAdapter,
                shippingLineSpinnerAdapter, customProceduresSpinnerAdapter, gensetVendorSpinnerAdapter,
                generatorLeftOffSpinnerAdapter, generatorLeftOnSpinnerAdapter, gatewayPortSpinnerAdapter,
                droopOffPickUpSpinnerAdapter, destinationSpinnerAdapter, loadingWeightSpinnerAdapter,
                specialRequestSpinnerAdapter
            ).forEach { it.notifyDataSetChanged() }
            //-------------------------------------------requester request details----------------------------------------------------
            if (editable && requestID != 0) {
                addRequestViewModel.getRequestDetails(requestID, getLangApiID())
            }
        } else {
            toastShort(lkpsExportResp.message, this)
        }
    }

    /**
     * Placeholder row first, then an adapter over this same list instance, so later clear and
     * addAll calls followed by notifyDataSetChanged change what the spinner shows. The listener
     * turns a position into an id by indexing the list, and position 0 always maps to 0.
     */
    private fun setUpBillingPartySpinner() {
        billingPartyList = ArrayList()
        billingPartyList.add(
            BaseLkpsModel(
                nameA = getString(R.string.billingParty),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        billingPartySpinnerAdapter = SpinnerBaseLkpsAdapter(this, billingPartyList)
        viewBinding.spinnerBillingPartyPrice.adapter = this.billingPartySpinnerAdapter

        // In every spinner listener view is null when a refilled list makes the spinner report its
        // selection before it has drawn a row (for example while it was hidden).
        viewBinding.spinnerBillingPartyPrice.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Any real party clears its error label at once; returning to the placeholder
                    // only zeroes the id and leaves any shown error as it is.
                    if (position != 0) {
                        billingPartyId = billingPartyList[position].id
                        gone(viewBinding.tvBillingPartyError)

                    } else {
                        billingPartyId = 0
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Same placeholder and id pattern as the billing party spinner; the id chosen here is later
     * read back from the request map and cast to Int for the cost call.
     */
    private fun setUpContainerTypeSpinner() {
        containerTypeList = ArrayList()
        containerTypeList.add(
            BaseLkpsModel(
                nameA = getString(R.string.containerType),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        containerTypeSpinnerAdapter = SpinnerBaseLkpsAdapter(this, containerTypeList)
        viewBinding.spinnerContainerType.adapter = this.containerTypeSpinnerAdapter

        viewBinding.spinnerContainerType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    if (position != 0) {
                        containersTypeId = containerTypeList[position].id
                        gone(viewBinding.tvContainerTypeError)

                    } else {
                        containersTypeId = 0
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Same pattern, except that choosing any real procedure shows the certificate number field.
     * Validation then requires that field whenever customProceduresId is not 0. Returning to the
     * placeholder does not hide the field again.
     */
    private fun setupCustomProceduresSpinner() {
        customProceduresList = ArrayList()
        customProceduresList.add(
            BaseLkpsModel(
                nameA = getString(R.string.customProcedures),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        customProceduresSpinnerAdapter = SpinnerBaseLkpsAdapter(this, customProceduresList)
        viewBinding.spinnerCustomProcedures.adapter = this.customProceduresSpinnerAdapter

        viewBinding.spinnerCustomProcedures.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    if (position != 0) {
                        visible(viewBinding.containerCustomProceduresNumber)
                        customProceduresId = customProceduresList[position].id
                        gone(viewBinding.tvCustomProceduresError)

                    } else {
                        customProceduresId = 0
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Same pattern for the gateway port; the id is sent under the "Gatewayport" key and also used
     * for the cost estimate.
     */
    private fun setupGatewayPortSpinner() {
        gatewayPortList = ArrayList()
        gatewayPortList.add(
            BaseLkpsModel(
                nameA = getString(R.string.gatewayPort),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        gatewayPortSpinnerAdapter = SpinnerBaseLkpsAdapter(this, gatewayPortList)
        viewBinding.spinnerGatewayPort.adapter = this.gatewayPortSpinnerAdapter

        viewBinding.spinnerGatewayPort.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    if (position != 0) {
                        gatewayPortId = gatewayPortList[position].id
                        gone(viewBinding.tvGatewayPortError)

                    } else {
                        gatewayPortId = 0
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * The placeholder row is titled by request type so that it matches the label chosen in
     * setupSomeViews; setLkpsData uses the same choice when it rebuilds the list.
     */
    private fun setupDropOffPickUpSpinner() {
        droopOffPickUpList = ArrayList()
        // Request type 2 uses the alternate drop-off label
        val droppOff = if (requestType == 2) R.string.dropOff2
        else R.string.dropOff

        droopOffPickUpList.add(
            BaseLkpsModel(
                nameA = getString(droppOff),
                nameE = "",
                id = 0,
                priority = 1,
                accountId = 0
            )
        )
        droopOffPickUpSpinnerAdapter = SpinnerBaseLkpsAdapter(this, droopOffPickUpList)
        viewBinding.spinnerDropOffPickUp.adapter = this.droopOffPickUpSpinnerAdapter

        viewBinding.spinnerDropOffPickUp.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    if (position != 0) {
                        droopOffPickUpId = droopOffPickUpList[position].id
                        gone(viewBinding.tvDropOffPickUpError)

                    } else {
                        droopOffPickUpId = 0
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Unlike the other spinners, the truck types are fixed rows with ids 1, 2 and 3 behind the
     * placeholder and are never refilled from the server, so setRequestDAtaDetails can match a
     * stored truckType directly.
     */
    private fun setupTracksTypeSpinner() {

        trucksTypeList = ArrayList()
        trucksTypeList.add(BaseLkpsModel(0, 1, getString(R.string.trucksType), "", 0))
        trucksTypeList.add(BaseLkpsModel(1, 1, getString(R.string.truckTypeMarket), "", 0))
        trucksTypeList.add(BaseLkpsModel(2, 1, getString(R.string.truckTypeLease), "", 0))
        trucksTypeList.add(
            BaseLkpsModel(3, 1, getString(R.string.bothMarketAndLease), "", 0)
        )

        trucksTypeSpinnerAdapter = SpinnerBaseLkpsAdapter(this, trucksTypeList)
        viewBinding.spinnerTrucksType.adapter = trucksTypeSpinnerAdapter

        viewBinding.spinnerTrucksType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    if (position != 0) {

                        trucksTypeId = trucksTypeList[position].id
                        gone(viewBinding.tvTrucksTypeError)

                    } else {

                        trucksTypeId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    /**
     * The destination placeholder is titled stuffing location for type 2 and targeted location for
     * type 1, matching the relabelled title and error text.
     */
    private fun setupDestinationSpinner() {

        destinationList = ArrayList()
        destinationList.add(
            BaseLkpsModel(
                0,
                 1,
                if (requestType == 2)
                    getString(R.string.stuffingLocation) else getString(R.string.targetedLocation),
                "",
                0
            )
        )

        destinationSpinnerAdapter = SpinnerBaseLkpsAdapter(this, destinationList)
        viewBinding.spinnerDestinations.adapter = destinationSpinnerAdapter

        viewBinding.spinnerDestinations.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    if (position != 0) {

                        destinationId = destinationList[position].id
                        gone(viewBinding.tvDestinationsError)

                    } else {

                        destinationId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    /**
     * The vendor and both generator location spinners are only checked and sent while the genset
     * box is ticked; unticking it returns all three to their placeholders.
     */
    private fun setupGensetVendorSpinner() {

        gensetVendorList = ArrayList()
        gensetVendorList.add(
            BaseLkpsModel(0, 1, getString(R.string.gensetVendor), "", 0)
        )

        gensetVendorSpinnerAdapter = SpinnerBaseLkpsAdapter(this, gensetVendorList)
        viewBinding.spinnerGensetVendor.adapter = gensetVendorSpinnerAdapter

        viewBinding.spinnerGensetVendor.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    if (position != 0) {

                        gensetVendorId = gensetVendorList[position].id
                        gone(viewBinding.tvGensetVendorError)

                    } else {

                        gensetVendorId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    private fun setupGeneratorLeftOnSpinner() {

        generatorLeftOnList = ArrayList()
        generatorLeftOnList.add(
            BaseLkpsModel(0, 1, getString(R.string.generatorLeftOnLocation), "", 0)
        )

        generatorLeftOnSpinnerAdapter = SpinnerBaseLkpsAdapter(this, generatorLeftOnList)
        viewBinding.spinnerGeneratorLeftOnLocation.adapter = generatorLeftOnSpinnerAdapter

        viewBinding.spinnerGeneratorLeftOnLocation.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    if (position != 0) {

                        generatorLeftOnId = generatorLeftOnList[position].id
                        gone(viewBinding.tvGeneratorLeftOnError)

                    } else {

                        generatorLeftOnId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }

    }

    private fun setupGeneratorLeftOffSpinner() {
        generatorLeftOffList = ArrayList()
        generatorLeftOffList.add(
            BaseLkpsModel(0, 1, getString(R.string.generatorLeftOffLocation), "", 0)
        )

        generatorLeftOffSpinnerAdapter = SpinnerBaseLkpsAdapter(this, generatorLeftOffList)
        viewBinding.spinnerGeneratorLeftOffLocation.adapter = generatorLeftOffSpinnerAdapter

        viewBinding.spinnerGeneratorLeftOffLocation.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {


                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    if (position != 0) {

                        generatorLeftOffId = generatorLeftOffList[position].id
                        gone(viewBinding.tvGeneratorLeftOffError)

                    } else {

                        generatorLeftOffId = 0

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }

            }

    }

    /**
     * Loading weight is required for both request types; validation flags it while loadingWeightId
     * is 0.
     */
    private fun setUpLoadingWeightSpinner() {
        loadingWeightList = ArrayList()
        loadingWeightList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.loadingWeight),
            "",
            0
        ))
        loadingWeightSpinnerAdapter =
            SpinnerBaseLkpsAdapter(this, loadingWeightList)
        viewBinding.spinnerLoadingWeight.adapter = loadingWeightSpinnerAdapter
        viewBinding.spinnerLoadingWeight.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    rowId: Long
                ) {
                    if (position != 0) {
                        loadingWeightId = loadingWeightList[position].id
                        viewBinding.tvLoadingWeightError.gone()
                    } else loadingWeightId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * A row with a non-empty title shows that title above the description field and makes the
     * description required at submit time. Once shown, the pair is only hidden again when the
     * special request box is unticked, even if a row without a title is chosen later.
     */
    private fun setUpSpecialRequestTypeSpinner() {
        specialRequestList = ArrayList()
        specialRequestList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.specialRequestType),
            "",
            0
        ))
        specialRequestSpinnerAdapter =
            SpinnerBaseLkpsAdapter(this, specialRequestList)
        viewBinding.spinnerSpecialRequestType.adapter = specialRequestSpinnerAdapter
        viewBinding.spinnerSpecialRequestType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    rowId: Long
                ) {
                    if (position != 0) {
                        specialRequesttId = specialRequestList[position].id
                        viewBinding.tvSpecialRequestError.gone()
                        if (specialRequestList[position].title != ""){
                            viewBinding.tvTitleSpecialRequest.text =specialRequestList[position].title
                            viewBinding.tvTitleSpecialRequest.visible()
                            viewBinding.etDescriptionTitleSpecialRequest.visible()
                        }

                    } else specialRequesttId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    private fun setUpShippingLineSpinner() {
        shippingLinesList = ArrayList()
        shippingLinesList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.shippingLine),
            "",
            0
        ))
        shippingLineSpinnerAdapter = SpinnerBaseLkpsAdapter(this, shippingLinesList)
        viewBinding.spinnerShippingLine.adapter = shippingLineSpinnerAdapter
        viewBinding.spinnerShippingLine.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    rowId: Long
                ) {
                    if (position != 0) {
                        shippingLineId = shippingLinesList[position].id
                        viewBinding.tvShippingLineError.gone()
                    } else shippingLineId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Each real price owner choice clears the shipper or consignee spinner and its id, then
     * fetches that owner's list. The reply arrives in handleConsigneeShipperResponse, so a change
     * of owner never keeps a shipper or consignee from the previous owner.
     */
    private fun setUpPriceOwnerSpinner() {
        priceOwnerList = ArrayList()
        priceOwnerList.add(BaseLkpsModel(
            0 ,
            1 ,
            getString(R.string.priceOwner),
            "",
            0
        ))
        priceOwnerSpinnerAdapter = SpinnerBaseLkpsAdapter(this, priceOwnerList)
        viewBinding.spinnerOwnerPrice.adapter = priceOwnerSpinnerAdapter
        viewBinding.spinnerOwnerPrice.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    rowId: Long
                ) {
                    if (position != 0) {
                        priceOwnerId = priceOwnerList[position].id
                        viewBinding.tvOwnerPriceError.gone()
                        resetDependOnPriceOwnerItem()
                        addRequestViewModel.getCosigneeShippersLkps(priceOwnerId  , getLangApiID() )
                    } else priceOwnerId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * This list starts with only its placeholder and is filled later by
     * handleConsigneeShipperResponse. Its id is sent as "ShipperConsigneeID" only when it is not
     * 0; validation does not require it.
     */
    private fun setUpDependOnPriceOwnerSpinner() {
        dependOnPriceOwnerList = ArrayList()
        dependOnPriceOwnerList.add(
            BaseLkpsModel(
                0, 1,
                if ( requestType == 2)
                    getString(R.string.shipper)
                else  getString(R.string.consignee),
                "",
                0
            )
        )
        dependOnPriceOwnerSpinnerAdapter =
            SpinnerBaseLkpsAdapter(this, dependOnPriceOwnerList)
        viewBinding.spinnerDependOnOwnerPrice.adapter =
            dependOnPriceOwnerSpinnerAdapter
        viewBinding.spinnerDependOnOwnerPrice.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    rowId: Long
                ) {
                    if (position != 0) {
                        dependOnPriceOwnerId = dependOnPriceOwnerList[position].id
                        viewBinding.tvDependOnOwnerPriceError.gone()
                    } else dependOnPriceOwnerId = 0
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * The calendar is created in UTC and the dialog opens on its year, month and day. The chosen
     * day is written back into the calendar and formatted as yyyy-MM-dd with English digits; the
     * picker's month is zero-based, so month index 0 shows as "01". The earliest selectable day is
     * taken from getAcceptedDate().
     */
    private fun getRequestedDeliveryDate() {
        requestedDeliveryDateCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                requestedDeliveryDateCalendar.set(Calendar.YEAR, year)
                requestedDeliveryDateCalendar.set(Calendar.MONTH, monthOfYear)
                requestedDeliveryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                try {
                    // Parsing the formatted text and formatting it again gives the same yyyy-MM-dd
                    // string; a ParseException leaves the field and the stored date unchanged.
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
        datePickerDialog.datePicker.minDate = getAcceptedDate().time
        datePickerDialog.show()
    }

    /**
     * Same UTC flow as the delivery date, filling stuffingDate and the stuffing field that type 2
     * validation requires.
     */
    private fun getStuffingDate() {
        stuffingCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                stuffingCalendar.set(Calendar.YEAR, year)
                stuffingCalendar.set(Calendar.MONTH, monthOfYear)
                stuffingCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                try {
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
        // Same UTC date flow as the other two pickers; arrivalDate stays empty until a day is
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

    /**
     * Binds the shared truck list to a vertical list. The adapter gets this activity as the target
     * for its delete and edit callbacks.
     */
    private fun setupNumberOfTrunksRecyclerView() {
        numberOfTrucksList = arrayListOf()
        numberOfTrucksAdapter =
            NumberOfTrucksAdapter(this, numberOfTrucksList)
        viewBinding.trackRecyclerView.apply {
            layoutManager = linearLayoutManager(this, RecyclerView.VERTICAL)
            adapter = numberOfTrucksAdapter
        }
    }

    /**
     * The image method dialog reports its choice back through setOnAttachedImageMethodSelected.
     */
    private fun openCameraChooser() {
        imageMethodsPickerDialog = PickImageMethodsDialog(this, this)
        imageMethodsPickerDialog?.show()
    }

    /**
     * A new ImagePicker is built for each choice. Its activity requests go through
     * activityLauncher, and their results are handed back with the original request code; a picked
     * image URI reaches setImage. Choice 0 calls choosePicture(1) and any other value calls
     * choosePicture(2).
     */
    override fun setOnAttachedImageMethodSelected(attachedMethod: Int) {
        imagePicker =
            ImagePicker(this, null, object : SetOnImagePickedListeners {
                override fun onImagePicked(imageUri: Uri) {
                    setImage(imageUri)
                }

                override fun launchImageActivityResult(imageIntent: Intent, requestCode: Int) {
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

    /**
     * Decodes the picked image and scales it to 40 percent on each side, for example 4000 by 3000
     * to 1600 by 1200, before base64-encoding it. The preview loads the full image from the URI.
     * Any failure, including a stream that does not decode to a bitmap, shows the
     * pick-a-right-image toast and changes no stored attachment.
     */
    private fun setImage(imageUri: Uri) {
        try {
            val selectedImage = contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
            val compressBitmap = Bitmap.createScaledBitmap(
                selectedImage,
                (selectedImage.width * 0.4f).roundToInt(),
                (selectedImage.height * 0.4f).roundToInt(),
                true
            )

            // With attachedFileType still 0, the image is decoded but stored nowhere.
            when (attachedFileType) {
                ATTACHED_BOOKING_NUMBER_FILE -> {
                    //select booking file
                    attachBookingImageUri = imageUri
                    attachBookingNumberFileBase64 = getStringBase64Image(compressBitmap)
                    attachBookingFileExtension = "jpg"
                    gone(viewBinding.tvAttackedBookingFileError)
                    Glide.with(this)
                        .asBitmap()
                        .load(imageUri)
                        .into(viewBinding.ivAttachBookingPlaceHolder)
                    // An image replaces any PDF in the same slot, so the file label hides and the
                    // stored file and MIME type are cleared.
                    resetBookingFile(true)
                }
                ATTACHED_BILL_OF_LADING_FILE -> {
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
     * true means an image now owns the booking slot: show the preview and drop the PDF and its
     * MIME type. false means a PDF owns it: show the file label and drop the image URI. The base64
     * payload and extension are shared, so the latest pick of either kind is what gets sent.
     */
    private fun resetBookingFile(isImage: Boolean) {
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

    private fun resetBillOfLadingFile(isImage: Boolean) {
        if (isImage) {
            viewBinding.tvAttachedBillOfLadingFile.gone()
            viewBinding.ivAttachedBillOfLadingPlaceHolder.visible()
            attachBillOfladingFilePDF = null
            attachBillOfladingFileType = ""
        } else {
            viewBinding.tvAttachedBillOfLadingFile.visible()
            viewBinding.ivAttachedBillOfLadingPlaceHolder.gone()
            attachBillOfladingImageUri = null
        }
    }

    /**
     * Below API 33 the legacy read permission is needed before browsing files, and a missing grant
     * triggers a prompt whose result returns in onRequestPermissionsResult. From API 33 on, or
     * when already granted, the chooser opens directly.
     */
    private fun checkStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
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

    /**
     * Asks a content picker for PDFs only. A RESULT_OK reply hands the returned URI to
     * prepareUploadedFile, and any other result leaves the attachments unchanged.
     */
    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        val mimeTypes = arrayOf("application/pdf")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        activityLauncher.launch(intent) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                prepareUploadedFile(activityResult.data?.data)
            }
        }
    }

    /**
     * A null URI does nothing. Any exception while turning the URI into a file or reading it shows
     * the generic error toast.
     */
    private fun prepareUploadedFile(uri: Uri?) {
        try  { uri?.let {prepareAttachedFilePdf(it) }
        } catch ( e :Exception) {
           toastShort(getString(R.string.error_happened), this) } }

    @Throws(IOException::class)
    private fun prepareAttachedFilePdf(uri: Uri) {
        // A null file from FileUtil.from is reported as an unsupported extension.
        val realPath: File? = FileUtil.from(this@AddRequestActivity, uri)
        if (realPath != null) {
            // attachedFileType decides which slot receives the picked file; with any value other
            // than the two constants, including the initial 0, nothing is stored and no toast is
            // shown.
            when (attachedFileType) {
                ATTACHED_BOOKING_NUMBER_FILE -> {
                    // The file is stored first and cleared again when its extension is not pdf in
                    // any case, so a rejected file never stays attached. An accepted file sets the
                    // extension to "pdf", its base64 content, and the MIME type the content
                    // resolver reports for the URI.
                    attachBookingFilePDF = realPath
                    if (realPath.extension
                            .lowercase(Locale.getDefault()) == "pdf"
                    ) {
                        attachBookingFileExtension = "pdf"
                        attachBookingNumberFileBase64 =
                            convertFileToBase64(attachBookingFilePDF!!)
                        attachBookingFileType = this.contentResolver.getType(uri).toString()
                        viewBinding.tvAttackedBookingFileError.gone()
                        resetBookingFile(false)
                    } else {
                        attachBookingFilePDF = null
                        toastShort(getString(R.string.notsupportedExtension), this@AddRequestActivity)
                    }

                }
                // Same acceptance rule for the bill of lading slot, filling its own payload,
                // extension and MIME type and switching its view to the file label.
                ATTACHED_BILL_OF_LADING_FILE -> {
                    attachBillOfladingFilePDF = realPath
                    if (realPath.extension
                            .lowercase(Locale.getDefault()) == "pdf"
                    ) {
                        attachBillOfladingFileExtension = "pdf"
                        attachBillOfladingFileBase64 =
                            convertFileToBase64(attachBillOfladingFilePDF!!)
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

    /**
     * The storage code opens the chooser only when the first result is a grant; a denial does
     * nothing. Every other request code is passed to imagePicker's own handler.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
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
        // A new or edited entry is rejected when another entry already has the same truckDate;
        // the entry being edited is not compared with itself.
        if (numberOfTrucksList.filterIndexed { index, _ -> index != position }.any { it.truckDate == trackItem.truckDate }) {
            toastLong(getString(R.string.canNotDivideTruckInSameDate), this)
        } else {
            // Position -1 appends a new entry; any other position overwrites that entry's date and
            // count in place. Either way takenTrucksNumber is recomputed from scratch, so entries
            // of 2 and 3 trucks give 5.
            if (position == -1) {
                numberOfTrucksList.add(trackItem)
                numberOfTrucksAdapter.notifyDataSetChanged()

            } else {
                numberOfTrucksList[position].truckDate = trackItem.truckDate
                numberOfTrucksList[position].numberOfTrucks = trackItem.numberOfTrucks
                numberOfTrucksAdapter.notifyDataSetChanged()
            }
            takenTrucksNumber = 0
            numberOfTrucksList.forEach {
                takenTrucksNumber += it.numberOfTrucks
            }

        }


    }

    /**
     * Removes the entry and recomputes the assigned total, so freed trucks can be added again
     * through the add button.
     */
    override fun onDeleteTrackItem(position: Int) {
        numberOfTrucksList.removeAt(position)
        numberOfTrucksAdapter.notifyDataSetChanged()

        takenTrucksNumber = 0
        numberOfTrucksList.forEach {
            takenTrucksNumber += it.numberOfTrucks
        }
    }

    /**
     * Reads the current total from the truck-count field before opening the dialog on the existing
     * entry's position, so the dialog checks the edit against the latest total.
     */
    override fun onEditTrackItem(position: Int) {
        allAvailableTrucksNumber = viewBinding.etNumberOfTrucks.text.toString().toInt()
        addTruckDialog =
            AddTruckDialog(this, allAvailableTrucksNumber, this, numberOfTrucksList, position)
        addTruckDialog.show()
    }

    /**
     * The chooser closes before either path starts. Camera leads to the image method dialog,
     * storage leads to the permission check and the PDF picker, and any other value only closes
     * the chooser.
     */
    override fun setOnAttachedMethodSelected(attachedMethod: Int) {
        attachedFilesDialog.dismiss()
        when (attachedMethod) {
            CAMERA -> openCameraChooser()
            STORAGE -> checkStoragePermissions()
        }

    }

    // Validates the form, flags each missing field and, when all is set,
    // builds the request map and asks for the estimated cost.
    private fun checkDataToMakeRequest() {
        // Starts as ready and lets each failing check clear the flag, so every check runs and
        // every missing field is flagged in one pass. Each failure posts a scroll; the posts run
        // in order, so the last one posted is the last to run.
        readyToAddrequest = true
        dataRequest = null

        if (requestType == 2) {
            if (viewBinding.cbSpecialRequest.isChecked) {
                if (specialRequesttId == 0) {
                    readyToAddrequest = false
                    viewBinding.apply {
                        tvSpecialRequestError.visible()
                        scrollMainLayoutToView(tvSpecialRequestTypeTitle)
                    }

                } else if (viewBinding.tvTitleSpecialRequest.visibility == View.VISIBLE) {
                    if (viewBinding.etDescriptionTitleSpecialRequest.text.toString().trim() == "") {
                        readyToAddrequest = false
                        viewBinding.etDescriptionTitleSpecialRequest.error =
                            "${getString(R.string.enter)} ${viewBinding.tvTitleSpecialRequest.text.toString().trim()}"
                    }
                }
            }

            // The check fires only when both the base64 and the extension are still empty
            // strings, that is when no file has been attached. In edit mode the existing
            // attachment is kept, so no file is demanded.
            if (attachBookingNumberFileBase64 == "" && attachBookingFileExtension == "" && !editable) {
                readyToAddrequest = false
                viewBinding.apply {
                    tvAttackedBookingFileError.visible()
                    scrollMainLayoutToView(tvAttackedBookingFileTitle)
                }
            }
        }

        if (requestType == 1) {
            if (attachBillOfladingFileBase64 == "" && attachBillOfladingFileExtension == "" && !editable) {
                readyToAddrequest = false
                viewBinding.apply {
                    tvAttachedBillOfLadingFileError.visible()
                    scrollMainLayoutToView(tvBillOfLadingTitle)
                }
            }
        }

        if (loadingWeightId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvLoadingWeightError.visible()
                scrollMainLayoutToView(tvLoadingWeightTitle)
            }
        }

        if (locationOnMap == null) {
            readyToAddrequest = false
            viewBinding.apply {
                tvLocationOnMapError.visible()
                scrollMainLayoutToView(tvLocationOnMapTitle)
            }
        }
        if (requestType == 1) {
            if (viewBinding.etEmptiesLeftOff.text.toString().trim() == "") {
                readyToAddrequest = false
                viewBinding.etEmptiesLeftOff.error =
                    getString(R.string.enterEmptiesLeftOff)
                scrollMainLayoutToView(viewBinding.tvEmptiesLeftOffTitle)
            }
        }


        if (destinationId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvDestinationsError.visible()
                scrollMainLayoutToView(tvDestinationsTitle)
            }
        }

        if (requestType == 1) {
            if (viewBinding.tvArrivalDate.text.toString().trim() == "") {
                readyToAddrequest = false
                viewBinding.apply {
                    tvArrivalDateError.visible()
                    scrollMainLayoutToView(tvArrivalDateTitle)
                }
            }
        } else if (requestType == 2) {
            if (viewBinding.tvStuffingDate.text.toString().trim() == "") {
                readyToAddrequest = false
                viewBinding.apply {
                    tvStuffingDateError.visible()
                    scrollMainLayoutToView(tvStuffingDateTitle)
                }

            }
        }
        // With division on, the assigned entries must add up exactly to the typed total; for
        // example a total of 6 with entries of 2 and 3 sums to 5 and is refused. This check is
        // skipped when the field is empty, which the later empty-field check reports instead.
        if (viewBinding.cbDivideTracks.isChecked) {
            if (viewBinding.etNumberOfTrucks.text.toString().trim() != "") {
                var truckNumberSum = 0
                numberOfTrucksList.forEach {
                    truckNumberSum += it.numberOfTrucks
                }
                if (truckNumberSum != viewBinding.etNumberOfTrucks.text.toString().trim().toInt()) {
                    readyToAddrequest = false
                    viewBinding.etNumberOfTrucks.error = getString(R.string.trucksNumberExceeds)
                    scrollMainLayoutToView(viewBinding.etNumberOfTrucks)
                }
            }
        }

        if (trucksTypeId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvTrucksTypeError.visible()
                scrollMainLayoutToView(tvTrucksTypeError)
            }
        }

        if (droopOffPickUpId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvDropOffPickUpError.visible()
                scrollMainLayoutToView(tvDropOffPickUpTitle)

            }
        }

        if (gatewayPortId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvGatewayPortError.visible()
                scrollMainLayoutToView(tvGatewayPortTitle)
            }
        }

        if (viewBinding.tvRequestedDeliveryTime.text.toString().trim() == "") {
            readyToAddrequest = false

            viewBinding.apply {
                tvRequestedDeliveryTimeError.visible()
                scrollMainLayoutToView(tvRequestedDeliveryTimeTitle)
            }
        }

        if (viewBinding.tvRequestedDeliveryDate.text.toString().trim() == "") {
            readyToAddrequest = false
            viewBinding.apply {
                tvRequestedDeliveryDateError.visible()
                scrollMainLayoutToView(tvRequestedDeliveryDateTitle)
            }
        }

        if (viewBinding.etNumberOfTrucks.text.toString().trim() == "") {
            readyToAddrequest = false
            viewBinding.etNumberOfTrucks.error = getString(R.string.enterNumberOfTrucks)
            scrollMainLayoutToView(viewBinding.etNumberOfTrucks)
        }
        if (viewBinding.cbIsGensetNeeded.isChecked) {
            if (generatorLeftOffId == 0) {
                readyToAddrequest = false
                viewBinding.apply {
                    tvGeneratorLeftOffError.visible()
                    scrollMainLayoutToView(tvGeneratorLeftOffTitle)
                }
            }
            if (generatorLeftOnId == 0) {
                readyToAddrequest = false
                viewBinding.apply {
                    tvGeneratorLeftOnError.visible()
                    scrollMainLayoutToView(tvGeneratorLeftOnTitle)
                }
            }
            if (gensetVendorId == 0) {
                readyToAddrequest = false
                viewBinding.apply {
                    tvGensetVendorError.visible()
                    scrollMainLayoutToView(tvGensetVendorTitle)
                }
            }

        }

        // A chosen procedure makes its certificate number required; without a procedure only the
        // spinner error is shown.
        if (customProceduresId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvCustomProceduresError.visible()
                scrollMainLayoutToView(tvCustomProceduresTitle)
            }
        } else {
            if (viewBinding.etCustomProceduresNumber.text.toString().trim() == "") {
                readyToAddrequest = false
                viewBinding.etCustomProceduresNumber.error =
                    getString(R.string.enterCustomCertificateNo)
                scrollMainLayoutToView(viewBinding.tvCustomProceduresNumberTitle)
            }
        }

        if (shippingLineId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvShippingLineError.visible()
                scrollMainLayoutToView(tvShippingLineTitle)
            }
        }

        if (viewBinding.etQuantity.text.toString().trim() == "") {
            readyToAddrequest = false
            viewBinding.etQuantity.error = getString(R.string.enterQuantity)
            scrollMainLayoutToView(viewBinding.tvQuantityTitle)
        }

        if (containersTypeId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvContainerTypeError.visible()
                scrollMainLayoutToView(tvContainerTypeTitle)
            }
        }
        if (priceOwnerId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvOwnerPriceError.visible()
                scrollMainLayoutToView(tvOwnerPriceTitle)
            }
        }

        if (billingPartyId == 0) {
            readyToAddrequest = false
            viewBinding.apply {
                tvBillingPartyError.visible()
                scrollMainLayoutToView(tvBillingPartyTitle)
            }
        }

        if (requestType == 2) {
            if (viewBinding.etBookingNumber.text.toString().trim() == "") {
                readyToAddrequest = false
                viewBinding.etBookingNumber.error = getString(R.string.enterBookingNumber)
                scrollMainLayoutToView(viewBinding.tvBookingNumberTitle)
            }
        }

        if (requestType == 1) {
            if (viewBinding.etBillOfLading.text.toString().trim() == "") {
                readyToAddrequest = false
                viewBinding.etBillOfLading.error = getString(R.string.enterBillOfLanding)
                scrollMainLayoutToView(viewBinding.tvBillOfLadingTitle)
            }
        }

        // The keyboard is hidden whether or not validation passed, so the error labels and scroll
        // target are not covered.
        this@AddRequestActivity.hideKeyboard(viewBinding.root)


        if (readyToAddrequest) {
            // Keys depend on the type. Type 2 sends booking number, stuffing date, booking
            // attachment and special request fields, and type 1 sends bill of lading, arrival
            // date, empties and bill of lading attachment. In edit mode with nothing newly picked,
            // the attachment keys carry empty strings.
            dataRequest = HashMap()
            if (requestType == 2) {
                dataRequest!!["BookingNumber"] =
                    viewBinding.etBookingNumber.text.toString().trim()

                dataRequest!!["StuffingDate"] =
                    viewBinding.tvStuffingDate.text.toString().trim()

                dataRequest!!["BookingAttachment"] =
                    attachBookingNumberFileBase64
                dataRequest!!["BookingAttachmentExtension"] =
                    attachBookingFileExtension


                // The notes key is sent only while the description field is visible, that is, when
                // the chosen special request type has a title.
                if (viewBinding.cbSpecialRequest.isChecked) {
                    dataRequest!!["IsSpecialRequest"] = true
                    dataRequest!!["SpecialRequestType"] = specialRequesttId
                    if (viewBinding.etDescriptionTitleSpecialRequest.visibility == View.VISIBLE)
                        dataRequest!!["SpecialRequestNotes"] =
                            viewBinding.etDescriptionTitleSpecialRequest.text.toString().trim()

                } else dataRequest!!["IsSpecialRequest"] = false

            } else if (requestType == 1) {
                dataRequest!!["BillOfLanding"] = viewBinding.etBillOfLading.text.toString().trim()
                dataRequest!!["ArriveDate"] =
                    viewBinding.tvArrivalDate.text.toString().trim()

                dataRequest!!["EmptiesLeftOff"] =
                    viewBinding.etEmptiesLeftOff.text.toString().trim()
                dataRequest!!["BillOfLadingAttachment"] =
                    attachBillOfladingFileBase64
                dataRequest!!["BillOfLadingExtension"] =
                    attachBillOfladingFileExtension
            }

            getGlobalPreferences().userData?.let {
                dataRequest?.put("RequesterID", it.userID)
            }

            // These checks always pass here, because validation already required non-zero truck
            // type and price owner ids. So "PriceOwnerID" is always present for the Int cast
            // below, while "ShipperConsigneeID" may be absent.
            if (trucksTypeId != 0)
                dataRequest?.put("TruckType", trucksTypeId)

            dataRequest?.put("RequestType", requestType)
            dataRequest?.put("BillingPartyID", billingPartyId)


            if (priceOwnerId != 0)
                dataRequest?.put("PriceOwnerID", priceOwnerId)
            if (dependOnPriceOwnerId != 0)
                dataRequest?.put("ShipperConsigneeID", dependOnPriceOwnerId)

            dataRequest?.put("ContainerType", containersTypeId)
            // Quantity is sent as an Int and the truck count below as the raw trimmed text; the
            // cost call later reads quantity back from the map with an Int cast.
            dataRequest?.put(
                "Quantity",
                viewBinding.etQuantity.text.toString().trim().toInt()
            )

            if (viewBinding.cbIsGensetNeeded.isChecked) {
                dataRequest?.put("IsGensetNeeded", true)
                dataRequest?.put("GensetVendor", gensetVendorId)
                dataRequest?.put("GeneratorLeftOn", generatorLeftOnId)
                dataRequest?.put("GeneratorLeftOff", generatorLeftOffId)
            } else {
                dataRequest?.put("IsGensetNeeded", false)

            }

            dataRequest?.put(
                "NumberOfTrucks",
                viewBinding.etNumberOfTrucks.text.toString().trim()
            )

            dataRequest?.put(
                "RequestedDeliveryDate",
                viewBinding.tvRequestedDeliveryDate.text.toString().trim()
            )
            dataRequest?.put(
                "RequestedDeliveryTime",
                viewBinding.tvRequestedDeliveryTime.text.toString().trim()
            )

            dataRequest?.put("Gatewayport", gatewayPortId)

            // With division on, the shared list object itself is placed in the map under "Trucks".
            if (viewBinding.cbDivideTracks.isChecked) {
                dataRequest?.put("isTrucksDivided", true)
                dataRequest?.put("Trucks", numberOfTrucksList)
            } else {
                dataRequest?.put("isTrucksDivided", false)
            }

            dataRequest?.put("DestinationID", destinationId)
            dataRequest?.put("DropOff_PickUp", droopOffPickUpId)
            dataRequest?.put("ShippinLineID", shippingLineId)
            dataRequest?.put("CustomProceduresID", customProceduresId)
            dataRequest?.put(
                "CustomCertificateNo",
                viewBinding.etCustomProceduresNumber.text.toString().trim()
            )

            dataRequest?.put("LoadingWeightID", loadingWeightId)
            dataRequest?.put("Lang", getLangApiID())
            // Validation already required a location, so this key is always added on this path.
            locationOnMap?.let {
                dataRequest?.put("LocationOnMap", it)
            }
            if (viewBinding.etNotes.text.toString().trim() != "")
                dataRequest?.put(
                    "Notes",
                    viewBinding.etNotes.text.toString().trim()
                )

            // Only a cost estimate is requested here. The map stays in dataRequest until the reply
            // opens the cost dialog, and the request is only saved when the user accepts there.
            // Without stored user data nothing is requested.
            getGlobalPreferences().userData?.let {
               addRequestViewModel.getEstimatedCostForRequest(
                   it.userID,
                   requestType,
                   dataRequest?.get("ContainerType") as Int,
                   dataRequest?.get("Gatewayport") as Int,
                   dataRequest?.get("Quantity") as Int,
                   dataRequest?.get("Lang") as Int,
                   dataRequest?.get("PriceOwnerID") as Int,
                   dataRequest?.get("DestinationID") as Int,
                   )
            }

        }

    }

    /**
     * Called by the cost dialog with the map it was given. The accepted cost is added under
     * "EstimatedCost". An edit with a real id also gets "ID" and goes to editRequest; everything
     * else goes to addRequest. The reply returns as a RequestAddedResp to handelRequestAdded.
     */
    override fun onAcceptAddRequest(data: HashMap<String, Any>, estimatedCost: Float) {
        estimatedCostDialog?.dismiss()

        data["EstimatedCost"] = estimatedCost

        if (editable&&requestID!=0){

                data["ID"] = requestID
                println("hhhh ${Gson().toJson(data)}")
                addRequestViewModel.editRequest(data)

        }else{
            addRequestViewModel.addRequest(data)


        }
    }

    /**
     * The scroll is posted so that it runs after the pending layout pass, once newly shown error
     * labels have their size and the target's top position is current.
     */
    private fun scrollMainLayoutToView(view: View) {

        viewBinding.mainScrollView.post {
            viewBinding.mainScrollView.smoothScrollTo(0, view.top)
        }
    }

    /**
     * Leaves only the placeholder row, zeroes the chosen id, refreshes the spinner and hides its
     * error. It is called before a new price owner's list is fetched and when the form is reset.
     */
    private fun resetDependOnPriceOwnerItem(){
        dependOnPriceOwnerList.clear()
        dependOnPriceOwnerId = 0

        // Export requests (type 2) are priced by the shipper, others by the consignee
        val title= if (requestType==2)
            getString(R.string.shipper)
        else
            getString(R.string.consignee)

        dependOnPriceOwnerList.add(
            BaseLkpsModel(
                id = 0,
                recordStauts = 1,
                title=title,
                titleEN = "",
                requestType = 0
            )
        )

        dependOnPriceOwnerSpinnerAdapter.notifyDataSetChanged()

        viewBinding.tvDependOnOwnerPriceError.gone()


    }

    override fun setLoginTheme(): Boolean {
        return false
    }
}
