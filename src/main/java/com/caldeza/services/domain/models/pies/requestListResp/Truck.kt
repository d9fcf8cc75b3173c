package com.caldeza.services.domain.models.pies.requestListResp

import com.google.gson.annotations.SerializedName

/** A request's trucks on one date (a server date, "yyyy-MM-dd'T'HH:mm:ss"). */
data class Truck(
    @SerializedName("TruckDate")
    val truckDate: String?,
    @SerializedName("NumberOfTrucks")
    val numberOfTrucks: Int
)
