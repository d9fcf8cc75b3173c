package com.caldeza.services.domain.models.pies.priceOwnerListResp

import com.google.gson.annotations.SerializedName

/** The answer to activating a price owner, a billing party or a shipper/consignee, with its id. */
data class ActivatePriceOwnerRequesterResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ID")
    val id: Int
)
