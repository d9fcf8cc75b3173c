package com.caldeza.services.data.utlits

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/* Helpers the screens call as plain functions; ViewExtensions.kt holds their extension forms. */

fun gone(view: View) {
    view.visibility = View.GONE
}

fun visible(view: View) {
    view.visibility = View.VISIBLE
}

fun toastShort(message: String?, context: Context) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun toastLong(message: String?, context: Context) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

fun getColorCompat(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun getDrawableCompat(context: Context, @DrawableRes id: Int): Drawable? =
    ContextCompat.getDrawable(context, id)

/**
 * With no permissions given, all() returns true.
 */
fun hasPermissions(context: Context, vararg permissions: String): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

/** Today: the earliest day a release date may take and the latest a dashboard filter may take. */
fun getAcceptedDate(): Date = Date()

fun linearLayoutManager(rec: RecyclerView, orientation: Int): LinearLayoutManager =
    LinearLayoutManager(rec.context, orientation, false)

fun loadGlideImage(context: Context, imageView: ImageView, url: String?) {
    Glide.with(context).load(url).into(imageView)
}

fun loadGlideImageForUser(context: Context, imageView: ImageView, url: String) {
    Glide.with(context).load(url).circleCrop().into(imageView)
}

/** Shows a picture given as a Bitmap, a Uri, a File or a URL. */
fun loadGlideImageAsBitmap(context: Context, imageView: ImageView, source: Any?) {
    Glide.with(context).asBitmap().load(source).into(imageView)
}

fun getStringBase64Image(bitmap: Bitmap): String {
    val stream = ByteArrayOutputStream()
    // JPEG at quality 90; NO_WRAP gives a single Base64 line with no line breaks.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
    return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
}

/**
 * A null file throws, and the whole file is read into memory.
 */
fun convertFileToBase64(file: File?): String = Base64.encodeToString(file!!.readBytes(), Base64.NO_WRAP)

/** Opens an uploaded file (a PDF or a picture on the server) in the app that views it. */
fun showUploadedFile(url: String, context: Context) {
    // Throws ActivityNotFoundException if no installed app can open the URL.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** Opens a file picked on this device; authority is the app's FileProvider. */
fun showLocalUploadedFile(file: File, mimeType: String, authority: String, context: Context) {
    val intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(FileProvider.getUriForFile(context, authority, file), mimeType)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(intent)
}

/**
 * Parsed and formatted in the device's time zone, so the clock time shown is the one sent. Text
 * after the seconds, such as fractions, is ignored.
 */
private const val SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss"

/** A server date ("2024-05-01T08:30:00") as the day it names ("2024-05-01"); null if unreadable. */
fun getViewFormatForDate(date: String?): String? = try {
    // Text that does not match the pattern throws ParseException, which becomes null here.
    date?.let { formatDate(it, "yyyy-MM-dd") }
} catch (e: ParseException) {
    null
}

/** A server date with its time, as the tracking screens show it ("2024-05-01 08:30 AM"). */
fun getViewFormatForDateTrack(date: String): String = try {
    formatDate(date, "yyyy-MM-dd hh:mm a")
} catch (e: ParseException) {
    // Unreadable text is shown as received.
    date
}

private fun formatDate(date: String, pattern: String): String {
    // Locale.ENGLISH keeps digits and AM/PM in Latin letters while the app runs in Arabic.
    val parsed = SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).parse(date)!!
    return SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed)
}

fun checkEmailValidation(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
