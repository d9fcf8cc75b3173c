package com.caldeza.services.domain.models.pies.contactUsResponse

import com.google.gson.annotations.SerializedName

/**
 * The contact page (page) or the answer to a sent message; addMessage is set by the view model on
 * the latter so that the screen tells them apart.
 */
data class ContactUsResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("Page")
    val page: Page?,
    @SerializedName("AddMessage")
    var addMessage: Boolean?
)
