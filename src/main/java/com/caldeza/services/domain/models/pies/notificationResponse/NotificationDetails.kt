package com.caldeza.services.domain.models.pies.notificationResponse

import com.google.gson.annotations.SerializedName

/**
 * One notification: its type tells what it is about (3 a company user, 4-11 and 13 a request, whose
 * id is destID).
 */
data class NotificationDetails(
    @SerializedName("NotificationType")
    val notificationType: Int,
    @SerializedName("DestID")
    val destID: Int,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("Body")
    val body: String?,
    @SerializedName("CreatedDate")
    val createdDate: String?
)
