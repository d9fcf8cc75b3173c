/*
 * Binds the truck number and driver name of each row. The delete button is shown only when
 * assignedByMe is true and taskStatus is not 4. A delete tap reports both the row and
 * mainTruckListPosition, so the host can find the truck inside the task in its outer list.
 * setTakStatus can change taskStatus, but rows show the new value only once they are rebound.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ItemAssignedTruckBinding
import com.caldeza.services.domain.models.pies.tasksResponse.TruckDetailsInTasks

/**
 * The trucks, with their drivers, assigned to the task at mainTruckListPosition. A truck can be
 * removed while the task is not done (status 4) by a runner it is assigned to.
 */
class AssignedTrucksAdapter(
    private val trucksList: List<TruckDetailsInTasks>,
    private val mainTruckListPosition: Int,
    private val assignedByMe: Boolean,
    private val setOnDeleteTruck: SetOnDeleteTruck,
    private var taskStatus: Int
) : RecyclerView.Adapter<AssignedTrucksAdapter.TruckViewHolder>() {

    class TruckViewHolder(val viewBinding: ItemAssignedTruckBinding) : RecyclerView.ViewHolder(viewBinding.root)

    interface SetOnDeleteTruck {
        fun onDeleteTruckFromAssignTrucksTask(position: Int, mainTruckListPosition: Int)
    }

    /**
     * Changes nothing on screen by itself; the caller must notify the adapter before the delete
     * buttons update.
     */
    fun setTakStatus(status: Int) {
        taskStatus = status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TruckViewHolder(ItemAssignedTruckBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TruckViewHolder, position: Int) {
        holder.viewBinding.tvTruckNumber.text = trucksList[position].truckNumber
        holder.viewBinding.tvDriverName.text = trucksList[position].driverName
        // For example, assignedByMe true with status 3 shows the button. Status 4, or assignedByMe
        // false, hides it.
        if (assignedByMe && taskStatus != 4) holder.viewBinding.btnDeleteTruck.visible()
        else holder.viewBinding.btnDeleteTruck.gone()
        holder.viewBinding.btnDeleteTruck.setOnClickListener {
            setOnDeleteTruck.onDeleteTruckFromAssignTrucksTask(position, mainTruckListPosition)
        }
    }

    override fun getItemCount() = trucksList.size
}
