/*
 * Holds one container picture entry, and Gson fills each property from the JSON key named in its
 * SerializedName annotation.
 */
package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/**
 * With no no-arg constructor, Gson bypasses the constructor, so a missing key leaves a property
 * null or zero whatever its declared type.
 */
data class ContainerImageDetails(

    @SerializedName("AttachFile")
    var attachFile: String? = null,

    @SerializedName("AttachFileExtension")
    var attachFileExtension: String? = null,

    @SerializedName("ID")
    var id: Int,

    @SerializedName("Notes")
    var notes: String? = null,

    @SerializedName("RunnerID")
    var runnerID: Int,

    @SerializedName("ContainerNumber")
    var containerNumber: String,
)
