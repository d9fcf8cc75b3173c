package com.caldeza.services.domain.models.pies.requestListResp

import com.google.gson.annotations.SerializedName

/** The trucks a divided request wants on one release date. */
data class Truck(
    @SerializedName("NumberOfTrucks")
    val numberOfTrucks: Int,
    @SerializedName("TruckDate")
    val truckDate: String?
)
