package com.caldeza.services.data.utlits

import android.content.Context
import android.content.res.Configuration
import com.caldeza.services.data.preferences.GlobalPreferences
import java.util.Locale

/**
 * Switches the app's language ("ar" or "en"): keeps it as the stored language and applies it, with
 * its layout direction, to the given context's resources.
 */
object LocaleHelper {
    fun updateResources(context: Context, language: String) {
        // This opens the same preferences file as the injected instance, so the saved language is
        // seen there too.
        GlobalPreferences(context).saveLang(language)
        val locale = Locale(language)
        // The process default changes too, so code using Locale.getDefault() follows the choice.
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        // "ar" gives a right-to-left layout.
        configuration.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }
}
