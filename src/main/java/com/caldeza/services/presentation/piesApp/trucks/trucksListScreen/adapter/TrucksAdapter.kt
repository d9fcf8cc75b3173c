/*
 * Shows a list of truck records as RecyclerView rows, each with the truck number, model, driver
 * name, phone and a colored status, and passes taps on a row's buttons to a callback object as
 * that row's position. onCreateViewHolder inflates the row binding and saves the parent's context.
 * onBindViewHolder then uses that context for every string and color lookup, so a holder must be
 * created before any row is bound. The list is kept by reference and read by index on each bind,
 * and getItemCount returns its size.
 */
package com.caldeza.services.presentation.piesApp.trucks.trucksListScreen.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.R
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ItemTruckForDriverBinding
import com.caldeza.services.domain.models.pies.truckList.TruckDetails
import java.util.ArrayList

class TrucksAdapter(
    var setOnDriverSelectListeners: SetOnDriverSelectListeners,
    var trucksList: ArrayList<TruckDetails>,
    ) :
    RecyclerView.Adapter<TrucksAdapter.TracksViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder; reading it before any holder has been created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    class TracksViewHolder(var viewBinding: ItemTruckForDriverBinding) :
        RecyclerView.ViewHolder(viewBinding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TracksViewHolder {
        context = parent.context
        //Init view
        @SuppressLint("InflateParams", "UseCompatLoadingForDrawables")
        val binding: ItemTruckForDriverBinding =
            ItemTruckForDriverBinding.inflate(LayoutInflater.from(context), parent, false)
        return TracksViewHolder(binding)

    }

    override fun onBindViewHolder(holder: TracksViewHolder, position: Int) {

        // A null truck number shows the label alone; otherwise the label, a space and the value
        // are joined, so number 12 shows the label followed by " 12".
        if (trucksList[position].truckNumber == null)
            holder.viewBinding.tvTruckNumber.text = context.getString(R.string.truckNumber)
        else trucksList[position].truckNumber?.let {
            holder.viewBinding.tvTruckNumber.text =
                context.getString(R.string.truckNumber) + " " + it
        }

        // The model view is hidden when the model is null and shown again when it has a value,
        // because a recycled row may still be hidden from an earlier item.
        if (trucksList[position].model == null)
            holder.viewBinding.tvTruckModel.gone()
        else {
            trucksList[position].model?.let {
                holder.viewBinding.tvTruckModel.visible()
                holder.viewBinding.tvTruckModel.text =
                    context.getString(R.string.truckModel) + " " + it
            }
        }

        // A null driver name shows the label alone, the same way as the truck number.
        if (trucksList[position].userName == null) {
            holder.viewBinding.tvDriverName.text = context.getString(R.string.driverNameTitle)
        } else {
            trucksList[position].userName?.let {
                holder.viewBinding.tvDriverName.text =
                    context.getString(R.string.driverNameTitle) + " " + it
            }
        }
        // A null mobile sets the text to null, so a reused row does not keep an earlier driver's
        // number.
        if (trucksList[position].mobile == null) {
            holder.viewBinding.tvDriverPhone.text = null
        } else {
            trucksList[position].mobile?.let {
                holder.viewBinding.tvDriverPhone.text = it
            }
        }

        // Each listener passes the position captured when the row was bound, not one read again at
        // click time.
        holder.viewBinding.btnDetails.setOnClickListener {
            setOnDriverSelectListeners.onDriverDetailsSelectedListeners(position)
        }
        holder.viewBinding.btnQrCodeGenerator.setOnClickListener {
            setOnDriverSelectListeners.onGenerateQrCode(position)
        }
        holder.viewBinding.ivDeleteDriver.setOnClickListener {
            setOnDriverSelectListeners.onDriverDeleteListeners(position)
        }
        holder.viewBinding.ivEditDriver.setOnClickListener {
            setOnDriverSelectListeners.onDriverEditListeners(position)
        }
        holder.viewBinding.btnQrCodeGenerator.setOnClickListener {
            setOnDriverSelectListeners.onGenerateQrCode(position)
        }
        holder.viewBinding.btnChangeDriver.setOnClickListener {
            setOnDriverSelectListeners.onChangeDriver(position)
        }
        // Status 1 shows active in green, -1 shows inactive in blue and -2 shows deleted in a dark
        // red color. Any other value leaves the status text and color as they were.
        when(trucksList[position].status){
            1->{
                holder.viewBinding.tvDriverStatus.text = context.getString(R.string.activeStatus)
                holder.viewBinding.tvDriverStatus.setTextColor(context.getColorCompat(R.color.green))
            }
            -1->{
                holder.viewBinding.tvDriverStatus.text = context.getString(R.string.Inactive)
                holder.viewBinding.tvDriverStatus.setTextColor(context.getColorCompat(R.color.appBlue))
            }
            -2->{
                holder.viewBinding.tvDriverStatus.setTextColor(context.getColorCompat(R.color.appDarkRead))
                holder.viewBinding.tvDriverStatus.text = context.getString(R.string.deleted)
            }
        }
       }

    /**
     * The count follows the list's current size, so the number of rows changes whenever the list
     * itself changes.
     */
    override fun getItemCount(): Int {
        return trucksList.size
    }

    /**
     * Each method receives the adapter position of the row whose control was tapped.
     */
    interface SetOnDriverSelectListeners {
        fun onDriverDetailsSelectedListeners(position: Int)
        fun onDriverEditListeners(position: Int)
        fun onDriverDeleteListeners(position: Int)
        fun onGenerateQrCode(position: Int)
        fun onChangeDriver(position: Int)
    }
}
