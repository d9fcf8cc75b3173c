package com.caldeza.services.domain.models.pies.dashboardResponse

import com.google.gson.annotations.SerializedName

/** The requester's dashboard: the request counts of a period, one item a day, month, year or user. */
data class DashBoardResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("ChartList")
    val chartList: List<ChartDetails>
)
