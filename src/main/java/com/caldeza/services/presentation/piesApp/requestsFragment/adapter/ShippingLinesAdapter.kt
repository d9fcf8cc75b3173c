/*
 * Lists BaseLkpsModel entries by name, marks each with a checked or gray circle according to its
 * isSelected flag, and reports row taps to a SetOnShippingLineSelect listener by position. The
 * adapter keeps no selection state of its own. A tap changes nothing here, so the marker moves
 * only after the listener updates isSelected and the rows are rebound.
 */
package com.caldeza.services.presentation.piesApp.requestsFragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.databinding.ItemShippingLineBinding
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel

class ShippingLinesAdapter(
    var shippingLineList: List<BaseLkpsModel>,
    var setOnShippingLineSelect: SetOnShippingLineSelect
) :
    RecyclerView.Adapter<ShippingLinesAdapter.ShippingLinesVieHolder>() {

    class ShippingLinesVieHolder(var viewBinding: ItemShippingLineBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    interface SetOnShippingLineSelect {
        fun onSelectShippingLine(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShippingLinesVieHolder {
        val viewBinding = ItemShippingLineBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ShippingLinesVieHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: ShippingLinesVieHolder, position: Int) {
        holder.viewBinding.apply {
            tvShippingLineName.text = shippingLineList[position].name
            // The icon only mirrors each entry's flag, so any number of rows can show as selected
            // at once.
            when (shippingLineList[position].isSelected) {
                true -> ivSelectIcon.setImageResource(R.drawable.circle_checked_read)
                else -> ivSelectIcon.setImageResource(R.drawable.circle_gray)
            }

            // Reports the position captured when this row was bound.
            containerShippingLine.setOnClickListener { setOnShippingLineSelect.onSelectShippingLine((position)) }
        }
    }

    override fun getItemCount(): Int {
        return shippingLineList.size
    }
}
