/*
 * Loads each picture from its attachFile URL through loadGlideImage and shows its container number
 * beneath it. A tap hands the listener the row and the URL. The list is only read here.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.databinding.ItemContainerImageBinding
import com.caldeza.services.domain.models.pies.tasksResponse.ContainerImageDetails

/** The pictures of a container-pictures task, each with its container number; a tap reports its URL. */
class ContainersImagesAdapter(
    private val listener: SetOnAttachedFileViewSelected,
    private val images: List<ContainerImageDetails>
) : RecyclerView.Adapter<ContainersImagesAdapter.ImageViewHolder>() {

    class ImageViewHolder(val viewBinding: ItemContainerImageBinding) : RecyclerView.ViewHolder(viewBinding.root)

    interface SetOnAttachedFileViewSelected {
        fun onAttachedFileSelected(position: Int, url: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ImageViewHolder(ItemContainerImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Rows are recycled, so the image load runs on every bind.
        loadGlideImage(holder.itemView.context, holder.viewBinding.ivContainerImage, images[position].attachFile)
        holder.viewBinding.tvContainerNumber.text = images[position].containerNumber
        holder.itemView.setOnClickListener {
            // A null attachFile is reported as an empty string, so the listener never receives
            // null.
            listener.onAttachedFileSelected(position, images[position].attachFile ?: "")
        }
    }

    override fun getItemCount() = images.size
}
