/*
 * Binds a list of NotificationDetails into item rows and forwards taps to the screen through
 * SetOnNotificationSelect. The adapter reads the list it was given, so changes to that list appear
 * only after the caller calls a notify method.
 */
package com.caldeza.services.presentation.piesApp.notificationScreen.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.data.utlits.getViewFormatForDateTrack
import com.caldeza.services.databinding.ItemNotificationBinding
import com.caldeza.services.domain.models.pies.notificationResponse.NotificationDetails

/** The user's notifications: title, text and date. A tap reports the row. */
class NotificationAdapter(
    var notificationsList: ArrayList<NotificationDetails>,
    var setOnNotificationSelect: SetOnNotificationSelect
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    interface SetOnNotificationSelect {
        fun onNotificationSelected(position: Int)
    }

    class NotificationViewHolder(var viewBinding: ItemNotificationBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationViewHolder(
        ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification = notificationsList[position]
        holder.viewBinding.tvTitle.text = notification.title
        holder.viewBinding.tvBody.text = notification.body
        /**
         * A null createdDate sets null text, which leaves the date empty; otherwise
         * getViewFormatForDateTrack formats the date.
         */
        holder.viewBinding.tvDate.text = notification.createdDate?.let { getViewFormatForDateTrack(it) }
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is read at tap time, so it follows rows that moved since
            // binding. It is RecyclerView.NO_POSITION (-1) when the row is no longer in the
            // adapter.
            setOnNotificationSelect.onNotificationSelected(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = notificationsList.size
}
