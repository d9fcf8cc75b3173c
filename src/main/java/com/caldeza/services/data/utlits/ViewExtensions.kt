/*
 * Each function passes its receiver to the top-level helper of the same name in this package;
 * invisible and hideKeyboard are the only ones that work directly.
 */
package com.caldeza.services.data.utlits

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/* The extension forms of the helpers in Utils.kt, as the screens call them. */

fun View.gone() = gone(this)

fun View.visible() = visible(this)

/**
 * Hides the view but, unlike gone, keeps its space in the layout.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun String.toastShort(context: Context) = toastShort(this, context)

fun Context.getColorCompat(id: Int): Int = getColorCompat(this, id)

fun Context.hasPermissions(vararg permissions: String): Boolean = hasPermissions(this, *permissions)

fun Context.hideKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun RecyclerView.linearLayoutManager(orientation: Int): LinearLayoutManager =
    linearLayoutManager(this, orientation)

fun Context.loadGlideImage(imageView: ImageView, url: String?) = loadGlideImage(this, imageView, url)

/**
 * Only the Bitmap form, though the helper also takes a Uri, File or URL.
 */
fun Context.loadGlideImageAsBitmap(imageView: ImageView, bitmap: Bitmap) =
    loadGlideImageAsBitmap(this, imageView, bitmap)

fun Bitmap.getStringBase64Image(): String = getStringBase64Image(this)

/**
 * The receiver is never null here; the whole file is read into memory before encoding.
 */
fun File.convertFileToBase64(): String = convertFileToBase64(this)

fun String.showUploadedFile(context: Context) = showUploadedFile(this, context)

fun File.showLocalUploadedFile(mimeType: String, authority: String, context: Context) =
    showLocalUploadedFile(this, mimeType, authority, context)

/**
 * Null when the string is not in the server's date format.
 */
fun String.getViewFormatForDate(): String? = getViewFormatForDate(this)

fun String.checkEmailValidation(): Boolean = checkEmailValidation(this)
