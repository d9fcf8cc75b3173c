/*
 * Holds a driver and truck position record that Gson fills from keys such as "Lat" and "Long", and
 * lets Android pass it between components as a Parcelable; writeToParcel flattens the fields and
 * the Parcel constructor rebuilds them.
 */
package com.caldeza.services.domain.models.pies.trackRequestResponse

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriversTrackDetails(
    @SerializedName("DriverID")
    val driverID: Int,
    @SerializedName("DriverMobile")
    val driverMobile: String? = null,
    @SerializedName("DriverName")
    val driverName: String? = null,
    @SerializedName("Lat")
    val lat: Double,
    @SerializedName("Long")
    val longitude: Double,
    @SerializedName("TruckID")
    val truckID: Int,
    @SerializedName("TruckNumber")
    val truckNumber: String? = null
): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so reordering either side assigns values to the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(driverID)
        parcel.writeString(driverMobile)
        parcel.writeString(driverName)
        parcel.writeDouble(lat)
        parcel.writeDouble(longitude)
        parcel.writeInt(truckID)
        parcel.writeString(truckNumber)
    }

    /**
     * Zero, as none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<DriversTrackDetails> {
        override fun createFromParcel(parcel: Parcel): DriversTrackDetails {
            return DriversTrackDetails(parcel)
        }

        /**
         * Slots start null for the caller to fill.
         */
        override fun newArray(size: Int): Array<DriversTrackDetails?> {
            return arrayOfNulls(size)
        }
    }

}
