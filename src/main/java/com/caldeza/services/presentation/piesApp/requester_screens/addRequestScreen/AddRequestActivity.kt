package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.app.DatePickerDialog
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.ImagePicker
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.domain.models.pies.lkpsExportResponse.LkpsExportResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.SpinnerBaseLkpsAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel.AddRequestViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.GregorianCalendar

@AndroidEntryPoint
class AddRequestActivity : BaseActivity<ActivityAddRequestBinding>(),
    AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {

    private val addRequestViewModel: AddRequestViewModel by viewModels()

    private var requestedDeliveryDate = ""
    private var requestedDeliveryTime = ""
    private var stuffingDate = ""
    private var arrivalDate = ""
    /**
     * The booking and bill of lading attachments each keep their Base64 content, extension and
     * type together; an empty string means no file has been attached.
     */
    private var attachBookingNumberFileBase64 = ""
    private var attachBookingFileExtension = ""
    private var attachBookingFileType = ""
    private var attachBillOfladingFileBase64 = ""
    private var attachBillOfladingFileExtension = ""
    private var attachBillOfladingFileType = ""

    var locationOnMap: String? = null
    lateinit var stuffingCalendar: GregorianCalendar
    lateinit var arrivalCalendar: GregorianCalendar
    lateinit var addTruckDialog: AddTruckDialog
    var imagePicker: ImagePicker? = null

    private var dataRequest: HashMap<String, Any>? = null
    private var editedRequestDetails: RequestDetails? = null
    private var attachBillOfladingFilePDF: File? = null
    private var attachBookingFilePDF: File? = null
    private var attachBillOfladingImageUri: Uri? = null
    private var attachBookingImageUri: Uri? = null
    /**
     * Records which attachment slot, booking or bill of lading, the next picked file belongs to;
     * it is 0 until a slot has been chosen.
     */
    private var attachedFileType = 0
    private var attachedFilesDialog: AttachedFilesDialog? = null
    private var imageMethodsPickerDialog: PickImageMethodsDialog? = null
    private var estimatedCostDialog: EstimatedCostDialog? = null
    private var datePickerDialog: DatePickerDialog? = null
    private var zoomImageDialog: ZoomImageDialog? = null
    private var requestedDeliveryDateCalendar: GregorianCalendar? = null
    private var lkpsExportResp: LkpsExportResp? = null
    private var numberOfTrucksAdapter: NumberOfTrucksAdapter? = null
    private var numberOfTrucksList: ArrayList<TruckDetails>? = null
    private var mainRootSpinnerAdapter: SpinnerBaseLkpsAdapter? = null

    /**
     * Each selected lookup id starts at 0, meaning nothing has been chosen yet, and is paired with
     * the list and spinner adapter declared beneath it.
     */
    private var billingPartyId = 0
    private var billingPartyList: ArrayList<BaseLkpsModel>? = null
    private var billingPartySpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var containersTypeId = 0
    private var containerTypeList: ArrayList<BaseLkpsModel>? = null
    private var containerTypeSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var customProceduresId = 0
    private var customProceduresList: ArrayList<BaseLkpsModel>? = null
    private var customProceduresSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var dependOnPriceOwnerId = 0
    private var dependOnPriceOwnerList: ArrayList<BaseLkpsModel>? = null
    private var dependOnPriceOwnerSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var destinationId = 0
    private var destinationList: ArrayList<BaseLkpsModel>? = null
    private var destinationSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var droopOffPickUpId = 0
    private var droopOffPickUpList: ArrayList<BaseLkpsModel>? = null
    private var droopOffPickUpSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var gatewayPortId = 0
    private var gatewayPortList: ArrayList<BaseLkpsModel>? = null
    private var gatewayPortSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var generatorLeftOffId = 0
    private var generatorLeftOffList: ArrayList<BaseLkpsModel>? = null
    private var generatorLeftOffSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var generatorLeftOnId = 0
    private var generatorLeftOnList: ArrayList<BaseLkpsModel>? = null
    private var generatorLeftOnSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var gensetVendorId = 0
    private var gensetVendorList: ArrayList<BaseLkpsModel>? = null
    private var gensetVendorSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var loadingWeightId = 0
    private var loadingWeightList: ArrayList<BaseLkpsModel>? = null
    private var loadingWeightSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var priceOwnerId = 0
    private var priceOwnerList: ArrayList<BaseLkpsModel>? = null
    private var priceOwnerSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var shippingLineId = 0
    private var shippingLinesList: ArrayList<BaseLkpsModel>? = null
    private var specialRequesttId = 0
    private var specialRequestList: ArrayList<BaseLkpsModel>? = null
    private var specialRequestSpinnerAdapter: SpinnerBaseLkpsAdapter? = null
    private var trucksTypeId = 0
    private var trucksTypeList: ArrayList<BaseLkpsModel>? = null
    private var trucksTypeSpinnerAdapter: SpinnerBaseLkpsAdapter? = null

    private var requestType = 0
    private var requestID = 0
    private var readyToAddrequest = false
    private var addRequestDone = false
    private var editable = false
    private var setConsigneeFOrEditRequestFristTime = false
    /**
     * Tracks how many trucks are available in total against how many are already taken by the
     * truck list.
     */
    private var allAvailableTrucksNumber = 0
    private var takenTrucksNumber = 0

    lateinit var viewBinding: ActivityAddRequestBinding

    /**
     * Request codes for the storage permission prompt and the file chooser result; they must stay
     * distinct so each result is routed to the right handler.
     */
    private val REQUEST_CHECK_PERMISSION_READ_STORAGE = 1000
    private val FILE_SELECTED_FILE_REQUEST = 2000


    /**
     * Stores the inflated binding in viewBinding and returns its root, so viewBinding can be used
     * as soon as the view is set.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityAddRequestBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * Reads the launch extras before anything else, since the title, the button text and the
     * lookup request below all depend on them. A missing extra falls back to 0 or false, so a
     * plain launch opens a new request of type 0 with id 0.
     */
    override fun initialization() {
        requestType = intent.getIntExtra("RequestType", 0)
        requestID = intent.getIntExtra("REQUEST_ID_KEY", 0)
        editable = intent.getBooleanExtra("editable", false)
        // Edit mode only changes the title and submit label here; the screen is otherwise built
        // the same way for new and edited requests.
        if (editable) {
            viewBinding.tvTile.text = getString(R.string.editRequest)
            viewBinding.btnSubmit.text = getString(R.string.edit)
        }

        // Created before the setup calls so that click listeners wired in
        // setupClickActionsListeners can show it without a null check on first use.
        attachedFilesDialog = AttachedFilesDialog(this, this)

        setupSomeViews()
        setupClickActionsListeners()
        // Observers are attached before getExportLkps is called, so the lookup response is not
        // emitted before anything is listening for it.
        setupViewModelObserver()

        val userData = globalPreferences.getUserData()
        // With no stored user the lookups are never requested, so every spinner list stays null
        // and the screen shows no options.
        if (userData != null) {
            // Lookups are fetched per request type and per language id, so changing either one
            // means fetching again rather than reusing cached lists.
            addRequestViewModel.getExportLkps(
                userData.userID,
                requestType, getLangApiID()
            )
        }
    }

}
