package com.caldeza.services.domain.models.pies.priceOwnerListResp

import com.google.gson.annotations.SerializedName

/** A list of price owners, billing parties or shippers/consignees: status 1, or -14 (signed out). */
data class PriceOwnerListResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("DataList")
    val dataList: List<PriceOwnerDetails>?
)
