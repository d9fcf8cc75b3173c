/*
 * Shows a driver's attached bill receipts as a list of image thumbnails and reports taps back to
 * the host by row position. The host supplies the receipts and a selection callback. Each row
 * either loads the receipt file through Glide or shows a placeholder for PDF attachments.
 */
package com.caldeza.services.presentation.piesApp.requestDetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.caldeza.services.R
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.databinding.ItemTrackAttachedFilesBinding
import com.caldeza.services.domain.models.pies.driverAddBillResponse.Receipt
import java.util.Locale

class AttachedDriverBillsAdapter(
    var setOnAttachedDriverBillsViewSelected: SetOnAttachedDriverBillsViewSelected,
    var driversBillsList: List<Receipt>
) : RecyclerView.Adapter<AttachedDriverBillsAdapter.AttachedFDriverBillsViewHolder>() {

    /**
     * Receives the adapter position of a tapped thumbnail; the host maps it back to
     * driversBillsList.
     */
    interface SetOnAttachedDriverBillsViewSelected {
        fun onAttachedDriverBillsSelected(position: Int)
    }

    class AttachedFDriverBillsViewHolder(var viewBinding: ItemTrackAttachedFilesBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

    }

    /**
     * Set in onCreateViewHolder, so it is ready before any onBindViewHolder call.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AttachedFDriverBillsViewHolder {
        this.context = parent.context
        return AttachedFDriverBillsViewHolder(
            ItemTrackAttachedFilesBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: AttachedFDriverBillsViewHolder, position: Int) {
        try {
            // PDF receipts are not loaded as images and show the placeholder, whatever the row
            // showed before; a null extension still counts as not PDF and is loaded.
            if(driversBillsList[position].attachFileExtension?.lowercase(Locale.getDefault()) != "pdf"){
                loadGlideImage(context,holder.viewBinding.ivAttachedFile,driversBillsList[position].attachFile)
            } else {
                // Clears any Glide load still pending on a recycled view so an earlier image
                // cannot land over the placeholder.
                Glide.with(context).clear(holder.viewBinding.ivAttachedFile)
                holder.viewBinding.ivAttachedFile.setImageResource(R.drawable.image_placeholder)
            }
            // The listener captures the position this row was bound at, not the position it has
            // when tapped.
            holder.viewBinding.ivAttachedFile.setOnClickListener {
                setOnAttachedDriverBillsViewSelected.onAttachedDriverBillsSelected(position)
            }
        } catch (e: Exception) {

        }

    }

    override fun getItemCount(): Int {
        // Row count follows the list passed in; an empty list shows no rows.
        return driversBillsList.size
    }
}
