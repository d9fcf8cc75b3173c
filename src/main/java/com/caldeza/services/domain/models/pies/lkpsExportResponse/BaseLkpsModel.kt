package com.caldeza.services.domain.models.pies.lkpsExportResponse

import com.google.gson.annotations.SerializedName

/**
 * One lookup item (shipping line, container type, port, ...): id, status, Arabic and English
 * titles, and the request type it belongs to; name is the title in the user's language. Lists put
 * a placeholder with id 0 first. isSelected marks the items a list has picked.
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
    val requestType: Int
) {
    /** The same item under the names the billing-party list gives it. */
    constructor(nameA: String, nameE: String, id: Int, priority: Int, accountId: Int) :
        this(id, priority, nameA, nameE, accountId)

    @SerializedName("Name")
    val name: String? = null

    @SerializedName("IsSelected")
    var isSelected: Boolean = false
}
