package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.app.TimePickerDialog
import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastLong
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar

@AndroidEntryPoint
class AddRequestActivity : BaseActivity<AddRequestViewModel>(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {

    lateinit var viewBinding: ActivityAddRequestBinding
    private var attachBookingNumberFileBase64: String? = null
    private var attachBookingFileExtension: String? = null

    var locationOnMap: String? = null

    private fun resetView() {
        hideErrorMessage()
        viewBinding.etBookingNumber.setText(null)
        viewBinding.etBookingNumber.error = null
        // Position 0 is taken as the default entry for every spinner on this screen.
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
        // Fields that depend on the price-owner choice are reset after its spinner returns to
        // position 0.
        resetDependOnPriceOwnerItem()
        gone(viewBinding.tvAttackedBookingFile)
        visible(viewBinding.ivAttachBookingPlaceHolder)
        viewBinding.ivAttachBookingPlaceHolder.setImageResource(R.drawable.attach_image_place_holder)
        // Blank strings, not null, mark "no booking attachment" after a reset, so checks on these
        // fields must treat empty the same as absent.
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
        // Clearing this makes the map container refuse to open until a delivery address sets it
        // again.
        locationOnMap = null
    }

    private fun setupViewModelObserver() {
        getAddRequestViewModel().getAddRequestMainObserver().observe(this) { data ->
            when (data?.status) {
                // Status 0 marks a request in flight, so the loading dialog stays up until a
                // success or failure status arrives.
                0 -> getLoadingDialog().show()
                1 -> {
                    getLoadingDialog().dismiss()
                    // A success with a null payload only dismisses the dialog; nothing is handed
                    // to the response handler.
                    if (data.data!=null) handelExportViewModelResponse(data.data!!)
                }
                2 -> {
                    getLoadingDialog().dismiss()
                    // Status 2 is the failure branch; requestCode 0 means the payload carries its
                    // own message, -9 means the session is no longer authorized, and any other
                    // code is treated as a connectivity problem.
                    if (data.requestCode == 0) {
                        toastShort(data.message.toString(), this@AddRequestActivity)
                    } else if (data.requestCode == -9) {
                        toastShort(getString(R.string.notAuthorizedMessage), this@AddRequestActivity)
                        // Signing out follows the toast so the message is queued before the screen
                        // is torn down.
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
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.tvRequestedDeliveryDate.setOnClickListener { getRequestedDeliveryDate() }
        viewBinding.tvRequestedDeliveryTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            // The picker opens at the current hour and minute in 24-hour mode; the chosen time is
            // written to the field through updateTime with the 24-hour flag set.
            val timePickerDialog = TimePickerDialog(this, { _, selectedHour, selectedMinute ->
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour)
                calendar.set(Calendar.MINUTE, selectedMinute)
                viewBinding.tvRequestedDeliveryTime.setText(updateTime(true, selectedHour, selectedMinute))
            }, hour, minute, true)
            timePickerDialog.show()
        }
        viewBinding.tvStuffingDate.setOnClickListener {
            showDatePicker(viewBinding.tvStuffingDate, viewBinding.tvStuffingDate)
        }


        viewBinding.btnAttachBooking.setOnClickListener {
            // The string tag tells the dialog which attachment slot the result is for; "BOOKING"
            // here and "BillOfLading" below must match what the selection callback compares
            // against.
            AttachedFilesDialog(this).show(
                "BOOKING", this
            )
        }
        viewBinding.btnAttachedBillOfLading.setOnClickListener {
            AttachedFilesDialog(this).show(
                "BillOfLading", this
            )
        }
        viewBinding.tvArrivalDate.setOnClickListener {
            showDatePicker(viewBinding.tvArrivalDate, viewBinding.tvArrivalDate)
        }
        viewBinding.ivAttachBookingPlaceHolder.setOnClickListener {
            AttachedFilesDialog(this).show(
                "BOOKING", this
            )
        }
        viewBinding.ivAttachedBillOfLadingPlaceHolder.setOnClickListener {
            AttachedFilesDialog(this).show(
                "BillOfLading", this
            )
        }
        // Several views open the same booking dialog so a tap on the button, placeholder or
        // container behaves the same way.
        viewBinding.containerAttachBooking.setOnClickListener {
            AttachedFilesDialog(this).show(
                "BOOKING", this
            )
        }
        viewBinding.tvAttachedBillOfLadingFile.setOnClickListener {
            AttachedFilesDialog(this).show(
                "BillOfLading", this
            )
        }
        viewBinding.ivAddDivideTrack.setOnClickListener {
            AddTruckDialog(this).show(this, true)
        }
        viewBinding.btnCancel.setOnClickListener { onBackPressed() }
        viewBinding.btnSubmit.setOnClickListener { validateData() }
        viewBinding.cbSpecialRequest.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> visible(viewBinding.tvSpecialRequestFieldRequired)
                else -> gone(viewBinding.tvSpecialRequestFieldRequired)
            }
        }
        viewBinding.cbIsGensetNeeded.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> visible(viewBinding.tvIsGensetNeeded)
                else -> gone(viewBinding.tvIsGensetNeeded)
            }
        }
        viewBinding.cbDivideTracks.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> {
                    visible(viewBinding.tvDivideTracks)
                    visible(viewBinding.llNumbersOfTruckInsteadOfNumberOfTrucks)
                    // Turning on divided trucks starts the count at one and mirrors it into the
                    // truck-count field, so the field never stays blank while the per-truck list
                    // is shown.
                    viewBinding.divideTracksNumber = 1
                    viewBinding.etNumberOfTrucks.setText("${viewBinding.divideTracksNumber}")
                    gone(viewBinding.containerTrucksDetails)
                }
                else -> {
                    gone(viewBinding.tvDivideTracks)
                    visible(viewBinding.containerTrucksDetails)
                    // Turning it off clears the mirrored count so the user enters the total again
                    // in the single field.
                    viewBinding.etNumberOfTrucks.setText(null)
                    gone(viewBinding.llNumbersOfTruckInsteadOfNumberOfTrucks)
                }
            }
        }
        viewBinding.containerLocationOnMap.setOnClickListener {
            // The map screen is only opened once a delivery address exists; a null or empty value
            // shows a toast and stops here.
            if (locationOnMap.isNullOrEmpty()) {
                toastLong(getString(R.string.pleaseEnterReceivedDeliveryAddress), this)
                return@setOnClickListener
            }
            val intent = Intent(
                this, LocationMapActivity::class.java
            ).apply {
                putExtra(SOURCE_ARGUMENT_KEY, SOURCE_ADD_REQUEST_ACTIVITY)
                // The default coordinates are passed as 0.0 rather than derived from the entered
                // address.
                putExtra(DEFAULT_LAT_KEY, 0.0)
                putExtra(DEFAULT_LNG_KEY, 0.0)
            }
            startActivity(intent)
        }
    }
}
