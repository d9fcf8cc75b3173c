package com.caldeza.services.data.utlits

import android.content.Intent
import android.net.Uri

/**
 * How ImagePicker talks to its screen: the screen launches the camera or gallery intent it is
 * given, then hands the result back to the picker, which reports the picked image.
 */
interface SetOnImagePickedListeners {
    fun onImagePicked(imageUri: Uri)
    /**
     * The screen must pass requestCode back unchanged to ImagePicker.handleActivityResult.
     */
    fun launchImageActivityResult(imageIntent: Intent, requestCode: Int)
}
