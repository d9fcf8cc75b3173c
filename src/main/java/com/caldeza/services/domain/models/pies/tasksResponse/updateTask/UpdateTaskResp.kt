/*
 * Response holding Gson-read "Message" and "Status" values; task binds by its own name and
 * defaults to null.
 */
package com.caldeza.services.domain.models.pies.tasksResponse.updateTask

import com.google.gson.annotations.SerializedName
import com.caldeza.services.domain.models.pies.tasksResponse.Task

data class UpdateTaskResp(
	@SerializedName("Message")
	var message: String,
	@SerializedName("Status")
	var status: Int,
	var task: Task? = null
)
