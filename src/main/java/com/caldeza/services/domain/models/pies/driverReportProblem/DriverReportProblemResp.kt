package com.caldeza.services.domain.models.pies.driverReportProblem

import com.google.gson.annotations.SerializedName

/** The answer to a driver reporting a problem with a request. */
data class DriverReportProblemResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String
)
