package com.caldeza.services.domain.models.pies.driverAssignResponse

import com.google.gson.annotations.SerializedName

/** The answer to a driver accepting the task he was assigned. */
data class AcceptDriverAssignResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String
)
