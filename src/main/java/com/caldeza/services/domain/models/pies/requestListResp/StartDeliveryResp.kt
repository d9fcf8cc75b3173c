package com.caldeza.services.domain.models.pies.requestListResp

import com.google.gson.annotations.SerializedName

/** The answer to a driver's delivery step (start, arrived, end, cancel) with the task's new state. */
data class StartDeliveryResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Request")
    val request: RequestDetails?
)
