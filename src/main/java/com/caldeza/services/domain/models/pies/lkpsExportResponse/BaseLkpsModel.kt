package com.caldeza.services.domain.models.pies.lkpsExportResponse

import com.google.gson.annotations.SerializedName

/**
 * One lookup row (a shipping line, a container type, ...): its id (0 is the spinners' placeholder)
 * and its title in the requested language. name and isSelected are what the shipping-line filter
 * shows.
 */
data class BaseLkpsModel(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("RecordStauts")
    val recordStauts: Int,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("TitleEN")
    val titleEN: String?,
    @SerializedName("RequestType")
    val requestType: Int,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("IsSelected")
    var isSelected: Boolean = false
) {
    /** The same row under the names some callers give its fields. */
    constructor(nameA: String?, nameE: String?, id: Int, priority: Int, accountId: Int) :
        this(id, priority, nameA, nameE, accountId)
}
