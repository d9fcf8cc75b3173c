package com.caldeza.services.domain.models.pies.addedUserResponse

import com.google.gson.annotations.SerializedName

/** The answer to adding or editing a company user: 1, or -4 (phone), -3 (email), -34 (national ID) used. */
data class AddedUserResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String
)
