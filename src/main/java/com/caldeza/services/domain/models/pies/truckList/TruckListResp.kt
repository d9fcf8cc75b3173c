package com.caldeza.services.domain.models.pies.truckList

import com.google.gson.annotations.SerializedName

/**
 * One page of the account's trucks (1, or 0 when the page is empty), with the account's drivers
 * for the add and change-driver screens.
 */
data class TruckListResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("TrucksList")
    val trucksList: List<TruckDetails>,
    @SerializedName("DriversList")
    val driversList: List<DriverItem>?
)
