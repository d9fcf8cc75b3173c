package com.caldeza.services.domain.models.pies.contactUsResponse

import com.google.gson.annotations.SerializedName

/** The company's contact channels; a channel it does not use is null. */
data class Page(
    @SerializedName("Mobile")
    val mobile: String?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("WebsiteUrl")
    val websiteUrl: String?,
    @SerializedName("InstegramUrl")
    val instegramUrl: String?,
    @SerializedName("TwitterUrl")
    val twitterUrl: String?,
    @SerializedName("FacebookUrl")
    val facebookUrl: String?,
    @SerializedName("YoutubeUrl")
    val youtubeUrl: String?
)
