package com.caldeza.services.domain.models.pies.loginResponse

import com.google.gson.annotations.SerializedName

/** The signed-in user's profile as the server has it. */
data class ProfileDataResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("UserObject")
    val userObject: UserDataObject
)
