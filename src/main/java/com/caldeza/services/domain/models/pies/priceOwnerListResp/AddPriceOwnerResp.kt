package com.caldeza.services.domain.models.pies.priceOwnerListResp

import com.google.gson.annotations.SerializedName

/** The answer to adding or editing a price owner, a billing party or a shipper/consignee. */
data class AddPriceOwnerResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String
)
