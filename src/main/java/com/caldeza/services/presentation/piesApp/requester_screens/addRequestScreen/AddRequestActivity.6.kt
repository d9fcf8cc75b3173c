package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.data.utlits.getViewFormatForDate
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityAddRequestBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.caldeza.services.domain.models.pies.requestListResp.RequestDetailsResp
import com.caldeza.services.presentation.piesApp.dialogs.AddTruckDialog
import com.caldeza.services.presentation.piesApp.dialogs.AttachedFilesDialog
import com.caldeza.services.presentation.piesApp.dialogs.PickImageMethodsDialog
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter.NumberOfTrucksAdapter
import com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.dialogs.EstimatedCostDialog
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

/**
 * Screen that creates or edits a request; it acts as listener for the attached-file, truck-row
 * delete, add-truck, refresh, image-pick and estimated-cost-accept callbacks.
 */
@AndroidEntryPoint
class AddRequestActivity : BaseActivity(), AttachedFilesDialog.OnAttachedMethodSelected,
    NumberOfTrucksAdapter.SetOnDeleteTrackItem, AddTruckDialog.SetOnAddTruck,
    SwipeRefreshLayout.OnRefreshListener, PickImageMethodsDialog.OnAttachedImageMethodSelected,
    EstimatedCostDialog.SetOnAcceptAddRequest {
    /**
     * Stays 0 until a type is chosen; the edit path reads the type from the loaded request into a
     * local of the same name, so this field is not updated there.
     */
    private var requestType = 0 // 1 = import , 2 = export
    private var stuffingDate: String? = null
    private var requestedDeliveryDate: String? = null
    private var requestedDeliveryTime: String? = null
    private var leftOffDate: String? = null
    /**
     * Rows of the divided-trucks table; the edit path appends to it and then notifies
     * numberOfTrucksAdapter, so it must be initialised before setRequestDAtaDetails runs.
     */
    private lateinit var numberOfTrucksList: ArrayList<TruckDetails?>
    private var editedRequestDetails: RequestDetails? = null

    /**
     * Filled from the loaded request when editing, so a later save can keep the previous map
     * location without a fresh pick.
     */
    var locationOnMap: String? = null

    private  var propertiesList: ArrayList<BaseLkpsModel>? = null
    private  var typeOfRequestList: ArrayList<BaseLkpsModel>? = null
    private lateinit var billingPartyList: ArrayList<BaseLkpsModel>
    private lateinit var priceOwnerList: ArrayList<BaseLkpsModel>
    private lateinit var containerTypeList: ArrayList<BaseLkpsModel>
    private lateinit var shippingLinesList: ArrayList<BaseLkpsModel>
    private lateinit var customProceduresList: ArrayList<BaseLkpsModel>
    private lateinit var numberOfTrucksAdapter: NumberOfTrucksAdapter
    private lateinit var gensetVendorList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOnList: ArrayList<BaseLkpsModel>
    private lateinit var generatorLeftOffList: ArrayList<BaseLkpsModel>
    private lateinit var trucksTypeList: ArrayList<BaseLkpsModel>
    private lateinit var destinationList: ArrayList<BaseLkpsModel>
    private lateinit var loadingWeightList: ArrayList<BaseLkpsModel>
    private lateinit var specialRequestList: ArrayList<BaseLkpsModel>
    private lateinit var gatewayPortList: ArrayList<BaseLkpsModel>
    private lateinit var droopOffPickUpList: ArrayList<BaseLkpsModel>
    lateinit var viewBinding: ActivityAddRequestBinding
    /**
     * Set to true when a saved price owner is found in priceOwnerList, just before the owner
     * spinner selection is applied.
     */
    private var setConsigneeFOrEditRequestFristTime: Boolean = false

    // Set Request data
    private fun setRequestDAtaDetails(requestDetailsResp: RequestDetailsResp) {
        // A response without details leaves the form untouched and editedRequestDetails unchanged.
        val requestDetails = requestDetailsResp.requestDetails
        if (requestDetails != null) {
            editedRequestDetails = requestDetails
            // A request with no type stops the whole fill here, so none of the shared dropdowns,
            // dates or truck rows below are set either.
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
                    if (editedRequestDetails!!.billOfLadingExtension != null) {
                        // Only the extension decides the preview: "pdf" (any case) shows the file
                        // label, anything else is treated as an image.
                        if (editedRequestDetails!!.billOfLadingExtension!!.lowercase(Locale.getDefault()) == "pdf") {
                            gone(viewBinding.ivAttachedBillOfLadingPlaceHolder)
                            visible(viewBinding.tvAttachedBillOfLadingFile)
                        } else {
                            visible(viewBinding.ivAttachedBillOfLadingPlaceHolder)
                            gone(viewBinding.tvAttachedBillOfLadingFile)
                            // A non-pdf extension with no attachment URL still shows the image
                            // placeholder, just without loading a picture.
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
                        // Same pdf-versus-image rule as the bill of lading attachment, applied to
                        // the booking attachment.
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
                    // The special-request type and notes are restored only when the flag is set,
                    // so saved notes on an unflagged request are not shown.
                    if (editedRequestDetails!!.isSpecialRequest) {
                        viewBinding.cbSpecialRequest.isChecked = true
                        // Saved ids are matched against the loaded lookup list; when no entry has
                        // that id the spinner keeps its current selection.
                        for (currentIteration in specialRequestList) {
                            if (currentIteration.id == editedRequestDetails!!.specialRequestType) {
                                viewBinding.spinnerSpecialRequestType.setSelection(
                                    this!!.specialRequestList.indexOf(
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
            editedRequestDetails!!.priceOwnerID?.let { priceOwnerId ->
                for (currentIteration in priceOwnerList) {
                    if (currentIteration.id == priceOwnerId) {
                        // Raised before setSelection so that whatever reacts to the new
                        // price-owner selection can tell this is the first fill of an edited
                        // request.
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

            // Genset vendor and generator on/off locations are only restored when a genset is
            // needed; otherwise those spinners keep their defaults.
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

            // Shows the total truck count as text, e.g. 3 becomes "3".
            editedRequestDetails!!.numberOfTrucks?.let { trucksNumber ->
                viewBinding.etNumberOfTrucks.setText(
                    trucksNumber.toString()
                )
            }

            if (editedRequestDetails!!.requestedDeliveryDate != null) viewBinding.tvRequestedDeliveryDate.setText(
                getViewFormatForDate(editedRequestDetails!!.requestedDeliveryDate.toString())
            )
            // The time is shown as stored, while the dates go through getViewFormatForDate.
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
            // Unlike the other dropdowns there is no null check on truckType, so a null id just
            // matches no entry and the spinner stays as it was.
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

            if (editedRequestDetails!!.locationOnMap != null) {
                // Stored in the public field as well as shown, so the value survives even if the
                // user never reopens the map.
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

            // Truck rows are rebuilt only when the request is marked as divided; a divided request
            // with a null truck list adds no rows.
            if (editedRequestDetails!!.isTrucksDivided) {
                viewBinding.cbDivideTracks.isChecked = true
                val trucksListToEdit: ArrayList<TruckDetails> = ArrayList()
                editedRequestDetails!!.trucksList?.let { trucksList ->
                    for (item in trucksList) {
                        // A row whose date getViewFormatForDate cannot turn into a display string
                        // (returns null) is dropped rather than shown with a blank date.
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
                    // Rows are appended, not swapped in, so anything already in numberOfTrucksList
                    // stays ahead of the loaded rows.
                    this.numberOfTrucksList.addAll(trucksListToEdit)
                    // Has to follow addAll, since the adapter only redraws the rows it is told
                    // about.
                    numberOfTrucksAdapter.notifyDataSetChanged()
                }
            }

            if (editedRequestDetails!!.notes != null) viewBinding.etNotes.setText(editedRequestDetails!!.notes.toString())
        }
    }

}
