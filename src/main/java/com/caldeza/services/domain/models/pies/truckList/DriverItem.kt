/*
 * Holds one driver's id and nullable name, which Gson fills from the JSON keys named in the
 * annotations. Being Parcelable, it can travel in an Intent or Bundle: id goes in first, then
 * name.
 */
package com.caldeza.services.domain.models.pies.truckList

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One of the account's drivers, as the driver pickers list them. */
data class DriverItem(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Name")
    val name: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild a DriverItem from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<DriverItem> {
        override fun createFromParcel(parcel: Parcel): DriverItem = DriverItem(parcel)
        override fun newArray(size: Int): Array<DriverItem?> = arrayOfNulls(size)
    }
}
