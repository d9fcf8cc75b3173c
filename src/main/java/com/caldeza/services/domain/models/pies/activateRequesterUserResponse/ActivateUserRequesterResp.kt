package com.caldeza.services.domain.models.pies.activateRequesterUserResponse

import com.google.gson.annotations.SerializedName

/** The answer to activating a user of the requester's company, with the user's id. */
data class ActivateUserRequesterResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("UserID")
    val userID: Int
)
