/*
 * Lets a driver report availability, current location, shipping line and optional container
 * details, then sends them as one status update. Setup fills four spinners whose index 0 is a
 * title row, so a stored value of 0 means "nothing chosen". A refresh requests lookup data, and
 * the shipping line and container type spinners are refilled from it. A single view-model LiveData
 * delivers both the lookup response and the update response, and the observer routes each by its
 * runtime type. Save validates every field before building the request map.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates

import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.caldeza.services.R
import com.caldeza.services.core.BaseFragment
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.getAcceptedDate
import com.caldeza.services.data.utlits.loadGlideImageForUser
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.FragmentChangeDriverStatesBinding
import com.caldeza.services.domain.models.pies.driverUpdateStatus.DriverUpdateStatusResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.domain.models.pies.lkpsExportResponse.LkpsExportResp
import com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.viewModel.ChangeDriverStatuesViewModel
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.SpinnerBaseLkpsAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.SpinnerStandardAdapter
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

@AndroidEntryPoint
class ChangeDriverStatesFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var viewBinding: FragmentChangeDriverStatesBinding
    private val changeDriverStatuesViewModel: ChangeDriverStatuesViewModel by viewModels()

    /**
     * Holds the last lookup response passed to setLkpsData; in this class it is only assigned,
     * never read.
     */
    private var lkpsExportResp: LkpsExportResp? = null

    //Driver status spinner...
    private var driverAvailabilityStatus=0
    private lateinit var driverStatusList:ArrayList<String>
    private lateinit var spinnerStandardAdapter: SpinnerStandardAdapter

    //Shipping Line spinner...
    private var shippingLineId=0
    private lateinit var shippingLineList :ArrayList<BaseLkpsModel>
    private lateinit var shippingLineSpinnerAdapter: SpinnerBaseLkpsAdapter

    //Container & type & status & date spinner...
    private var containersTypeId=0
    private var containerStatus=0
    private lateinit var containerTypeList :ArrayList<BaseLkpsModel>
    private lateinit var containerTypeSpinnerAdapter: SpinnerBaseLkpsAdapter
    private lateinit var containerStatusList :ArrayList<String>
    private lateinit var spinnerContainerStatusAdapter: SpinnerStandardAdapter
    /**
     * Created again on every tap of the allowed-period field, so it must not be read before
     * getAllowedPeriodDate has run once.
     */
    lateinit var allowedPeriodCalendar: GregorianCalendar
    /**
     * Set only by the date picker callback; the request reads the text view instead of this field.
     */
    private var allowedPeriodDate: String = ""
    private lateinit var datePickerDialog: DatePickerDialog

    //Some Check...
    private var readyToUpdate:Boolean=true

    /***********************************************************************************/
    override fun setViewBinding(container: ViewGroup?): View {
        viewBinding = FragmentChangeDriverStatesBinding.inflate(layoutInflater)
        return viewBinding.root
    }
    /***********************************************************************************/
    override fun initialization(view: View) {
        // Spinners and listeners must exist before the observer can deliver lookup data into their
        // lists, so setup comes first and the initial load (onRefresh) comes last.
        setUpSomeViews()
        setupViewModelObserver()
        setClickListeners()
        onRefresh()
    }
    /***********************************************************************************/
    private fun setUpSomeViews(){
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // The container section starts hidden and is shown only while cbHaveContainers is checked.
        gone(viewBinding.lContainerDataView)
        hideErrorMessages()
        setUpDriverStatusSpinner()
        setUpContainerStatusSpinner()
        setUpShippingLineSpinner()
        setUpContainerTypeSpinner()
        // The avatar loads only when stored user data has a profile image; otherwise the view is
        // left as it is.
        globalPreferences.getUserData()?.profileImage?.let {
            loadGlideImageForUser(requireActivity(), viewBinding.ivUserImage, it)
        }
    }
    /***********************************************************************************/
    private fun hideErrorMessages(){
        gone(viewBinding.tvStatuesError)
        gone(viewBinding.tvShippingLineError)
        gone(viewBinding.tvContainerTypeError)
        gone(viewBinding.tvContainerStatuesError)
        gone(viewBinding.tvAllowedPeriodError)
    }
    /**************************************SetUp Driver Status Spinner**********************************/
    private fun setUpDriverStatusSpinner(){
        //Strings...
        driverStatusList= arrayListOf()
        driverStatusList.add(getString(R.string.statusTitle))
        driverStatusList.add(getString(R.string.available))
        driverStatusList.add(getString(R.string.notAvailable))

        //Adapter...
        spinnerStandardAdapter = SpinnerStandardAdapter(requireActivity(), driverStatusList)
        viewBinding.spinnerDriverStatus.adapter = spinnerStandardAdapter
        viewBinding.spinnerDriverStatus.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?, position: Int, id: Long,
                ) {
                    // Only positions 1 and 2 assign a value, so selecting the title row at 0 does
                    // not write to driverAvailabilityStatus.
                    when (position) {
                        1 -> {
                            driverAvailabilityStatus = 1
                        }
                        2 -> {
                            driverAvailabilityStatus = 2
                        }
                    }
                    // Any selection event, including the initial one for the title row, hides the
                    // status error.
                    gone(viewBinding.tvStatuesError)
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
    }
    /***********************************************************************************************/
    /******************************SetUp Container Status Spinner***********************************/
    private fun setUpContainerStatusSpinner() {
        //Strings...
        containerStatusList =  arrayListOf()
        containerStatusList.add(getString(R.string.containerStatus))
        containerStatusList.add(getString(R.string.empty))
        containerStatusList.add(getString(R.string.notEmpty))
        //Adapter...
        spinnerContainerStatusAdapter = SpinnerStandardAdapter(requireActivity(), containerStatusList)
        viewBinding.spinnerContainerStatus.adapter = spinnerContainerStatusAdapter
        viewBinding.spinnerContainerStatus.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Same mapping as the driver status spinner: 1 is the "empty" row and 2 the
                    // "notEmpty" row.
                    when (position) {
                        1 -> {
                            containerStatus = 1
                        }
                        2 -> {
                            containerStatus = 2
                        }
                    }
                    gone(viewBinding.tvContainerStatuesError)
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
    }
    /***********************************************************************************************/
    /******************************SetUp Shipping Line Spinner**************************************/
    private fun setUpShippingLineSpinner() {

        shippingLineList = ArrayList()
        // The title row sits at index 0 so that a spinner position is also the index into
        // shippingLineList for the real entries that setLkpsData appends.
        shippingLineList.add( BaseLkpsModel( 0, 1, getString(R.string.shippingLine),"",0))

        shippingLineSpinnerAdapter = SpinnerBaseLkpsAdapter( requireActivity(), shippingLineList )
        viewBinding.spinnerShippingLine.adapter = shippingLineSpinnerAdapter
        viewBinding.spinnerShippingLine.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected( adapterView: AdapterView<*>?, view: View?, position: Int, id: Long  ) {
                    // Position 0 is the title row and resets the id to 0, which validation treats
                    // as unselected. Other positions read the id of the entry at the same index.
                    if (position != 0){
                        shippingLineId=shippingLineList[position].id
                        gone(viewBinding.tvShippingLineError)
                    }else {
                        shippingLineId=0
                    }
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
    }
    /***********************************************************************************/
    /********************************SetUp Container Type Spinner***********************************/
    private fun setUpContainerTypeSpinner() {

        containerTypeList = ArrayList()
        // Title row for the container type spinner, which keeps the same index rules as the
        // shipping line list.
        containerTypeList.add( BaseLkpsModel( 0, 1,  getString(R.string.containerType), "", 0) )

        containerTypeSpinnerAdapter = SpinnerBaseLkpsAdapter(requireActivity(), containerTypeList)
        viewBinding.spinnerContainerType.adapter = containerTypeSpinnerAdapter
        viewBinding.spinnerContainerType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected( adapterView: AdapterView<*>?,view: View?, position: Int, id: Long ) {
                    if (position != 0){
                        containersTypeId=containerTypeList[position].id
                        gone(viewBinding.tvContainerTypeError)
                    }else {
                        containersTypeId=0
                    }
                }
                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
    }
    /***************************************************************************************/
    private fun setupViewModelObserver() {
        // Statuses are handled as 0 loading, 1 success and 2 error. The loading dialog is
        // dismissed on both 1 and 2.
        changeDriverStatuesViewModel.changeDriverStatuesMainObserver.observe(this) { result ->
            result?.let {
                // 0 = loading, 1 = success, 2 = error
                when (it.status) {
                    0 -> loadingDialog.show()
                    1 -> {
                        loadingDialog.dismiss()
                        result.data?.let { data -> handelChangeStatusViewModelResponse(data) }
                    }
                    2 -> {
                        loadingDialog.dismiss()
                        // requestCode 0 shows the message returned by the call. -9 shows the
                        // not-authorized text and signs the user out. Any other code shows the
                        // network-check text.
                        if (result.requestCode==0){
                            toastShort(result.message.toString(),requireActivity())
                            return@let
                        }else if (result.requestCode==-9){
                            toastShort(getString(R.string.notAuthorizedMessage), requireActivity())
                            signOut()
                            return@let
                        }else{
                            toastShort(getString(R.string.network_check_connection),requireActivity())
                        }
                    }
                }
            }
        }
    }
    /***********************************************************************************/
    private fun handelChangeStatusViewModelResponse(apiResult: Any) {
        // Responses of any other type are ignored.
        when (apiResult) {
            is LkpsExportResp -> {
                setLkpsData(apiResult)
            }
            is DriverUpdateStatusResp -> {
                setUpDriverUpdateStatus(apiResult)
            }
        }
    }

    /***********************************************************************************/
    private fun setUpDriverUpdateStatus(driverUpdateStatusResp: DriverUpdateStatusResp) {
        // The same toast is shown whether or not the update succeeded, so the message carries the
        // result.
        toastShort(driverUpdateStatusResp.message, requireActivity())
    }
    /*************************************LKps Data********************************/

    private fun setLkpsData(lkpsResult: LkpsExportResp) {
        lkpsExportResp = lkpsResult
        // Only status 1 rebuilds the lists; any other status shows the response message and leaves
        // the current spinner contents unchanged.
        if (lkpsResult.status ==1) {
            //Shipping Line...

            shippingLineList.clear()
            shippingLineList.add( BaseLkpsModel( 0, 1, getString(R.string.shippingLine), "", 0) )
            // A null shippingLines leaves only the title row, so no real shipping line can be
            // chosen and save cannot pass validation.
            lkpsResult.lkps.shippingLines?.let { shippingLineList.addAll(it) }
            // Redraws the spinner after its list changes. The stored shippingLineId is not reset
            // here.
            shippingLineSpinnerAdapter.notifyDataSetChanged()

            //containersTypes...

            containerTypeList.clear()
            containerTypeList.add( BaseLkpsModel( 0, 1, getString(R.string.containerType), "", 0) )
            // A null containersTypes likewise leaves only the title row.
            lkpsResult.lkps.containersTypes?.let { containerTypeList.addAll(it) }
            containerTypeSpinnerAdapter.notifyDataSetChanged()

        } else toastShort( lkpsResult.message, requireActivity())
    }
    /***********************************************************************************/
    private fun setClickListeners() {
        viewBinding.tvAllowedPeriod.setOnClickListener { getAllowedPeriodDate() }
        viewBinding.btnSvae.setOnClickListener { checkDataToUpdateStatus() }

        // Unchecking the box only hides the container fields; their stored values remain but are
        // neither validated nor sent while it is unchecked.
        viewBinding.cbHaveContainers.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) visible(viewBinding.lContainerDataView)
            else gone(viewBinding.lContainerDataView)
        }
    }
    /********************************allowedPeriodDate*********************************/
    private fun getAllowedPeriodDate() {
        // The dialog's starting year, month and day come from the current time in UTC, so near
        // midnight this can differ from the device's local date.
        allowedPeriodCalendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        // DatePickerDialog gives a 0-based month, the same as Calendar.MONTH. For example, picking
        // 5 March 2025 arrives as (2025, 2, 5) and formats as "2025-03-05".
        datePickerDialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            allowedPeriodCalendar.set(Calendar.YEAR, year)
            allowedPeriodCalendar.set(Calendar.MONTH, month)
            allowedPeriodCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            // Formatting in the calendar's own UTC zone keeps the chosen day from shifting when
            // the device is in another zone.
            format.timeZone = allowedPeriodCalendar.timeZone
            try {
                allowedPeriodDate =
                    format.format(format.parse(format.format(allowedPeriodCalendar.time)))
                viewBinding.tvAllowedPeriod.text = allowedPeriodDate
                gone(viewBinding.tvAllowedPeriodError)
            } catch (e: ParseException) {
            }
        },
            allowedPeriodCalendar.get(Calendar.YEAR),
            allowedPeriodCalendar.get(Calendar.MONTH),
            allowedPeriodCalendar.get(Calendar.DAY_OF_MONTH)
        )
        // Earlier dates cannot be picked; the lower bound is whatever getAcceptedDate() returns.
        datePickerDialog.datePicker.minDate = getAcceptedDate().time
        datePickerDialog.show()
    }
    /********************************Swipe To Refresh*********************************/
    override fun onRefresh() {
        // The swipe spinner is stopped at once, and progress is then shown through the loading
        // dialog driven by the observer.
        viewBinding.swipeToRefresh.isRefreshing=false
        hideErrorMessages()
        // With no stored user data, nothing is requested and the lists stay as they are.
        globalPreferences.getUserData()?.let { changeDriverStatuesViewModel.getExportLkps(it.userID, 2,langApiID) }
    }
    /***********************************************************************************/
    //Check Data To Update Status
    private fun checkDataToUpdateStatus(){
        // Every check runs without returning early, so all missing fields show their errors
        // together.
        readyToUpdate=true

        if (driverAvailabilityStatus==0){
            visible(viewBinding.tvStatuesError)
            readyToUpdate=false
        }
        // A location made only of spaces counts as empty. Its error appears on the EditText
        // itself, not in a separate label.
        if (viewBinding.etCurrentLocation.text.toString().trim()==""){
            viewBinding.etCurrentLocation.error=getString(R.string.enterCurrentLocation)
            readyToUpdate=false
        }
        if (shippingLineId==0){
            visible(viewBinding.tvShippingLineError)
            readyToUpdate=false
        }
        // The three container checks apply only while the checkbox is checked.
        if (viewBinding.cbHaveContainers.isChecked){
            if (containersTypeId==0) {
                visible(viewBinding.tvContainerTypeError)
                readyToUpdate=false
            }
            if (containerStatus==0) {
                readyToUpdate=false
                visible(viewBinding.tvContainerStatuesError)
            }
            // The date is checked through the text view's contents, which only the picker callback
            // fills.
            if (viewBinding.tvAllowedPeriod.text.toString().trim()=="") {
                readyToUpdate=false
                visible(viewBinding.tvAllowedPeriodError)
            }
        }
        if (readyToUpdate){

            // Keys are added only after every check has passed. When user data is missing,
            // DriverID is left out of the map.
            val paramObj = HashMap<String, Any>()
            globalPreferences.getUserData()?.let { paramObj["DriverID"] = it.userID }
            paramObj["Lang"] = langApiID
            paramObj["DriverStatus"] = driverAvailabilityStatus
            paramObj["CurrentLocation"] = viewBinding.etCurrentLocation.text.toString().trim()
            paramObj["ShippingLineID"] = shippingLineId
            // Example with the box unchecked, "Available" chosen, location " Gate 4 " and shipping
            // line id 7: the map holds DriverID, Lang, DriverStatus=1, CurrentLocation="Gate 4",
            // ShippingLineID=7 and HaveContainers=false, with no container keys.
            paramObj["HaveContainers"] = viewBinding.cbHaveContainers.isChecked
            // ContainerType, ContainerStatus and EndDate are sent only when HaveContainers is
            // true.
            if (viewBinding.cbHaveContainers.isChecked){
                paramObj["ContainerType"] = containersTypeId
                paramObj["ContainerStatus"] = containerStatus
                paramObj["EndDate"] = viewBinding.tvAllowedPeriod.text.toString().trim()
            }
            // The reply comes back through changeDriverStatuesMainObserver as a
            // DriverUpdateStatusResp.
            changeDriverStatuesViewModel.updateDriverStatus(paramObj)

        }
    }
}
