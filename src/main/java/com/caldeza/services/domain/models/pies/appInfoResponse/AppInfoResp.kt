package com.caldeza.services.domain.models.pies.appInfoResponse

import com.google.gson.annotations.SerializedName

/** One info page (1 about, 2 terms, 3 privacy): its title and text. */
data class AppInfoResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("Content")
    val content: String?
)
