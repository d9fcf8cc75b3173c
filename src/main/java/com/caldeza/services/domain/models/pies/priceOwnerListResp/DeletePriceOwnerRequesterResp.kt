package com.caldeza.services.domain.models.pies.priceOwnerListResp

import com.google.gson.annotations.SerializedName

/** The answer to deleting a price owner, a billing party or a shipper/consignee, with its id. */
data class DeletePriceOwnerRequesterResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ID")
    val id: Int
)
