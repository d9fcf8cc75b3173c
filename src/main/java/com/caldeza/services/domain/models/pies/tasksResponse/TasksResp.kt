package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/** The tasks of a request: all of them (one per type) or the list of one task type. */
data class TasksResp(
    @SerializedName("Message")
    var message: String = "",
    @SerializedName("Status")
    var status: Int = 0,
    @SerializedName("Tasks")
    var taskMainModel: TaskMainModel? = null
)
