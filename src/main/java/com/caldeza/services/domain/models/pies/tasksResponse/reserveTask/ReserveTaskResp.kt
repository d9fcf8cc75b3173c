/*
 * Gson maps "Message" and "Status" here; the unannotated task field binds to key "task" and
 * remains null when missing.
 */
package com.caldeza.services.domain.models.pies.tasksResponse.reserveTask

import com.google.gson.annotations.SerializedName
import com.caldeza.services.domain.models.pies.tasksResponse.Task

data class ReserveTaskResp(
    @SerializedName("Message")
    var message: String,
    @SerializedName("Status")
    var status: Int,
    var task: Task? = null
)
