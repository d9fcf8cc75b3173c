package com.caldeza.services.domain.models.pies.lkpsExportResponse

import com.google.gson.annotations.SerializedName

/**
 * One row of a lookup list (container type, shipping line, price owner, ...); title is in the
 * language asked for. The screens put a placeholder with id 0 first.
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
    /** The same row under the names some screens give it. */
    constructor(nameA: String?, nameE: String?, id: Int, priority: Int, accountId: Int) :
        this(id, priority, nameA, nameE, accountId)

    @SerializedName("Name")
    val name: String? = null

    /** Ticked in a list the user picks several rows from. */
    @SerializedName("IsSelected")
    var isSelected: Boolean = false
}
