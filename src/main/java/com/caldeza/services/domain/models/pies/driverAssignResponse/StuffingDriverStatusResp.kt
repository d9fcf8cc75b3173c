package com.caldeza.services.domain.models.pies.driverAssignResponse

import com.caldeza.services.domain.models.pies.requestListResp.RequestDetails
import com.google.gson.annotations.SerializedName

/** The answer to a driver reporting an export container stuffed, with the task's new state. */
data class StuffingDriverStatusResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("RequestDetails")
    val requestDetails: RequestDetails?
)
