package com.caldeza.services.domain.models.pies.activateRequesterUserResponse

import com.google.gson.annotations.SerializedName

/** The answer to deactivating a user of the requester's company, with the user's id. */
data class DeactivateUserRequesterResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("UserID")
    val userID: Int
)
