/*
 * Carries one truck together with its driver's account fields and two licence files, each file
 * held as a String with a separate extension String. Gson fills it from the JSON keys named in the
 * annotations, and Parcelable lets screens pass it in an Intent or Bundle. The Parcel constructor
 * and writeToParcel form one contract: both handle the fields one by one in declaration order.
 */
package com.caldeza.services.domain.models.pies.truckList

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A truck of the account with its driver's data and the two licences. status: 1 active,
 * -1 inactive, -2 deleted.
 */
data class TruckDetails(
    @SerializedName("TruckID")
    val truckID: Int,
    @SerializedName("DriverID")
    val driverID: Int,
    @SerializedName("TruckNumber")
    val truckNumber: String? = null,
    @SerializedName("Model")
    val model: String? = null,
    @SerializedName("UserName")
    val userName: String? = null,
    @SerializedName("Mobile")
    val mobile: String? = null,
    @SerializedName("MobilePrefix")
    val mobilePrefix: String? = null,
    @SerializedName("Password")
    val password: String? = null,
    @SerializedName("Email")
    val email: String? = null,
    @SerializedName("Address")
    val address: String? = null,
    @SerializedName("NationalID")
    val nationalID: String? = null,
    @SerializedName("DriverLicenseFile")
    val driverLicenseFile: String? = null,
    @SerializedName("DriverLicenseFileExtension")
    val driverLicenseFileExtension: String? = null,
    @SerializedName("LicenseFile")
    val licenseFile: String? = null,
    @SerializedName("LicenseFileExtension")
    val licenseFileExtension: String? = null,
    @SerializedName("Status")
    val status: Int
) : Parcelable {
    /** Reads the fields in the order writeToParcel writes them. */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    /**
     * Writes two ints, thirteen strings and a closing int. If a write is moved, added or removed
     * without the same change in the Parcel constructor, every later field shifts. For example,
     * dropping writeString(model) would make the constructor read userName's text into model and
     * end by reading past the data where status should be.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(truckID)
        parcel.writeInt(driverID)
        parcel.writeString(truckNumber)
        parcel.writeString(model)
        parcel.writeString(userName)
        parcel.writeString(mobile)
        parcel.writeString(mobilePrefix)
        parcel.writeString(password)
        parcel.writeString(email)
        parcel.writeString(address)
        parcel.writeString(nationalID)
        parcel.writeString(driverLicenseFile)
        parcel.writeString(driverLicenseFileExtension)
        parcel.writeString(licenseFile)
        parcel.writeString(licenseFileExtension)
        // status goes last, so it matches the single readInt at the end of the Parcel constructor.
        parcel.writeInt(status)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion named CREATOR becomes the static CREATOR field that Android looks up to turn a
     * parcel back into a TruckDetails.
     */
    companion object CREATOR : Parcelable.Creator<TruckDetails> {
        override fun createFromParcel(parcel: Parcel): TruckDetails = TruckDetails(parcel)
        /**
         * Returns an array of nulls of the requested size, which the framework fills when it
         * unparcels several trucks at once.
         */
        override fun newArray(size: Int): Array<TruckDetails?> = arrayOfNulls(size)
    }
}
