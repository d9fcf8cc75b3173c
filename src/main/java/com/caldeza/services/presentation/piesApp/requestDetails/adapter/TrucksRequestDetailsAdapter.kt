/*
 * Lists the truck release entries of a request, one row per Truck. Each row shows a numbered
 * release-date title, the truck count and the formatted date.
 */
package com.caldeza.services.presentation.piesApp.requestDetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.data.utlits.getViewFormatForDate
import com.caldeza.services.databinding.ItemTrucksDetailsBinding
import com.caldeza.services.domain.models.pies.requestListResp.Truck

class TrucksRequestDetailsAdapter(
   var trucksList: ArrayList<Truck>
): RecyclerView.Adapter<TrucksRequestDetailsAdapter.TrucksRequestDetails>() {

    /**
     * Assigned in onCreateViewHolder and used by onBindViewHolder for string resources.
     */
    lateinit var context: Context

    class TrucksRequestDetails(var viewBinding: ItemTrucksDetailsBinding): RecyclerView.ViewHolder(viewBinding.root){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrucksRequestDetails {
        this.context = parent.context
    return TrucksRequestDetails(ItemTrucksDetailsBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    override fun getItemCount(): Int {
        return trucksList.size
    }

    override fun onBindViewHolder(holder: TrucksRequestDetails, position: Int) {
        // Titles are numbered from 1, so position 0 shows the releaseDate string followed by " 1".
        holder.viewBinding.tvReleaseDateTitle.text=context.getString(R.string.releaseDate)+" "+(position+1)
        holder.viewBinding.tvNumberOfTrucks.text= trucksList[position].numberOfTrucks.toString()
        try {
            // The raw truckDate is turned into display text by getViewFormatForDate; any exception
            // from it is swallowed.
            holder.viewBinding.tvReleaseDate.text = getViewFormatForDate(trucksList[position].truckDate)
        }catch (e: Exception) {

        }


    }
}
