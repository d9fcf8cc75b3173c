/*
 * Exposes an activity's ViewModelStore as a () -> ViewModelStore function object for code that
 * expects a supplier lambda.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.registerScreen

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
