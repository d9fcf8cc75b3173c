/*
 * Binds each driver's name and mobile directly and fills the truck and location fields through
 * format strings. The whole row is clickable and reports its current adapter position, which the
 * host uses to index the same list.
 */
package com.caldeza.services.presentation.piesApp.trackRequest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.databinding.ItemTrackDriverBinding
import com.caldeza.services.domain.models.pies.trackRequestResponse.DriversTrackDetails

/** The drivers of a request who are on the way: name, phone, truck and last location. */
class TrackDriversAdapter(
    var driversList: List<DriversTrackDetails>,
    var setOnTrackDriverSelected: SetOnTrackDriverSelected
) : RecyclerView.Adapter<TrackDriversAdapter.TrackDriverViewHolder>() {

    interface SetOnTrackDriverSelected {
        fun onTrackDriverSelected(position: Int)
    }

    class TrackDriverViewHolder(var viewBinding: ItemTrackDriverBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TrackDriverViewHolder(
        ItemTrackDriverBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: TrackDriverViewHolder, position: Int) {
        val driver = driversList[position]
        val context = holder.itemView.context
        holder.viewBinding.tvDriverName.text = driver.driverName
        holder.viewBinding.tvDriverMobile.text = driver.driverMobile
        /**
         * A null truck number is formatted as an empty string rather than as null.
         */
        holder.viewBinding.tvTruckNumber.text = context.getString(R.string.driverTruck, driver.truckNumber ?: "")
        holder.viewBinding.tvLocation.text =
            context.getString(R.string.driverLocation, driver.lat.toString(), driver.longitude.toString())
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is read when the row is tapped, so the reported position is
            // the row's current one.
            setOnTrackDriverSelected.onTrackDriverSelected(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = driversList.size
}
