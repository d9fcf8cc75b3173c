/*
 * Pairs an attached file's "AttachFile" value with its "AttachFileExtension", both read by Gson.
 */
package com.caldeza.services.domain.models.pies.trackRequestResponse

import com.google.gson.annotations.SerializedName

data class AttachedFile(
	@SerializedName("AttachFile")
	val attachFile: String,
	@SerializedName("AttachFileExtension")
	val attachFileExtension: String
)
