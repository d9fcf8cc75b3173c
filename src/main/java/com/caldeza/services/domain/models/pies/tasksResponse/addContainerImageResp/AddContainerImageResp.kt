package com.caldeza.services.domain.models.pies.tasksResponse.addContainerImageResp

import com.caldeza.services.domain.models.pies.tasksResponse.Task
import com.google.gson.annotations.SerializedName

/** The reply to adding or editing a container picture, with the task as it now stands. */
data class AddContainerImageResp(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Status")
    var status: Int,
    var task: Task? = null
)
