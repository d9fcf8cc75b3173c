package com.caldeza.services.domain.models.pies.tasksResponse

import com.google.gson.annotations.SerializedName

/** A runner: one who may be asked for help, or one helping on a task with assignedNumber of its items. */
data class Runner(
    @SerializedName("ID")
    var id: Int = 0,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("AssignedNumber")
    var assignedNumber: Int = 0,
    var isSelected: Boolean = false
)
