package com.caldeza.services.domain.models.pies.requestListResp

import com.caldeza.services.domain.models.pies.driverAddBillResponse.Receipt
import com.google.gson.annotations.SerializedName

/**
 * An import (RequestType 1) or export (2) request as the lists, the details screen and the edit
 * screen read it: the ids the requester chose, their texts in the asked language, server dates
 * ("yyyy-MM-dd'T'HH:mm:ss") and, for a driver's row, the task and its delivery state.
 */
data class RequestDetails(
    @SerializedName("RequestID")
    val requestID: Int?,
    @SerializedName("TaskID")
    val taskID: Int,
    @SerializedName("RequestType")
    val requestType: Int?,
    @SerializedName("RequestStatus")
    val requestStatus: Int?,
    @SerializedName("RequestStatusText")
    val requestStatusText: String?,
    @SerializedName("DeliveryStatus")
    var deliveryStatus: Int?,
    @SerializedName("AcceptStatusDriver")
    var acceptStatusDriver: Int,
    @SerializedName("HaveContainerPics")
    val haveContainerPics: Int,
    @SerializedName("PaidOrNot")
    val paidOrNot: Boolean,
    @SerializedName("IfReleaseLetterUploaded")
    val ifReleaseLetterUploaded: Boolean,
    @SerializedName("TaskExecutionDate")
    val taskExecutionDate: String?,
    @SerializedName("EstimatedCost")
    val estimatedCost: Double?,
    @SerializedName("BillOfLanding")
    val billOfLanding: String?,
    @SerializedName("ArrivingDate")
    val arrivingDate: String,
    @SerializedName("EmptiesLeftOff")
    val emptiesLeftOff: String?,
    @SerializedName("BillOfLadingExtension")
    val billOfLadingExtension: String?,
    @SerializedName("BillOfLadingAttachment")
    val billOfLadingAttachment: String?,
    @SerializedName("BookingNumber")
    val bookingNumber: String?,
    @SerializedName("StuffingDate")
    val stuffingDate: String?,
    @SerializedName("BookingAttachmentExtension")
    val bookingAttachmentExtension: String?,
    @SerializedName("BookingAttachment")
    val bookingAttachment: String?,
    @SerializedName("IsSpecialRequest")
    val isSpecialRequest: Boolean,
    @SerializedName("SpecialRequestType")
    val specialRequestType: Int?,
    @SerializedName("SpecialRequestTypeText")
    val specialRequestTypeText: String?,
    @SerializedName("SpecialRequestNotes")
    val specialRequestNotes: String?,
    @SerializedName("BillingPartyID")
    val billingPartyID: Int?,
    @SerializedName("BillingPartyName")
    val billingPartyName: String?,
    @SerializedName("PriceOwnerID")
    val priceOwnerID: Int?,
    @SerializedName("PriceOwnerName")
    val priceOwnerName: String?,
    @SerializedName("ShipperConsigneeID")
    val shipperConsigneeID: String?,
    @SerializedName("ShipperConsigneeName")
    val shipperConsigneeName: String?,
    @SerializedName("ContainerType")
    val containerType: Int?,
    @SerializedName("ContainerTypeText")
    val containerTypeText: String?,
    @SerializedName("Quantity")
    val quantity: Int?,
    @SerializedName("ShippingLineID")
    val shippingLineID: Int?,
    @SerializedName("ShippingLineText")
    val shippingLineText: String?,
    @SerializedName("CustomProceduresID")
    val customProceduresID: Int?,
    @SerializedName("CustomProceduresText")
    val customProceduresText: String?,
    @SerializedName("CustomCertificateNo")
    val customCertificateNo: String?,
    @SerializedName("IsGensetNeeded")
    val isGensetNeeded: Boolean,
    @SerializedName("GensetVendor")
    val gensetVendor: Int?,
    @SerializedName("GensetVendorText")
    val gensetVendorText: String?,
    @SerializedName("GeneratorLeftOn")
    val generatorLeftOn: Int?,
    @SerializedName("GeneratorLeftOnText")
    val generatorLeftOnText: String?,
    @SerializedName("GeneratorLeftOff")
    val generatorLeftOff: Int?,
    @SerializedName("GeneratorLeftOffText")
    val generatorLeftOffText: String?,
    @SerializedName("NumberOfTrucks")
    val numberOfTrucks: Int?,
    @SerializedName("RequestedDeliveryDate")
    val requestedDeliveryDate: String?,
    @SerializedName("RequestedDeliveryTime")
    val requestedDeliveryTime: String?,
    @SerializedName("GatewayPort")
    val gatewayPort: Int?,
    @SerializedName("GatewayPortText")
    val gatewayPortText: String?,
    @SerializedName("DropOff_PickUp")
    val dropOff_PickUp: Int?,
    @SerializedName("DropOff_PickUpText")
    val dropOff_PickUpText: String?,
    @SerializedName("TruckType")
    val truckType: Int?,
    @SerializedName("DestinationID")
    val destinationID: Int?,
    @SerializedName("DestinationText")
    val destinationText: String?,
    @SerializedName("LocationOnMap")
    val locationOnMap: String?,
    @SerializedName("LoadingWeightID")
    val loadingWeightID: Int?,
    @SerializedName("LoadingWeightText")
    val loadingWeightText: String?,
    @SerializedName("IsTrucksDivided")
    val isTrucksDivided: Boolean,
    @SerializedName("TrucksList")
    val trucksList: List<Truck>?,
    @SerializedName("Notes")
    val notes: String?,
    @SerializedName("Bills")
    val bills: List<Receipt>?
)
