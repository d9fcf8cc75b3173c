package com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment

import android.content.Context
import com.github.mikephil.charting.components.MarkerView

/** The dashboard chart's marker, drawn from its layout. */
class MyMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource)
