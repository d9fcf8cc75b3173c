package com.caldeza.services.domain.models.pies.cosigneeShippers

import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel
import com.google.gson.annotations.SerializedName

/** The shippers (export) or consignees (import) of one price owner. */
data class ConsigneeShippersResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("ConsigneeList")
    val consigneeList: List<BaseLkpsModel>?
)
