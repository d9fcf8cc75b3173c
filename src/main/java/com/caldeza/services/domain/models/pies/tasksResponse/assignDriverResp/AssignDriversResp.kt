package com.caldeza.services.domain.models.pies.tasksResponse.assignDriverResp

import com.caldeza.services.domain.models.pies.tasksResponse.Task
import com.google.gson.annotations.SerializedName

/** The reply to assigning trucks (or drivers) to a task, with the task as it now stands. */
data class AssignDriversResp(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Status")
    var status: Int,
    var task: Task? = null
)
