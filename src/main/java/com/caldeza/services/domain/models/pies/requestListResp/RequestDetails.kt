package com.caldeza.services.domain.models.pies.requestListResp

import com.caldeza.services.domain.models.pies.driverAddBillResponse.Receipt
import com.google.gson.annotations.SerializedName

/**
 * One request as the lists, the details screen and the add-request screen (edit mode) read it.
 * For a driver the row is one of his tasks in the request (taskID, acceptStatusDriver: -1 rejected,
 * 0 waiting, 1 accepted; deliveryStatus: -1 not started, 0 cancelled, 1 on the way, 2 arrived,
 * 3 ended, 4 stuffed for export). The *Text fields are the chosen lookups' names, the *ID fields
 * (and gensetVendor, gatewayPort, ...) their ids.
 */
data class RequestDetails(
    @SerializedName("RequestID")
    val requestID: Int?,
    @SerializedName("TaskID")
    val taskID: Int,
    @SerializedName("AcceptStatusDriver")
    var acceptStatusDriver: Int,
    @SerializedName("DeliveryStatus")
    var deliveryStatus: Int,
    @SerializedName("RequestType")
    val requestType: Int?,
    @SerializedName("RequestStatus")
    val requestStatus: Int?,
    @SerializedName("RequestStatusText")
    val requestStatusText: String?,
    @SerializedName("HaveContainerPics")
    val haveContainerPics: Int,
    @SerializedName("PaidOrNot")
    val paidOrNot: Boolean,
    @SerializedName("IfReleaseLetterUploaded")
    val ifReleaseLetterUploaded: Boolean,
    @SerializedName("GatewayPortText")
    val gatewayPortText: String?,
    @SerializedName("DestinationText")
    val destinationText: String?,
    @SerializedName("TaskExecutionDate")
    val taskExecutionDate: String?,
    @SerializedName("LoadingWeightText")
    val loadingWeightText: String?,
    @SerializedName("EstimatedCost")
    val estimatedCost: Double?,
    @SerializedName("BookingAttachment")
    val bookingAttachment: String?,
    @SerializedName("BookingAttachmentExtension")
    val bookingAttachmentExtension: String?,
    @SerializedName("BillOfLadingAttachment")
    val billOfLadingAttachment: String?,
    @SerializedName("BillOfLadingExtension")
    val billOfLadingExtension: String?,
    @SerializedName("LocationOnMap")
    val locationOnMap: String?,
    @SerializedName("PriceOwnerName")
    val priceOwnerName: String?,
    @SerializedName("ShipperConsigneeName")
    val shipperConsigneeName: String?,
    @SerializedName("ContainerTypeText")
    val containerTypeText: String?,
    @SerializedName("Quantity")
    val quantity: Int?,
    @SerializedName("IsGensetNeeded")
    val isGensetNeeded: Boolean,
    @SerializedName("GensetVendorText")
    val gensetVendorText: String?,
    @SerializedName("GeneratorLeftOffText")
    val generatorLeftOffText: String?,
    @SerializedName("GeneratorLeftOnText")
    val generatorLeftOnText: String?,
    @SerializedName("NumberOfTrucks")
    val numberOfTrucks: Int?,
    @SerializedName("ShippingLineText")
    val shippingLineText: String?,
    @SerializedName("CustomCertificateNo")
    val customCertificateNo: String?,
    @SerializedName("IsTrucksDivided")
    val isTrucksDivided: Boolean,
    @SerializedName("TrucksList")
    val trucksList: List<Truck>?,
    @SerializedName("BillingPartyName")
    val billingPartyName: String?,
    @SerializedName("CustomProceduresText")
    val customProceduresText: String?,
    @SerializedName("RequestedDeliveryDate")
    val requestedDeliveryDate: String?,
    @SerializedName("RequestedDeliveryTime")
    val requestedDeliveryTime: String?,
    @SerializedName("DropOff_PickUpText")
    val dropOff_PickUpText: String?,
    @SerializedName("BillOfLanding")
    val billOfLanding: String?,
    /** Read as present; the details screen catches a missing one. */
    @SerializedName("ArrivingDate")
    val arrivingDate: String,
    @SerializedName("EmptiesLeftOff")
    val emptiesLeftOff: String?,
    @SerializedName("BookingNumber")
    val bookingNumber: String?,
    @SerializedName("StuffingDate")
    val stuffingDate: String?,
    @SerializedName("IsSpecialRequest")
    val isSpecialRequest: Boolean,
    @SerializedName("SpecialRequestTypeText")
    val specialRequestTypeText: String?,
    @SerializedName("SpecialRequestNotes")
    val specialRequestNotes: String?,
    @SerializedName("Bills")
    val bills: List<Receipt>?,
    @SerializedName("BillingPartyID")
    val billingPartyID: Int?,
    @SerializedName("PriceOwnerID")
    val priceOwnerID: Int?,
    @SerializedName("ShipperConsigneeID")
    val shipperConsigneeID: String?,
    @SerializedName("ContainerType")
    val containerType: Int?,
    @SerializedName("ShippingLineID")
    val shippingLineID: Int?,
    @SerializedName("CustomProceduresID")
    val customProceduresID: Int?,
    @SerializedName("GensetVendor")
    val gensetVendor: Int?,
    @SerializedName("GeneratorLeftOn")
    val generatorLeftOn: Int?,
    @SerializedName("GeneratorLeftOff")
    val generatorLeftOff: Int?,
    @SerializedName("GatewayPort")
    val gatewayPort: Int?,
    @SerializedName("DropOff_PickUp")
    val dropOff_PickUp: Int?,
    @SerializedName("TruckType")
    val truckType: Int?,
    @SerializedName("DestinationID")
    val destinationID: Int?,
    @SerializedName("LoadingWeightID")
    val loadingWeightID: Int?,
    @SerializedName("SpecialRequestType")
    val specialRequestType: Int?,
    @SerializedName("Notes")
    val notes: String?
)
