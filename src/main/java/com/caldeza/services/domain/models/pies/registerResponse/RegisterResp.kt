package com.caldeza.services.domain.models.pies.registerResponse

import com.google.gson.annotations.SerializedName

/** The answer to a registration: 1 with the new (unverified) user's id, or -4, -3, -26. */
data class RegisterResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("UserID")
    val userID: Int
)
