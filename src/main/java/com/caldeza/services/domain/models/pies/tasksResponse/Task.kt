package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/** A task as the server returns it after a change (reserve, update, assign, help, delete, picture). */
data class Task(
    @SerializedName("ID")
    var id: Int = 0,
    @SerializedName("Status")
    var status: Int = 0,
    @SerializedName("StatusText")
    var statusText: String? = null,
    @SerializedName("AttachFile")
    var attachFile: String? = null,
    @SerializedName("AttachFileExtension")
    var attachFileExtension: String? = null,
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
    @SerializedName("Pictures")
    var containersPicturesList: List<ContainerImageDetails>? = null,
    @SerializedName("AssignedByMe")
    var assignedByMe: Boolean = false
)
