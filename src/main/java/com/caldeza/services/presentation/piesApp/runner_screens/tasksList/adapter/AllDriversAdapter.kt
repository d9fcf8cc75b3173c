package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ItemSelectTruckBinding
import com.caldeza.services.domain.models.pies.tasksResponse.TruckDetailsInTasks

/**
 * The trucks that may be assigned to a task, each with its driver and whether it is selected; a
 * tap reports the row. The driver's name is not shown to a Mersic company.
 */
class AllDriversAdapter(
    private val trucks: ArrayList<TruckDetailsInTasks>,
    private val listener: SetOnDriverSelect,
    private val isCompanyMersic: Boolean
) : RecyclerView.Adapter<AllDriversAdapter.TruckViewHolder>() {

    class TruckViewHolder(val viewBinding: ItemSelectTruckBinding) : RecyclerView.ViewHolder(viewBinding.root)

    interface SetOnDriverSelect {
        fun onDriverSelected(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TruckViewHolder(ItemSelectTruckBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TruckViewHolder, position: Int) {
        holder.viewBinding.cbTruck.text = trucks[position].truckNumber
        // The tick is read from the model on every bind, so a recycled row never keeps another
        // truck's tick.
        holder.viewBinding.cbTruck.isChecked = trucks[position].isSelected
        holder.viewBinding.tvDriverName.text = trucks[position].driverName
        // isCompanyMersic is fixed for the adapter's life, so every row hides or shows the
        // driver's name alike.
        if (isCompanyMersic) holder.viewBinding.tvDriverName.gone() else holder.viewBinding.tvDriverName.visible()
        // Reports the position as bound. Changing isSelected and redrawing are left to the
        // listener.
        holder.itemView.setOnClickListener { listener.onDriverSelected(position) }
    }

    override fun getItemCount() = trucks.size
}
