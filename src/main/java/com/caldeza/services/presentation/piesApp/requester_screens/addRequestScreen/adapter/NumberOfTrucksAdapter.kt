/*
 * Shows each TruckDetails of the given list as a row. Taps on the edit and delete icons go to the
 * screen through one SetOnDeleteTrackItem listener. The list is read by reference, so the screen
 * edits it and then notifies the adapter.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.databinding.ItemNumberOfTrucksBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.TruckDetails

/** The rows of a request's divided trucks: a date and its number of trucks, to edit or delete. */
class NumberOfTrucksAdapter(
    var setOnDeleteTrackItem: SetOnDeleteTrackItem,
    var numberOfTrucksList: ArrayList<TruckDetails>
) : RecyclerView.Adapter<NumberOfTrucksAdapter.NumberOfTrucksViewHolder>() {

    class NumberOfTrucksViewHolder(var viewBinding: ItemNumberOfTrucksBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    /**
     * Carries both row callbacks, edit and delete, each with the row's current adapter position.
     */
    interface SetOnDeleteTrackItem {
        fun onDeleteTrackItem(position: Int)
        fun onEditTrackItem(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NumberOfTrucksViewHolder(
        ItemNumberOfTrucksBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: NumberOfTrucksViewHolder, position: Int) {
        holder.viewBinding.tvTruckDate.text = numberOfTrucksList[position].truckDate
        holder.viewBinding.tvNumberOfTrucks.text = numberOfTrucksList[position].numberOfTrucks.toString()
        holder.viewBinding.ivEditTruck.setOnClickListener {
            // Positions come from bindingAdapterPosition at tap time. After a row is deleted and
            // the rest shift up, a tap reports the shifted index. A row no longer in the adapter
            // reports NO_POSITION (-1).
            setOnDeleteTrackItem.onEditTrackItem(holder.bindingAdapterPosition)
        }
        holder.viewBinding.ivDeleteTruck.setOnClickListener {
            setOnDeleteTrackItem.onDeleteTrackItem(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = numberOfTrucksList.size
}
