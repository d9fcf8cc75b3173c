/*
 * Binds one thumbnail per attached file and chooses by attachFileExtension. Any extension other
 * than pdf, in any case, is loaded from attachFile with Glide; a pdf gets the placeholder
 * drawable. Taps report bindingAdapterPosition, which is the row's place at the moment of the
 * click.
 */
package com.caldeza.services.presentation.piesApp.trackRequest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.caldeza.services.R
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.databinding.ItemTrackAttachedFilesBinding
import com.caldeza.services.domain.models.pies.trackRequestResponse.AttachedFile
import java.util.Locale

/** A request's attached files as thumbnails; a PDF keeps the placeholder. A tap reports the row. */
class AttachedFileAdapter(
    var attachedFilesList: ArrayList<AttachedFile>,
    var setOnAttachedFileViewSelected: SetOnAttachedFileViewSelected
) : RecyclerView.Adapter<AttachedFileAdapter.AttachedFileViewHolder>() {

    interface SetOnAttachedFileViewSelected {
        fun onAttachedFileSelected(position: Int)
    }

    class AttachedFileViewHolder(var viewBinding: ItemTrackAttachedFilesBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AttachedFileViewHolder(
        ItemTrackAttachedFilesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: AttachedFileViewHolder, position: Int) {
        val file = attachedFilesList[position]
        /**
         * Lowercased first, so "PDF" and "Pdf" also take the placeholder branch.
         */
        if (file.attachFileExtension.lowercase(Locale.getDefault()) != "pdf") {
            loadGlideImage(holder.itemView.context, holder.viewBinding.ivAttachedFile, file.attachFile)
        } else {
            // Clearing stops a Glide load from an earlier bind of this recycled view from landing
            // over the placeholder.
            Glide.with(holder.itemView.context).clear(holder.viewBinding.ivAttachedFile)
            holder.viewBinding.ivAttachedFile.setImageResource(R.drawable.image_placeholder)
        }
        holder.viewBinding.ivAttachedFile.setOnClickListener {
            // Read at click time instead of being captured at bind, so the position matches the
            // row as it stands then.
            setOnAttachedFileViewSelected.onAttachedFileSelected(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = attachedFilesList.size
}
