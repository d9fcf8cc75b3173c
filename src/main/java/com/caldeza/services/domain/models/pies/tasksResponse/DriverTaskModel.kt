package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/**
 * An assign-trucks task (type 2): the trucks (with their drivers) assigned to it and the runners
 * asked to help. The fields without SerializedName are the row's unsent edits.
 */
data class DriverTaskModel(
    @SerializedName("ID")
    var id: Int = 0,
    @SerializedName("Status")
    var status: Int = 0,
    @SerializedName("StatusText")
    var statusText: String? = null,
    @SerializedName("Notes")
    var notes: String? = null,
    @SerializedName("DriversList")
    var driversList: List<Drivers>? = null,
    @SerializedName("TrucksList")
    var trucksList: List<TruckDetailsInTasks>? = null,
    @SerializedName("SupportRunnersList")
    var supportRunnersList: List<Runner>? = null,
    @SerializedName("WaitReply")
    var waitReply: Boolean = false,
    @SerializedName("IsSubRunner")
    var isSubRunner: Boolean = false,
    @SerializedName("NoOfTrucks")
    var noOfTrucks: Int = 0,
    @SerializedName("AssignedByMe")
    var assignedByMe: Boolean = false,
    @SerializedName("ExecutionCount")
    var executionCount: Int = 0,
    @SerializedName("ExecutionDate")
    var executionDate: String? = null,
    var tempStatus: Int = 0,
    var tempNote: String = "",
    var showTaskStatusError: Boolean = false
)
