/*
 * Forwards a successful activity result to the register activity's image picker, adding the
 * request code fixed at construction because ActivityResult does not carry one.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.registerScreen

import android.app.Activity
import androidx.activity.result.ActivityResult

internal class ImageActivityResultHandler(
    private val activity: RegisterActivity,
    private val requestCode: Int) : (ActivityResult) -> Unit {
    override fun invoke(activityResult: ActivityResult) {
        // Cancelled or failed results are dropped, so the picker never sees them.
        if (activityResult.resultCode == Activity.RESULT_OK) {
            activity.imagePicker.handleActivityResult(
                activityResult.resultCode,
                requestCode,
                activityResult.data)
        }
    }
}
