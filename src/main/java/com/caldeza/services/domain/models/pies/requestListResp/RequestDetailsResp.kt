package com.caldeza.services.domain.models.pies.requestListResp

import com.google.gson.annotations.SerializedName

/** One request with everything the details and edit screens show. */
data class RequestDetailsResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("RequestDetails")
    val requestDetails: RequestDetails
)
