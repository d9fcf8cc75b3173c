/*
 * Binds each runner's name and isSelected flag to a radio row and forwards taps by position. The
 * adapter never changes the selection itself. The listener must update isSelected in the shared
 * list and then notify the adapter.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.databinding.ItemSelectRunnerBinding
import com.caldeza.services.domain.models.pies.tasksResponse.Runner

/** The runners who may be asked for help, the selected one marked; a tap reports the row. */
class AllRunnersAdapter(
    private val runners: ArrayList<Runner>,
    private val listener: SetOnRunnerSelect
) : RecyclerView.Adapter<AllRunnersAdapter.RunnerViewHolder>() {

    class RunnerViewHolder(val viewBinding: ItemSelectRunnerBinding) : RecyclerView.ViewHolder(viewBinding.root)

    interface SetOnRunnerSelect {
        fun onRunnerSelected(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RunnerViewHolder(ItemSelectRunnerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RunnerViewHolder, position: Int) {
        holder.viewBinding.rbRunner.text = runners[position].name
        // Set on every bind because rows are recycled; without it, a check left by another runner
        // would stay visible.
        holder.viewBinding.rbRunner.isChecked = runners[position].isSelected
        holder.itemView.setOnClickListener { listener.onRunnerSelected(position) }
    }

    override fun getItemCount() = runners.size
}
