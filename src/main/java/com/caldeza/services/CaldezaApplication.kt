package com.caldeza.services

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * The application that the manifest names; Hilt builds the app's components from it.
 */
@HiltAndroidApp
class CaldezaApplication : Application()
