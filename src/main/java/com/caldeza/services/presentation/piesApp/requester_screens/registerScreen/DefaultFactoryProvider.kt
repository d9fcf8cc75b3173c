/*
 * Wraps an activity's default ViewModel factory as a function object, for code that expects a ()
 * -> ViewModelProvider.Factory supplier.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.registerScreen

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
