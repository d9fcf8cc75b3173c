package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/** A truck with its driver, as a task lists it; isSelected marks it in the assign dialog. */
data class TruckDetailsInTasks(
    @SerializedName("ID")
    var id: Int = 0,
    @SerializedName("TruckNumber")
    var truckNumber: String? = null,
    @SerializedName("DriverName")
    var driverName: String? = null,
    var isSelected: Boolean = false
)
