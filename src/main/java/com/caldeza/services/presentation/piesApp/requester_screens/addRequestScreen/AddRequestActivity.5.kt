package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.TimePicker
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.model.LatLng
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.showLocalUploadedFile
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.cosigneeShippers.ConsigneeShippersResp
import com.caldeza.services.domain.models.pies.estimatedCostResponse.EstimatedCostResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.LkpsExportResp
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import com.caldeza.services.domain.models.pies.requestAddedResponse.RequestAddedResp
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetailsResp
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import com.caldeza.services.presentation.piesApp.requester_screens.locationMapActivity.LocationMapActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

@AndroidEntryPoint
class AddRequestActivity : BaseLocationActivity(),
    AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {
    private lateinit var viewBinding: ActivityAddRequestBinding

    private var zoomImageDialog: ZoomImageDialog?=null
    /**
     * Selects which slot the next chosen attachment fills: 1 is the booking slot, 2 the bill of
     * lading slot. It starts at 2.
     */
    private var attachedFileType: Int = 2    //1 booking    2 bill Of lading
    private var attachBookingImageUri: Uri? = null
    private var attachBillOfladingImageUri: Uri? = null
    private var attachBookingFilePDF: File? = null
    private var attachBillOfladingFilePDF: File? = null
    /**
     * An empty string means no local file type has been recorded for the booking slot. The
     * open-file handlers test for it.
     */
    private var attachBookingFileType: String = ""
    private var attachBillOfladingFileType: String = ""

    private lateinit var attachedFilesDialog: AttachedFilesDialog
    private lateinit var numberOfTrucksList: ArrayList<TruckDetails>
    private lateinit var numberOfTrucksAdapter: NumberOfTrucksAdapter
    lateinit var addTruckDialog: AddTruckDialog
    /**
     * Total trucks entered in etNumberOfTrucks. It is re-read each time the add-truck button is
     * pressed.
     */
    private var allAvailableTrucksNumber = 0
    /**
     * Trucks already assigned in divided entries. It is reset to 0 when dividing is switched off.
     */
    private var takenTrucksNumber = 0
    /**
     * When true, the screen shows an existing request, and the server attachments in
     * editedRequestDetails are shown until the user picks a local replacement.
     */
    private var editable=false
    private var editedRequestDetails:RequestDetails?=null

    /**
     * Routes each view-model result to its handler by runtime type; any other result type is
     * silently ignored.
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


    /**
     * The click and toggle handlers take the activity as an explicit parameter, so they reach its
     * state only through that reference.
     */
    companion object {
        private fun onBackClick(activity: AddRequestActivity, it:View?)= activity.onBackPressed()
        /**
         * The attached-file type must be set before the dialog is shown, because the selection
         * callback reads it to know which slot to fill.
         */
        private fun onAttachTypeOneClick(activity: AddRequestActivity, it: View?) {
            activity.attachedFileType = 1
            activity.attachedFilesDialog.show()
        }
        private fun onAttachTypeTwoClick(activity: AddRequestActivity, it: View?) {
            activity.attachedFileType = 2
            activity.attachedFilesDialog.show()
        }

        /**
         * In edit mode with no newly picked image, the stored server attachment is zoomed.
         * Otherwise only a locally picked Uri is shown, and nothing happens if none exists.
         */
        private fun onBookingImageClick(activity: AddRequestActivity, it: View?) {
            if (activity.editable&&activity.attachBookingImageUri==null){
                activity.editedRequestDetails?.bookingAttachment?.let {
                    activity.zoomImageDialog=ZoomImageDialog(activity,null,it)
                    activity.zoomImageDialog?.show()
                }
            }else{
                activity.attachBookingImageUri?.let {
                    // An empty string is passed for the remote path because a local Uri is
                    // supplied instead.
                    activity.zoomImageDialog=ZoomImageDialog(activity,it,"")
                    activity.zoomImageDialog?.show()
                }
            }

        }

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

        private fun onBookingFileOpenClick(activity: AddRequestActivity, it: View?) {
            // The server copy is opened only when neither a local file nor a local file type is
            // set. Picking either one switches to the local branch.
            if (activity.editable&&activity.attachBookingFilePDF==null&&activity.attachBookingFileType==""){
                activity.editedRequestDetails?.bookingAttachment?.let {
                    showUploadedFile(it,activity)
                }
            }else{
                activity.attachBookingFilePDF?.let {
                    // A local file with no recorded type is not opened, because
                    // showLocalUploadedFile needs the type to launch a viewer.
                    if (activity.attachBookingFileType==""){
                        return
                    }
                    // The package name is passed alongside the file type for use when opening the
                    // local file.
                    showLocalUploadedFile(it,activity.attachBookingFileType,activity.applicationContext.packageName,activity)
                }
            }

        }

        private fun onBillOfLadingFileOpenClick(activity: AddRequestActivity, it: View?) {
            // Same rule as for the booking file: the stored server attachment is used only in edit
            // mode and while no local file or type exists.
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

        private fun onDeliveryTimeSet(
            calendar: Calendar,
            activity: AddRequestActivity,
            view: TimePicker?,
            hourOfDay: Int,
            minute: Int
        ) {
            // Only the hour and minute change; the date parts of the passed calendar are kept. For
            // example, 9 and 5 are displayed as "09:05".
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, hourOfDay)
                set(Calendar.MINUTE, minute)
            }
            activity.viewBinding.tvRequestedDeliveryTime.text=
                SimpleDateFormat("HH:mm").format(calendar.time)
            // A time is now set, so the "required" error is hidden.
            gone(activity.viewBinding.tvRequestedDeliveryTimeError)
        }

        /**
         * Unchecking resets the type spinner to index 0 and clears the description. This way,
         * hidden special-request data is not left in the form.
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
         * Turning genset off resets all three genset spinners to their first entry, so stale
         * choices are not kept while hidden.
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
         * Switching division off discards every divided truck entry and frees all taken trucks, so
         * the adapter must be notified of the cleared list.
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
         * A blank field shows an inline error. Input that is not blank but not an integer makes
         * toInt throw.
         */
        private fun onNumberOfTrucksClick(activity: AddRequestActivity, it: View?) {
            val etText = activity.viewBinding.etNumberOfTrucks.text.toString()
            if (etText.trim() == "") {
                activity.viewBinding.etNumberOfTrucks.error = activity.getString(R.string.enterNumberOfTrucks)
            } else {
                activity.allAvailableTrucksNumber = activity.viewBinding.etNumberOfTrucks.text.toString().toInt()
                // A new truck entry is allowed only while some trucks remain unassigned. For
                // example, with 5 available and 5 taken, a toast is shown instead.
                if (activity.takenTrucksNumber < activity.allAvailableTrucksNumber) {
                    // The final argument -1 is passed when opening the dialog for a new entry
                    // rather than for an existing one.
                    activity.addTruckDialog = AddTruckDialog(activity, activity.allAvailableTrucksNumber, activity, activity.numberOfTrucksList,-1)
                    activity.addTruckDialog.show()
                } else {
                    toastShort(activity.getString(R.string.allTruckTaken), activity)
                }
            }

        }

        /**
         * The map screen returns the chosen point as a LatLng extra. A missing result or extra
         * leaves the current address unchanged.
         */
        private fun onLocationClick(activity: AddRequestActivity, it: View?) {
            val intent= Intent(activity,LocationMapActivity::class.java)
            activity.activityLauncher.launch(intent) { result ->
                result?.data?.let {
                    val latLng=it.getParcelableExtra<LatLng>(LATLNG)
                    latLng?.let {
                        // The progress bar is hidden on both success and failure, so it never
                        // stays visible after the lookup ends.
                        visible(activity.viewBinding.progressBar)
                        getAddressFromLatLngAfterSelectGoogleMapsLocation(activity,latLng,object : OnAddressResult {
                            override fun onResultSuccess(address: String) {
                                activity.viewBinding.locationLink.text = address
                                gone(activity.viewBinding.progressBar)
                            }

                            override fun onResultFailure() {
                                gone(activity.viewBinding.progressBar)
                            }
                        })
                    }
                }
            }
        }

        private fun onSubmitClick(activity: AddRequestActivity, it: View?) =activity.checkDataToMakeRequest()
    }

}
