package com.caldeza.services.domain.models

import com.google.gson.annotations.SerializedName

/** The server's plain answer: a status (1 done, -14 session no longer valid) and its message. */
data class BaseResponse(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?
)
