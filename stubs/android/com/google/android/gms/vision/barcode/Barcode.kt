// Stand-in for Play services' vision API (no Play services app or camera on the test host): the
// same class names and the members the app calls. A barcode found in a camera frame.
package com.google.android.gms.vision.barcode

import android.os.Parcel
import android.os.Parcelable

class Barcode(val format: Int, val displayValue: String?) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(format)
        parcel.writeString(displayValue)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Barcode> {
        const val QR_CODE = 256
        override fun createFromParcel(parcel: Parcel) = Barcode(parcel)
        override fun newArray(size: Int): Array<Barcode?> = arrayOfNulls(size)
    }
}
