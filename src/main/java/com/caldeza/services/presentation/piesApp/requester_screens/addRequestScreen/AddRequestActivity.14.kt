package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import android.view.View
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.R
import com.caldeza.services.data.utlits.hideKeyboard
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.viewModel.AddRequestViewModel

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddRequestActivity :
    BaseActivity<AddRequestViewModel>(),
    AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem,
    AddTruckDialog.SetOnAddTruck, SwipeRefreshLayout.OnRefreshListener,
    PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {
    // viewBinding lateinit
    lateinit var viewBinding: ActivityAddRequestBinding
    private val addRequestViewModel: AddRequestViewModel by viewModels()
    private var requestType = 0
    private var trucksTypeId = 0
    private var priceOwnerId = 0
    private var dependOnPriceOwnerId = 0
    private var destinationId = 0
    private var droopOffPickUpId = 0
    private var shippingLineId = 0
    private var customProceduresId = 0
    private var loadingWeightId = 0
    private var containersTypeId = 0
    private var gatewayPortId = 0
    private var billingPartyId = 0
    private var gensetVendorId = 0
    private var generatorLeftOnId = 0
    private var generatorLeftOffId = 0
    private var specialRequesttId = 0
    private var locationOnMap: String? = null
    // number of trucks list lateinit
    private lateinit var numberOfTrucksList: ArrayList<TruckDetails>

    private var readyToAddrequest = false
    private var dataRequest: HashMap<String, Any?>? = null
    private var attachBookingNumberFileBase64: String? = null
    private var attachBookingFileExtension: String? = null
    private var attachBillOfladingFileBase64: String? = null
    private var attachBillOfladingFileExtension: String? = null
    private var editable = false

    // Validates the form, flags each missing field and, when all is set,
    // builds the request map and asks for the estimated cost.
    private fun checkDataToMakeRequest() {
        // Every check below runs even after one fails, so all missing fields are flagged in a
        // single pass. Each failing check scrolls, and the last failure in this order decides
        // where the screen ends up.
        readyToAddrequest = true
        // Cleared first so a map left from an earlier successful run is never reused when this run
        // fails.
        dataRequest = null

        // A booking attachment, a stuffing date and a booking number are required only for request
        // type 2; type 1 instead requires bill of lading fields, arrival date and empties left
        // off. Any other value skips both sets of checks.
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

            // The check fires only when both the base64 and the extension are empty strings, not
            // when they are null, so a file that was never attached at all (null) is not flagged
            // here. In edit mode the existing attachment is kept, so no file is demanded.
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
        // The divided trucks sum is checked only when a total was typed; an empty total is flagged
        // further down instead.
        if (viewBinding.cbDivideTracks.isChecked) {
            if (viewBinding.etNumberOfTrucks.text.toString().trim() != "") {
                var truckNumberSum = 0
                numberOfTrucksList.forEach {
                    truckNumberSum += it.numberOfTrucks
                }
                // toInt on the trimmed text throws if the field holds something other than digits.
                // For example, three truck rows of 2, 1 and 1 must match an entered total of 4, or
                // the total is flagged.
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

        // A certificate number is needed only once a custom procedure is chosen, so its error
        // shows only after the procedure error has been cleared.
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

        this@AddRequestActivity.hideKeyboard(viewBinding.root)


        // The map is built only after every check has passed. The Quantity value is parsed with
        // toInt here, so non-numeric text in that field throws at this step.
        if (readyToAddrequest) {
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


                if (viewBinding.cbSpecialRequest.isChecked) {
                    dataRequest!!["IsSpecialRequest"] = true
                    dataRequest!!["SpecialRequestType"] = specialRequesttId
                    // Notes are sent only while the note field is visible. This matches the
                    // validation above, which requires the text only while its title is visible.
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

            // RequesterID is added only when user data is stored. Without it, the cost request
            // below is skipped as well and nothing further happens.
            getGlobalPreferences().userData?.let {
                dataRequest?.put("RequesterID", it.userID)
            }

            // After validation trucksTypeId and priceOwnerId are never zero here, so these guards
            // always pass. dependOnPriceOwnerId is not validated, so ShipperConsigneeID may be
            // left out of the map.
            if (trucksTypeId != 0)
                dataRequest?.put("TruckType", trucksTypeId)

            dataRequest?.put("RequestType", requestType)
            dataRequest?.put("BillingPartyID", billingPartyId)


            if (priceOwnerId != 0)
                dataRequest?.put("PriceOwnerID", priceOwnerId)
            if (dependOnPriceOwnerId != 0)
                dataRequest?.put("ShipperConsigneeID", dependOnPriceOwnerId)

            dataRequest?.put("ContainerType", containersTypeId)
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

            // Unlike Quantity, NumberOfTrucks is sent as the trimmed string, not as an Int.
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

            if (viewBinding.cbDivideTracks.isChecked) {
                dataRequest?.put("isTrucksDivided", true)
                // The list is placed in the map itself, not a copy, so later edits to
                // numberOfTrucksList show up in this map.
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
            locationOnMap?.let {
                dataRequest?.put("LocationOnMap", it)
            }
            if (viewBinding.etNotes.text.toString().trim() != "")
                dataRequest?.put(
                    "Notes",
                    viewBinding.etNotes.text.toString().trim()
                )

            getGlobalPreferences().userData?.let {
               // The estimated cost call casts each value back to Int. This works because every
               // one of these keys is put above as an Int, but "PriceOwnerID" is put only when
               // priceOwnerId is non-zero. Validation rejects a zero price owner before this
               // point, so the key is present whenever this runs.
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
}
