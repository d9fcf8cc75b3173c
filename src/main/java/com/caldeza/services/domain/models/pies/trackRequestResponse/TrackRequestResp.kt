package com.caldeza.services.domain.models.pies.trackRequestResponse

import com.google.gson.annotations.SerializedName

/** A request's track; requestTrackModel is there when status is 1. */
data class TrackRequestResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("RequestTrackModel")
    val requestTrackModel: RequestTrackModel
)
