package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel

/** A spinner over lookup rows, showing each row's title; row 0 is the screen's placeholder. */
class SpinnerBaseLkpsAdapter(
    var context: Context,
    var list: ArrayList<BaseLkpsModel>
) : BaseAdapter() {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int): Long = list[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        (view as TextView).text = list[position].title
        return view
    }
}
