/*
 * Adapts an ArrayAdapter of BaseLkpsModel so that both the closed spinner and its drop-down rows
 * show each item's title instead of the object's toString.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.caldeza.services.domain.models.pies.lkpsExportResponse.BaseLkpsModel

/** A spinner of lookup rows showing their titles; position 0 is the placeholder. It reads the caller's list itself. */
class SpinnerBaseLkpsAdapter(context: Context, items: ArrayList<BaseLkpsModel>) :
    ArrayAdapter<BaseLkpsModel>(context, android.R.layout.simple_spinner_item, items) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        titled(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        titled(super.getDropDownView(position, convertView, parent), position)

    /**
     * The root of the standard spinner layouts is a TextView, so the cast holds. A null item or
     * null title gives empty text.
     */
    private fun titled(view: View, position: Int) = view.apply { (this as TextView).text = getItem(position)?.title }
}
