/*
 * Describes the JSON answer of the lookups call for Gson. The outer object carries the status, the
 * message and Lkps. Lkps carries the contract flag, the estimated cost and one list per lookup of
 * the request form. Each SerializedName key must match the server's spelling exactly, underscores
 * included, or the field stays at its default.
 */
package com.caldeza.services.domain.models.pies.lkpsExportResponse

import com.google.gson.annotations.SerializedName

/** The lookups of the request form for one request type, with the requester's contract state. */
data class LkpsExportResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Lkps")
    val lkps: Lkps
)

/**
 * Every list is nullable because Gson leaves a field null when its key is absent from the JSON, so
 * callers check each list before filling a picker. hasContract and estimatedCost are primitives
 * and read false and 0 when their keys are missing.
 */
data class Lkps(
    @SerializedName("HasContract")
    val hasContract: Boolean,
    @SerializedName("EstimatedCost")
    val estimatedCost: Float,
    @SerializedName("BillingPartiesList")
    val billingPartiesList: ArrayList<BaseLkpsModel>?,
    @SerializedName("PriceOwnersList")
    val priceOwnersList: ArrayList<BaseLkpsModel>?,
    @SerializedName("ContainersTypes")
    val containersTypes: ArrayList<BaseLkpsModel>?,
    @SerializedName("ShippingLines")
    val shippingLines: ArrayList<BaseLkpsModel>?,
    @SerializedName("CustomProceduresList")
    val customProceduresList: ArrayList<BaseLkpsModel>?,
    @SerializedName("GenestVendors")
    val genestVendors: ArrayList<BaseLkpsModel>?,
    @SerializedName("Generators_Left_Off_Location")
    val generators_Left_Off_Location: ArrayList<BaseLkpsModel>?,
    @SerializedName("Generators_Left_On_Location")
    val generators_Left_On_Location: ArrayList<BaseLkpsModel>?,
    @SerializedName("GatewayPortsList")
    val gatewayPortsList: ArrayList<BaseLkpsModel>?,
    @SerializedName("DropOffPickUp")
    val dropOffPickUp: ArrayList<BaseLkpsModel>?,
    @SerializedName("DestinationsList")
    val destinationsList: ArrayList<BaseLkpsModel>?,
    @SerializedName("LoadingWeights")
    val loadingWeights: ArrayList<BaseLkpsModel>?,
    @SerializedName("SpecialRequests")
    val specialRequests: ArrayList<BaseLkpsModel>?
)
