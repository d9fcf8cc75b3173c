package com.caldeza.services.domain.models.pies.driverAddBillResponse

import com.google.gson.annotations.SerializedName

/** The answer to adding or editing a bill, with the request's bills. */
data class DriverAddBillsResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Receipts")
    val receipts: List<Receipt>?
)
