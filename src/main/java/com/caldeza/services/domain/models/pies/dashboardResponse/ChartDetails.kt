package com.caldeza.services.domain.models.pies.dashboardResponse

import com.google.gson.annotations.SerializedName

/** One point of the dashboard's chart: how many requests, and the day, month, year or user. */
data class ChartDetails(
    @SerializedName("Count")
    val count: Int,
    @SerializedName("Title")
    val title: String?
)
