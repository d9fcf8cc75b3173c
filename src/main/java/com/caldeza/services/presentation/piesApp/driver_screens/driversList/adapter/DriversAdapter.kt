/*
 * Supplies rows from ItemDriverBinding for the drivers list and declares the position-based
 * callbacks its host implements. It reports a fixed count of five, and onBindViewHolder sets
 * nothing, so each row shows the inflated layout as is.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.driversList.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.databinding.ItemDriverBinding

class DriversAdapter(var setOnDriverSelectListeners: SetOnDriverSelectListeners) : RecyclerView.Adapter<DriversAdapter.DriversViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriversViewHolder {
        // Passing parent lets the row's layout params resolve, while attachToRoot is false because
        // RecyclerView attaches the view itself.
        val viewBinding = ItemDriverBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DriversViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: DriversViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return 5
    }

    class DriversViewHolder(var viewBinding: ItemDriverBinding): RecyclerView.ViewHolder(viewBinding.root)
    
    interface SetOnDriverSelectListeners {
        fun onDriverDetailsSelectedListeners(position: Int)
        fun onDriverEditListeners(position: Int)
        fun onDriverDeleteListeners(position: Int)        
    }
}
