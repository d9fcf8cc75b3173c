package com.caldeza.services.domain.models.pies.driverUpdateStatus

import com.google.gson.annotations.SerializedName

/** The answer to a driver's status update: 1 saved, else why not. */
data class DriverUpdateStatusResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String
)
