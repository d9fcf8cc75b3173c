package com.caldeza.services.domain.models.pies.driverAddBillResponse

import com.google.gson.annotations.SerializedName

/** A bill a driver attached to a request: a picture or a PDF with a note. */
data class Receipt(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("AttachFile")
    val attachFile: String?,
    @SerializedName("AttachFileExtension")
    val attachFileExtension: String?,
    @SerializedName("Note")
    val note: String?
)
