package com.caldeza.services.domain.models.pies.estimatedCostResponse

import com.google.gson.annotations.SerializedName

/** What a request would cost, asked before it is sent. */
data class EstimatedCostResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?,
    @SerializedName("EstimatedCost")
    val estimatedCost: Float
)
