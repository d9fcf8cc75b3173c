package com.caldeza.services.domain.models.pies.tasksResponse.assignRunnerResp

import com.caldeza.services.domain.models.pies.tasksResponse.Task
import com.google.gson.annotations.SerializedName

/** The reply to asking a runner for help on a task, with the task as it now stands. */
data class AssignRunnerResp(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Status")
    var status: Int,
    var task: Task? = null
)
