/*
 * Shows a list of billing parties, each row with the party's name, an active or not-active label,
 * a switch reflecting the status, and edit and delete icons. Rows reuse the price-owner item
 * layout, with the parts this list doesn't need hidden. The adapter never changes billingPartyList
 * itself: each user action goes to SetBillingPartySelectListeners with the row position, and a row
 * only changes when it is bound again. The context is taken in onCreateViewHolder and read in
 * onBindViewHolder, which RecyclerView calls afterwards.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.billingParty.billingPartyList

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.databinding.ItemPriceOwnerBinding
import com.caldeza.services.domain.models.pies.priceOwnerListResp.PriceOwnerDetails

class BillingPartyListAdapter(
    var billingPartyList: List<PriceOwnerDetails>,
    var globalPreferences: GlobalPreferences,
    var setBillingPartySelectListeners: SetBillingPartySelectListeners,
) : RecyclerView.Adapter<BillingPartyListAdapter.BillingPartyViewModel>() {
    /**
     * Set from the parent's context each time a view holder is created; reading it before any
     * holder exists throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    class BillingPartyViewModel(var viewBinding: ItemPriceOwnerBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingPartyViewModel {
        this.context = parent.context
        val viewBinding =
            ItemPriceOwnerBinding.inflate(LayoutInflater.from(context), parent, false)
        return BillingPartyViewModel(viewBinding)
    }

    override fun onBindViewHolder(holder: BillingPartyViewModel, position: Int) {
        // Hide the shipper button and owner container of the shared item layout, which this list
        // doesn't use.
        holder.viewBinding.btnGoToShipper.gone()
        holder.viewBinding.containerISOwner.gone()

        holder.viewBinding.tvPriceOwnerName.text =
            "${context.getString(R.string.name)}: ${billingPartyList[position].name}"

        // Only status 1 counts as active; any other value, such as 0, shows the not-active text in
        // appDarkRead.
        if (billingPartyList[position].status == 1) {
            holder.viewBinding.tvPriceOwnerStatus.setTextColor(
                context.getColorCompat(
                    R.color.green
                )
            )
            holder.viewBinding.tvPriceOwnerStatus.text = context.getString(R.string.active)
        } else {
            holder.viewBinding.tvPriceOwnerStatus.setTextColor(
                context.getColorCompat(
                    R.color.appDarkRead
                )
            )
            holder.viewBinding.tvPriceOwnerStatus.text = context.getString(R.string.notActive)
        }

        holder.viewBinding.switchActiveUser.isChecked = billingPartyList[position].status == 1

        // Clears any checked-change listener left on a recycled switch, so only the click listener
        // below reacts.
        holder.viewBinding.switchActiveUser.setOnCheckedChangeListener(null)
        // Example: for status 1 the switch is checked; a tap unchecks it, the next line restores
        // checked, so onBillingPartyDeactivatedListeners is called. For status 0 a tap ends
        // unchecked and calls onBillingPartyActivatedListeners.
        holder.viewBinding.switchActiveUser.setOnClickListener {
            // Undo the toggle made by the click; the listener decides the new status
            holder.viewBinding.switchActiveUser.isChecked =
                !holder.viewBinding.switchActiveUser.isChecked
            if (holder.viewBinding.switchActiveUser.isChecked) {
                setBillingPartySelectListeners.onBillingPartyDeactivatedListeners(position)
            } else {
                setBillingPartySelectListeners.onBillingPartyActivatedListeners(position)
            }
        }

        holder.viewBinding.ivDeleteUser.setOnClickListener {
            setBillingPartySelectListeners.onBillingPartyDeleteListeners(position)
        }

        holder.viewBinding.ivEditUser.setOnClickListener {
            setBillingPartySelectListeners.onBillingPartyEditListeners(position)
        }
    }

    override fun getItemCount(): Int {
        return billingPartyList.size
    }

    /**
     * Each callback gets the position the row had when it was bound.
     */
    interface SetBillingPartySelectListeners {
        fun onBillingPartyActivatedListeners(position: Int)
        fun onBillingPartyDeactivatedListeners(position: Int)
        fun onBillingPartyDeleteListeners(position: Int)
        fun onBillingPartyEditListeners(position: Int)
    }
}
