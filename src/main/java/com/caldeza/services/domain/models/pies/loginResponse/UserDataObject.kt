package com.caldeza.services.domain.models.pies.loginResponse

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the server sends it; userType and password are set by the app at sign-in.
 */
data class UserDataObject(
    @SerializedName("UserID")
    var userID: Int = 0,
    @SerializedName("UserType")
    var userType: Int = 0,
    @SerializedName("RoleID")
    var roleID: Int = 0,
    @SerializedName("Mobile")
    var mobile: String? = null,
    @SerializedName("Password")
    var password: String? = null,
)
