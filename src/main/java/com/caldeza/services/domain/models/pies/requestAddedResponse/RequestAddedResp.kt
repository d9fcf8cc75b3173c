package com.caldeza.services.domain.models.pies.requestAddedResponse

import com.google.gson.annotations.SerializedName

/** The answer to adding or editing a request: 1 done, -14 session no longer valid. */
data class RequestAddedResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("RequestID")
    val requestID: Int?
)
