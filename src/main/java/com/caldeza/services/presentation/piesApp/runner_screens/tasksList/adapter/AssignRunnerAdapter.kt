/*
 * A read-only list that binds each runner's name and assignedNumber. It has no click handling and
 * no way to change its list.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.databinding.ItemTaskRunnerBinding
import com.caldeza.services.domain.models.pies.tasksResponse.Runner

/** The runners helping on a task, each with the number of items assigned to it. */
class AssignRunnerAdapter(private val runners: List<Runner>) :
    RecyclerView.Adapter<AssignRunnerAdapter.RunnerViewHolder>() {

    class RunnerViewHolder(val viewBinding: ItemTaskRunnerBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RunnerViewHolder(ItemTaskRunnerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RunnerViewHolder, position: Int) {
        holder.viewBinding.tvRunnerName.text = runners[position].name
        /**
         * toString is needed because passing the Int straight to setText would be read as a string
         * resource id.
         */
        holder.viewBinding.tvAssignedNumber.text = runners[position].assignedNumber.toString()
    }

    override fun getItemCount() = runners.size
}
