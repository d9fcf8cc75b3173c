package com.caldeza.services.domain.models

import com.google.gson.annotations.SerializedName

/** The answer to a change of the user's language: 1 done, -14 session no longer valid. */
data class UpdateLangResponse(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?
)
