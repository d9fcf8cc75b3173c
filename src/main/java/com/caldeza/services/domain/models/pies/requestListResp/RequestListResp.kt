package com.caldeza.services.domain.models.pies.requestListResp

import com.google.gson.annotations.SerializedName

/** One page of requests: status 1 with rows, 0 when the page is empty, -14 session no longer valid. */
data class RequestListResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("RequestsList")
    val requestsList: List<RequestDetails>
)
