package com.caldeza.services.domain.models.pies.truckList

import com.google.gson.annotations.SerializedName

/** The answer to deleting a truck: 1 deleted, -44 the role no longer allows it. */
data class DeleteTruckResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?
)
