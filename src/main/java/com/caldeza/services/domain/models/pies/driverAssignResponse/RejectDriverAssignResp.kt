package com.caldeza.services.domain.models.pies.driverAssignResponse

import com.google.gson.annotations.SerializedName

/** The answer to a driver rejecting the task he was assigned. */
data class RejectDriverAssignResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String
)
