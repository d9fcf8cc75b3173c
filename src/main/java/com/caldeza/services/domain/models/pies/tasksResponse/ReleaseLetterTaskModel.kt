package com.caldeza.services.domain.models.pies.tasksResponse

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * A release-letter task (type 1). The fields without SerializedName are
 * the row's unsent edits, kept on the device only.
 */
data class ReleaseLetterTaskModel(
    @SerializedName("ID")
    var id: Int = 0,
    @SerializedName("Status")
    var status: Int = 0,
    @SerializedName("StatusText")
    var statusText: String? = null,
    @SerializedName("AttachFile")
    var attachFile: String? = null,
    @SerializedName("AttachFileExtension")
    var attachFileExtension: String? = null,
    @SerializedName("Notes")
    var notes: String? = null,
    @SerializedName("ExecutionCount")
    var executionCount: Int = 0,
    @SerializedName("ExecutionDate")
    var executionDate: String? = null,
    @SerializedName("AssignedByMe")
    var assignedByMe: Boolean = false,
    var tempStatus: Int = 0,
    var tempNote: String = "",
    var showAttachFileError: Boolean = false,
    var showTaskStatusError: Boolean = false,
    @Transient var tempReleaseLetterImageUri: Uri? = null,
    @Transient var tempReleaseLetterFilePDF: File? = null,
    var tempReleaseLetterFileBase64: String? = null,
    var tempReleaseLetterFileExtension: String? = null,
    var tempReleaseLetterFileType: String = ""
)
