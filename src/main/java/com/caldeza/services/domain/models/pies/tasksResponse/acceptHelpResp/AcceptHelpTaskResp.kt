package com.caldeza.services.domain.models.pies.tasksResponse.acceptHelpResp

import com.caldeza.services.domain.models.pies.tasksResponse.Task
import com.google.gson.annotations.SerializedName

/** The reply to a helper runner accepting to help, with the task as the helper now sees it. */
data class AcceptHelpTaskResp(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Status")
    var status: Int,
    var task: Task? = null
)
