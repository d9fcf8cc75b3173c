package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter

import android.content.Context
import android.widget.ArrayAdapter

/** The status choices of a task: the title first, then in progress and done. */
class TaskStatusSpinnerAdapter(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {
    init {
        // The closed spinner uses the plain item layout, and the opened list uses the drop-down
        // layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
