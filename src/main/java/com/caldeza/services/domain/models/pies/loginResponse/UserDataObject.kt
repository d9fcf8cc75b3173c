/*
 * Holds a user as Gson reads it from the account calls and carries it between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel are a pair: they must list the fields
 * in the same order, with matching read and write calls. CREATOR is what the framework calls to
 * rebuild the object from a Parcel.
 */
package com.caldeza.services.domain.models.pies.loginResponse

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user (or a user of the company) as the server sends it. userType, password and
 * token are kept with it on the device; it is passed between screens as a Parcelable.
 */
data class UserDataObject(
    @SerializedName("UserID")
    var userID: Int = 0,
    @SerializedName("UserType")
    var userType: Int = 0,
    @SerializedName("RoleID")
    var roleID: Int = 0,
    @SerializedName("UserName")
    var userName: String? = null,
    @SerializedName("Mobile")
    var mobile: String = "",
    @SerializedName("Email")
    var email: String? = null,
    @SerializedName("Address")
    var address: String? = null,
    @SerializedName("Password")
    var password: String? = null,
    @SerializedName("Token")
    var token: String? = null,
    @SerializedName("CompanyID")
    var companyID: Int? = null,
    @SerializedName("CompanyPassword")
    var companyPassword: String? = null,
    @SerializedName("NationalID")
    var nationalID: String? = null,
    @SerializedName("CommericalRegisteryNumber")
    var commericalRegisteryNumber: String? = null,
    @SerializedName("TaxLicenseNumber")
    var taxLicenseNumber: String? = null,
    @SerializedName("VatNumber")
    var vatNumber: String? = null,
    @SerializedName("CommericalRegisteryNoFile")
    var commericalRegisteryNoFile: String? = null,
    @SerializedName("CommericalRegisteryNoFileExtension")
    var commericalRegisteryNoFileExtension: String? = null,
    @SerializedName("TaxLicenseNoFile")
    var taxLicenseNoFile: String? = null,
    @SerializedName("TaxLicenseNoFileExtension")
    var taxLicenseNoFileExtension: String? = null,
    @SerializedName("VatFile")
    var vatFile: String? = null,
    @SerializedName("VatFileExtension")
    var vatFileExtension: String? = null,
    @SerializedName("ProfileImage")
    var profileImage: String? = null,
    @SerializedName("DriverLicenseFile")
    var driverLicenseFile: String? = null,
    @SerializedName("DriverLicenseFileExtension")
    var driverLicenseFileExtension: String? = null,
    @SerializedName("RunnerSpecialist")
    var runnerSpecialist: Int = 0,
    @SerializedName("UserAdminStatus")
    var userAdminStatus: Int = 0,
    @SerializedName("MobilePrefix")
    var mobilePrefix: String? = null,
    @SerializedName("IsCompanyMersic")
    var isCompanyMersic: Boolean = false
) : Parcelable {
    /** Reads the fields in the order writeToParcel writes them. */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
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
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    // Writes all 28 fields in declaration order. A Parcel stores no field names, so adding,
    // removing or moving a line here without the same change in the Parcel constructor shifts
    // every later read onto the wrong field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userID)
        parcel.writeInt(userType)
        parcel.writeInt(roleID)
        parcel.writeString(userName)
        // mobile is non-null in Kotlin, and the reader maps a null string back to "" so the
        // constructor's non-null parameter is still satisfied.
        parcel.writeString(mobile)
        parcel.writeString(email)
        parcel.writeString(address)
        parcel.writeString(password)
        parcel.writeString(token)
        // companyID is a nullable Int, so writeValue is used because it stores a type tag, or a
        // null tag, ahead of the value, and writeInt cannot represent null. With readValue on the
        // other side, null comes back as null and 7 comes back as 7.
        parcel.writeValue(companyID)
        parcel.writeString(companyPassword)
        parcel.writeString(nationalID)
        parcel.writeString(commericalRegisteryNumber)
        parcel.writeString(taxLicenseNumber)
        parcel.writeString(vatNumber)
        parcel.writeString(commericalRegisteryNoFile)
        parcel.writeString(commericalRegisteryNoFileExtension)
        parcel.writeString(taxLicenseNoFile)
        parcel.writeString(taxLicenseNoFileExtension)
        parcel.writeString(vatFile)
        parcel.writeString(vatFileExtension)
        parcel.writeString(profileImage)
        parcel.writeString(driverLicenseFile)
        parcel.writeString(driverLicenseFileExtension)
        // These are plain ints, so a user read from JSON without these keys carries 0 through the
        // Parcel.
        parcel.writeInt(runnerSpecialist)
        parcel.writeInt(userAdminStatus)
        parcel.writeString(mobilePrefix)
        // The flag is written as one byte, 1 for true and 0 for false. The constructor reads any
        // non-zero byte as true.
        parcel.writeByte(if (isCompanyMersic) 1 else 0)
    }

    // This returns 0 because no file descriptors are written into the Parcel.
    override fun describeContents(): Int = 0

    // Android looks up a static field named CREATOR on every Parcelable. Naming the companion
    // CREATOR makes Kotlin emit that static field.
    companion object CREATOR : Parcelable.Creator<UserDataObject> {
        /**
         * Delegates to the Parcel constructor, which reads the fields in writeToParcel's order.
         */
        override fun createFromParcel(parcel: Parcel): UserDataObject = UserDataObject(parcel)
        /**
         * The framework uses this to build arrays of this type. The slots start null and are
         * filled one element at a time.
         */
        override fun newArray(size: Int): Array<UserDataObject?> = arrayOfNulls(size)
    }
}
