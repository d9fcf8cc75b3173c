/*
 * choosePicture sends each request to openCamera or openGallery, which hand an intent and request
 * code to the listener; the screen then passes its results to handleActivityResult and
 * handelPermissionsResult. cameraImageUri links the two halves: openCamera stores it before
 * launching, and handleActivityResult reads it because the camera writes to that Uri instead of
 * returning one.
 */
package com.caldeza.services.data.utlits

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Takes a picture with the camera (choosePicture(1)) or picks one from the gallery
 * (choosePicture(2)). The camera asks for its permission first; the picture goes to a file of this
 * app's cache, shared with the camera through the app's FileProvider.
 */
class ImagePicker(
    private val activity: Activity,
    private val fragment: Fragment?,
    private val listener: SetOnImagePickedListeners
) {
    private var cameraImageUri: Uri? = null

    fun choosePicture(code: Int) {
        // Any code other than 1 opens the gallery.
        if (code == CAMERA_CODE) openCamera() else openGallery()
    }

    private fun openCamera() {
        // Without the permission the request is made and nothing opens; handelPermissionsResult
        // calls back here once it is granted.
        if (!hasPermissions(activity, Manifest.permission.CAMERA)) {
            val permissions = arrayOf(Manifest.permission.CAMERA)
            // A fragment asks through itself, so the result reaches its own
            // onRequestPermissionsResult.
            if (fragment != null) {
                @Suppress("DEPRECATION")
                fragment.requestPermissions(permissions, CAMERA_CODE)
            } else {
                ActivityCompat.requestPermissions(activity, permissions, CAMERA_CODE)
            }
            return
        }
        val file = File(activity.cacheDir, "images/picture_${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        // The package name is the FileProvider authority, so the manifest's provider must use it
        // and cover the images folder, or this throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName, file)
        cameraImageUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        listener.launchImageActivityResult(intent, CAMERA_CODE)
    }

    private fun openGallery() {
        listener.launchImageActivityResult(
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_CODE
        )
    }

    fun handleActivityResult(resultCode: Int, requestCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        val uri = if (requestCode == CAMERA_CODE) cameraImageUri else data?.data
        uri?.let { listener.onImagePicked(it) }
    }

    /** Opens the camera once its permission is granted. */
    fun handelPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // An empty array, as on a cancelled request, opens nothing.
        if (requestCode == CAMERA_CODE && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            openCamera()
        }
    }

    companion object {
        private const val CAMERA_CODE = 1
        private const val GALLERY_CODE = 2
    }
}
