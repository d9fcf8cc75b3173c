package com.caldeza.services.domain.models.pies.lkpsExportResponse

import com.google.gson.annotations.SerializedName

/**
 * One row of a request's trucks: how many trucks are wanted on one date (yyyy-MM-dd).
 */
data class TruckDetails(
    @SerializedName("TruckDate")
    var truckDate: String,
    @SerializedName("NumberOfTrucks")
    var numberOfTrucks: Int
)
