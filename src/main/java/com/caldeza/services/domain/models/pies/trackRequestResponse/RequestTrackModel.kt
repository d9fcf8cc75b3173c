package com.caldeza.services.domain.models.pies.trackRequestResponse

import com.google.gson.annotations.SerializedName

/**
 * Where a request stands: statusCode 1 sent, 2 in operation, 3 with the runners, 4 with the
 * drivers, 5 done; -3 cancelled, -4 rejected. The runners' attachments, the drivers' receipts and
 * the drivers on the way.
 */
data class RequestTrackModel(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("StatusDate")
    val statusDate: String?,
    @SerializedName("StatusText")
    val statusText: String?,
    @SerializedName("StatusCode")
    val statusCode: Int,
    @SerializedName("AttachedFiles")
    val attachedFiles: List<AttachedFile>?,
    @SerializedName("DriverReceipts")
    val driverReceipts: List<AttachedFile>?,
    @SerializedName("DriversTrackList")
    val driversTrackList: List<DriversTrackDetails>?
)
