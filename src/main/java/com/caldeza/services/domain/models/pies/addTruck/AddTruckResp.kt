package com.caldeza.services.domain.models.pies.addTruck

import com.google.gson.annotations.SerializedName

/**
 * The answer to adding or editing a truck or changing its driver: 1 done, -4 phone, -3 email,
 * -34 national ID, -37 truck number already used, -44 the role no longer allows it.
 */
data class AddTruckResp(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String?
)
