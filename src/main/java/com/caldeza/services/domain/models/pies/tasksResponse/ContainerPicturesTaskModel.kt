/*
 * Describes a container-pictures task: its status, a list of ContainerImageDetails pictures,
 * support runners, counts and execution data. Gson maps every property through its SerializedName
 * key except the last two.
 */
package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/**
 * tempStatus and showTaskStatusError have no SerializedName, so Gson matches them by their own
 * names. Their declared defaults, like isSubRunner's, equal the JVM zero values, so they still
 * hold when Gson skips the constructor.
 */
data class ContainerPicturesTaskModel(
    @SerializedName("ID")
    var id: Int,

    @SerializedName("Status")
    var status: Int,

    @SerializedName("StatusText")
    var statusText: String? = null,

    @SerializedName("Pictures")
    var containersPicturesList: List<ContainerImageDetails>? = null,

    @SerializedName("SupportRunnersList")
    var supportRunnersList: List<Runner>? = null,

    @SerializedName("WaitReply")
    var waitReply: Boolean,

    @SerializedName("IsSubRunner")
    var isSubRunner: Boolean = false,

    @SerializedName("NoOfContainers")
    var noOfContainers: Int,

    @SerializedName("ExecutionDate")
    var executionDate: String? = null,

    @SerializedName("ExecutionCount")
    var executionCount: Int,

    @SerializedName("AssignedByMe")
    var assignedByMe: Boolean,

    var tempStatus: Int = 0,

    var showTaskStatusError: Boolean = false,
)
