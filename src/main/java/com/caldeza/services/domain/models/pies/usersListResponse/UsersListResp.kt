package com.caldeza.services.domain.models.pies.usersListResponse

import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import com.google.gson.annotations.SerializedName

/** The users of the requester's company: status 1, or -14 (signed out). */
data class UsersListResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("UsersList")
    val usersList: List<UserDataObject>
)
