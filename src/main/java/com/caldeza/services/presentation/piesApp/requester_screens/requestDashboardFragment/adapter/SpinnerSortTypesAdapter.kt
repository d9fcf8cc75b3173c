package com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment.adapter

import android.content.Context
import android.widget.ArrayAdapter

/** The dashboard's sort types: the "sort by" hint, then day, month, year and users. */
class SpinnerSortTypesAdapter(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {
    init {
        // Only the open list uses the dropdown layout. Position 0, the hint, is an ordinary item
        // here.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
