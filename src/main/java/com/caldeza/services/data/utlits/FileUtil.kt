package com.caldeza.services.data.utlits

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Copies the content behind a picked Uri into a file of the app's cache, under its own name, so
 * that it can be read, sent or shown as a File.
 */
object FileUtil {
    fun from(context: Context, uri: Uri): File {
        // Used when the provider gives no display name.
        var name = "file_${System.currentTimeMillis()}"
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index)?.let { name = it }
        }
        // A file of the same name already in this folder is overwritten.
        val file = File(File(context.cacheDir, "files").apply { mkdirs() }, name)
        // A null stream throws here rather than leaving an empty file.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }
}
