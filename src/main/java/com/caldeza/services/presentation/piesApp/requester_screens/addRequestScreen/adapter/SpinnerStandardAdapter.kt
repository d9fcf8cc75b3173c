package com.caldeza.services.presentation.piesApp.requester_screens.addRequestScreen.adapter

import android.content.Context
import android.widget.ArrayAdapter

/** A spinner of fixed texts; position 0 is the field's title. */
class SpinnerStandardAdapter(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {
    init {
        // The open list uses the dropdown layout, while the closed spinner keeps
        // simple_spinner_item.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
