package com.caldeza.services.domain.models.pies.priceOwnerListResp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A price owner, a billing party or a shipper/consignee of the requester's company: its name in
 * the asked language and in both, status 1 active or -1 not, and whether the company owns it.
 */
data class PriceOwnerDetails(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("NameAr")
    val nameAr: String?,
    @SerializedName("NameEn")
    val nameEn: String?,
    @SerializedName("Status")
    var status: Int,
    @SerializedName("IsOwner")
    val isOwner: Boolean
) : Parcelable {
    /** Reads the fields in the order writeToParcel writes them. */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    /**
     * Keep this order in step with the Parcel constructor: id, name, nameAr, nameEn, status,
     * isOwner. status is a var, so the value sent is whatever was last set on the device.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(nameAr)
        parcel.writeString(nameEn)
        parcel.writeInt(status)
        // isOwner goes as one byte, 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(if (isOwner) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * The field must be named CREATOR for Parcelable to find it.
     */
    companion object CREATOR : Parcelable.Creator<PriceOwnerDetails> {
        override fun createFromParcel(parcel: Parcel): PriceOwnerDetails = PriceOwnerDetails(parcel)
        override fun newArray(size: Int): Array<PriceOwnerDetails?> = arrayOfNulls(size)
    }
}
