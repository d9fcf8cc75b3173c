package com.caldeza.services.domain.models.pies.requestListResp

import com.google.gson.annotations.SerializedName

/** A request's details; requestDetails is there when status is 1. */
data class RequestDetailsResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("RequestDetails")
    val requestDetails: RequestDetails
)
