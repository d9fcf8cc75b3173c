/*
 * Binds each PriceOwnerDetails entry to an ItemPriceOwnerBinding row that shows its name and an
 * active or not-active status, and passes row actions to a SetShipperAndConsigneeSelectListeners.
 * onCreateViewHolder inflates the row and stores the parent's context, which onBindViewHolder then
 * uses for strings and colors. The adapter never changes the list itself. Toggling, deleting or
 * editing only reports the bound position, so a row shows a new state only after the caller
 * changes the list and the row is rebound.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.shipperAndConsignee.shipperAndConsigeeList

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

class ShipperAndConsigneeAdapter(

    var shipperAndConsigneeList: List<PriceOwnerDetails>,
    var globalPreferences: GlobalPreferences,
    var setShipperAndConsigneeSelectListeners: SetShipperAndConsigneeSelectListeners

) : RecyclerView.Adapter<ShipperAndConsigneeAdapter.ShipperAndConsigneeViewModel>() {

    /**
     * Set in onCreateViewHolder from the parent view and read in onBindViewHolder, which relies on
     * RecyclerView creating a holder before it binds one.
     */
    private lateinit var context: Context

    inner class ShipperAndConsigneeViewModel(var viewBinding: ItemPriceOwnerBinding) :
        RecyclerView.ViewHolder(viewBinding.root)


    /**
     * Each callback receives the adapter position that was captured when the row was bound.
     */
    interface SetShipperAndConsigneeSelectListeners {
        fun onShipperAndConsigneeActivatedListeners(position: Int)
        fun onShipperAndConsigneeDeactivatedListeners(position: Int)
        fun onShipperAndConsigneeDeleteListeners(position: Int)
        fun onShipperAndConsigneeEditListeners(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipperAndConsigneeViewModel {
        context = parent.context
        val viewBinding = ItemPriceOwnerBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return ShipperAndConsigneeViewModel(viewBinding)
    }

    override fun onBindViewHolder(holder: ShipperAndConsigneeViewModel, position: Int) {
        holder.viewBinding.apply {
            // These are hidden on every bind, so a recycled row never shows them here.
            gone(btnGoToShipper)
            gone(containerISOwner)
            tvPriceOwnerName.text =
                "${context.getString(R.string.name)}: ${shipperAndConsigneeList[position].name}"
            // Only status 1 counts as active. Any other value, including 0 or an unknown code,
            // shows notActive in appDarkRead.
            when (shipperAndConsigneeList[position].status) {
                1 -> {
                    tvPriceOwnerStatus.setTextColor(context.getColorCompat(R.color.green))
                    tvPriceOwnerStatus.text = context.getString(R.string.active)
                }
                else -> {
                    tvPriceOwnerStatus.setTextColor(context.getColorCompat(R.color.appDarkRead))
                    tvPriceOwnerStatus.text = context.getString(R.string.notActive)
                }
            }
            switchActiveUser.isChecked = (shipperAndConsigneeList[position].status == 1)
            // Clears any checked-change listener, so the programmatic isChecked changes here and
            // in the click handler report nothing. Only the click listener below reports.
            switchActiveUser.setOnCheckedChangeListener(null)
            switchActiveUser.setOnClickListener {
                // The click has already toggled the switch; restore it and report the requested change
                switchActiveUser.isChecked = !switchActiveUser.isChecked
                // Example: an active row (status 1) is bound checked. A tap turns it off, and the
                // line above turns it back on, so the true branch requests deactivation. The
                // switch keeps its old state until the caller updates status and rebinds.
                when (switchActiveUser.isChecked) {
                    true -> {
                        setShipperAndConsigneeSelectListeners.onShipperAndConsigneeDeactivatedListeners(
                            position
                        )
                    }
                    else -> {
                        setShipperAndConsigneeSelectListeners.onShipperAndConsigneeActivatedListeners(
                            position
                        )
                    }
                }
            }

            ivDeleteUser.setOnClickListener {
                setShipperAndConsigneeSelectListeners.onShipperAndConsigneeDeleteListeners(
                    position
                )
            }

            ivEditUser.setOnClickListener {
                setShipperAndConsigneeSelectListeners.onShipperAndConsigneeEditListeners(position)
            }

        }
    }

    override fun getItemCount(): Int {
        return shipperAndConsigneeList.size
    }


}
