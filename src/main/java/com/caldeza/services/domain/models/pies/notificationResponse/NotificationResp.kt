package com.caldeza.services.domain.models.pies.notificationResponse

import com.google.gson.annotations.SerializedName

/** One page of the user's notifications: status 1 with rows, 0 when the page is empty. */
data class NotificationResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("NotificationList")
    val notificationList: List<NotificationDetails>
)
