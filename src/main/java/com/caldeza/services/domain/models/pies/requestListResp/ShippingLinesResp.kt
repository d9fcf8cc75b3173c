package com.caldeza.services.domain.models.pies.requestListResp

import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.google.gson.annotations.SerializedName

/** The shipping lines the runner's request filter offers. */
data class ShippingLinesResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ShippingLines")
    val shippingLines: List<BaseLkpsModel>?
)
