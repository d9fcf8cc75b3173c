/*
 * Shows the drivers passed in through a private inner adapter. The entry whose id equals
 * selectedDriverID gets the selected radio icon and the rest get the white one. A null or empty
 * list shows the no-drivers text over an empty list. A tap passes the driver's id and name to
 * SetOnDriverSelected; only the close button dismisses the dialog here.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.DialogTrucksDriversBinding
import com.caldeza.services.databinding.ItemTrucksDriverBinding
import com.caldeza.services.domain.models.pies.truckList.DriverItem

/**
 * Lists the account's drivers, the one picked before marked; tapping a driver reports its id and
 * name. The host dismisses the dialog.
 */
class TrucksDriversDialog(
    context: Context,
    var driversList: List<DriverItem>?,
    var selectedDriverID: Int,
    var setOnDriverSelected: SetOnDriverSelected
) : BaseDialog(context) {
    private lateinit var viewBinding: DialogTrucksDriversBinding

    override fun setViewBinding() {
        viewBinding = DialogTrucksDriversBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = true

    override fun initialization() {
        // Null becomes an empty list, so neither the empty-state check nor the adapter sees null.
        val drivers = driversList.orEmpty()
        if (drivers.isEmpty()) visible(viewBinding.tvNoDrivers) else gone(viewBinding.tvNoDrivers)
        viewBinding.rvDrivers.layoutManager = LinearLayoutManager(context)
        viewBinding.rvDrivers.adapter = DriversAdapter(drivers)
        viewBinding.btnClose.setOnClickListener { dismiss() }
    }

    /**
     * An inner class, so each bind can read selectedDriverID from the dialog. The mark stays fixed
     * while the dialog is open, because a tap does not change it.
     */
    private inner class DriversAdapter(val drivers: List<DriverItem>) :
        RecyclerView.Adapter<DriverViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DriverViewHolder(
            ItemTrucksDriverBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
            val driver = drivers[position]
            holder.viewBinding.tvDriverName.text = driver.name
            // Only an exact id match is marked, so a selectedDriverID that no driver has leaves
            // every row white.
            holder.viewBinding.ivSelectIcon.setImageResource(
                if (driver.id == selectedDriverID) R.drawable.radio_circle_selected_red
                else R.drawable.radio_circle_white
            )
            holder.viewBinding.root.setOnClickListener {
                // Reports the driver object captured at bind rather than a position, so the id and
                // name are that row's.
                setOnDriverSelected.onDriverSelected(driver.id, driver.name.toString())
            }
        }

        override fun getItemCount(): Int = drivers.size
    }

    class DriverViewHolder(val viewBinding: ItemTrucksDriverBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    interface SetOnDriverSelected {
        fun onDriverSelected(driverId: Int, driverName: String)
    }
}
