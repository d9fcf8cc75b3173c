/*
 * Response model Gson fills from "Message" and "Status"; task has no annotation, so it matches key
 * "task" and stays null if absent.
 */
package com.caldeza.services.domain.models.pies.tasksResponse.deleteDriverAssignResp

import com.google.gson.annotations.SerializedName
import com.caldeza.services.domain.models.pies.tasksResponse.Task

data class DeleteDriverAssignResp(
	@SerializedName("Message")
	var message: String,
	@SerializedName("Status")
	var status: Int,
	var task: Task? = null
)
