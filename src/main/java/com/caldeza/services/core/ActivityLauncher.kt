package com.caldeza.services.core

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Starts an activity for its result and hands the result to the callback given with that launch.
 * Registered when the screen is built, as the Activity Result API requires.
 */
class ActivityLauncher(caller: ActivityResultCaller) {
    /**
     * Holds only the latest launch's callback, so two launches in flight both report to the
     * second; a result arriving after the screen is rebuilt finds null and is dropped.
     */
    private var onResult: ((ActivityResult) -> Unit)? = null
    private val launcher =
        caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onResult?.invoke(it)
        }

    fun launch(input: Intent, onResult: (ActivityResult) -> Unit) {
        this.onResult = onResult
        launcher.launch(input)
    }
}
