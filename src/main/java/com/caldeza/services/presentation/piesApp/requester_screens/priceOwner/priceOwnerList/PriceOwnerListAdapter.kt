/*
 * Turns a list of PriceOwnerDetails into rows that show each entry's name, an active or inactive
 * label coloured green or dark red, an activation switch and, when the stored user data has
 * isCompanyMersic false, an owner yes/no label. Taps on edit, delete, the switch and the shipper
 * button are passed to SetPriceOwnerSelectListeners with the row's position. The Context is
 * captured when a view holder is created and reused while binding, so binding depends on
 * RecyclerView creating a holder first.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.priceOwner.priceOwnerList

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ItemPriceOwnerBinding
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails

class PriceOwnerListAdapter(
    var priceOwnerList: MutableList<PriceOwnerDetails>,
    var globalPreferences: GlobalPreferences,
    var setPriceOwnerSelectListeners: SetPriceOwnerSelectListeners
) : RecyclerView.Adapter<PriceOwnerListAdapter.PriceOwnerViewModel>() {


    /**
     * Assigned from the parent in onCreateViewHolder; as a lateinit property, reading it before
     * any holder is created would throw.
     */
    private lateinit var context: Context

    inner class PriceOwnerViewModel(var viewBinding: ItemPriceOwnerBinding) :
        RecyclerView.ViewHolder(viewBinding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceOwnerViewModel {
        context = parent.context;
        return PriceOwnerViewModel(
            ItemPriceOwnerBinding.inflate(LayoutInflater.from(context), parent, false)
        )


    }

    override fun onBindViewHolder(holder: PriceOwnerViewModel, position: Int) {
        holder.viewBinding.tvPriceOwnerName.text =
            context.getString(R.string.name) + ": " + priceOwnerList[position].name
        // Only a status of 1 counts as active; 0 or any other value is shown as not active.
        if (priceOwnerList[position].status == 1) {
            holder.viewBinding.tvPriceOwnerStatus.setTextColor(context.getColorCompat(R.color.green))
            holder.viewBinding.tvPriceOwnerStatus.text = context.getString(R.string.active)
        } else {
            holder.viewBinding.tvPriceOwnerStatus.setTextColor(context.getColorCompat(R.color.appDarkRead))
            holder.viewBinding.tvPriceOwnerStatus.text = context.getString(R.string.notActive)
        }


        holder.viewBinding.switchActiveUser.isChecked = priceOwnerList[position].status == 1;
        holder.viewBinding.switchActiveUser.setOnCheckedChangeListener(null);
        holder.viewBinding.switchActiveUser.setOnClickListener {
            // A Switch has already flipped itself by the time its click listener runs, so flipping
            // it back keeps it showing the stored status until the data changes.
            holder.viewBinding.switchActiveUser.isChecked =
                !holder.viewBinding.switchActiveUser.isChecked
            // After the revert, checked means the entry is active now, so the tap asks for
            // deactivation; unchecked asks for activation.
            if (
                holder.viewBinding.switchActiveUser.isChecked) {
                setPriceOwnerSelectListeners.onPriceOwnerDeactivatedListeners(position)
            } else {
                setPriceOwnerSelectListeners.onPriceOwnerActivatedListeners(position)
            }
        }


        holder.viewBinding.ivDeleteUser.setOnClickListener {
            setPriceOwnerSelectListeners.onPriceOwnerDeleteListeners(position)
        }

        holder.viewBinding.ivEditUser.setOnClickListener {
            setPriceOwnerSelectListeners.onPriceOwnerEditListeners(position)
        }
        val userData = globalPreferences.getUserData()
        // With no stored user data, the owner container is not touched and keeps whatever
        // visibility and text this recycled row last had.
        if (userData != null) {
            if (userData.isCompanyMersic) {
                holder.viewBinding.containerISOwner.gone()
            } else {
                holder.viewBinding.containerISOwner.visible()
                if (priceOwnerList[position].isOwner) {
                    holder.viewBinding.tvIsOwner.setTextColor(context.getColorCompat(R.color.green))
                    holder.viewBinding.tvIsOwner.text = context.getString(R.string.yes)
                } else {
                    holder.viewBinding.tvIsOwner.setTextColor(context.getColorCompat(R.color.appDarkRead))
                    holder.viewBinding.tvIsOwner.text = context.getString(R.string.no)
                }
            }
        }


        holder.viewBinding.btnGoToShipper.setOnClickListener {
            setPriceOwnerSelectListeners.openShipperAndConsignee(position)
        }
    }

    override fun getItemCount() = priceOwnerList.size

    /**
     * Each callback receives the adapter position that was captured when the row was bound.
     */
    interface SetPriceOwnerSelectListeners {
        fun openShipperAndConsignee(position: Int)
        fun onPriceOwnerEditListeners(position: Int)
        fun onPriceOwnerActivatedListeners(position: Int)
        fun onPriceOwnerDeactivatedListeners(position: Int)
        fun onPriceOwnerDeleteListeners(position: Int)
    }

}
