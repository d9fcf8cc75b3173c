package com.caldeza.services.domain.models.pies.loginResponse

import com.google.gson.annotations.SerializedName

/** The answer of the account calls that return the user: sign-in, verification, passwords, profile edit. */
data class LoginResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("UserObject")
    val userObject: UserDataObject
)
