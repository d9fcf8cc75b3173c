package com.caldeza.services.domain.models.pies.checkMobileResponse

import com.google.gson.annotations.SerializedName

/** The answer about a new mobile number: 1 a code was sent to it (or it is now the user's), -4 used. */
data class CheckMobileResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?
)
