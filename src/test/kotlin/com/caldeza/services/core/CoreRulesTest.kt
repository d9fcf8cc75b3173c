/*
 * Checks, on Robolectric, the language and storage rules that BaseActivity and GlobalPreferences
 * keep. A bare screen subclass is built with the test's own preferences put in before setup. A
 * language saved between two builds therefore decides the next screen's layout direction, locale
 * and langApiID. The last test reads saved values through a fresh GlobalPreferences, showing that
 * they outlive the instance that wrote them.
 */
package com.caldeza.services.core

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.pies.loginResponse.UserDataObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /** A screen on the app's base, given the preferences that Hilt gives the app's screens. */
    class Screen : BaseActivity() {
        override fun setViewBinding(): View = View(this)
        override fun initialization() {}
        override fun setLoginTheme(): Boolean = false
    }

    private val preferences = GlobalPreferences(RuntimeEnvironment.getApplication())

    private fun startScreen(): Screen {
        val controller = Robolectric.buildActivity(Screen::class.java)
        // The preferences are set on the unstarted activity, so that setup already finds them on
        // the screen.
        controller.get().preferences = preferences
        return controller.setup().get()
    }

    @Test
    fun switchingToArabicTurnsTheLayoutRightToLeft() {
        assertEquals(View.LAYOUT_DIRECTION_LTR, startScreen().window.decorView.layoutDirection)
        // A new screen is started after the save, because each check reads a freshly built screen.
        preferences.saveLang("ar")
        val screen = startScreen()
        assertEquals(View.LAYOUT_DIRECTION_RTL, screen.window.decorView.layoutDirection)
        assertEquals("ar", screen.resources.configuration.locales[0].language)
    }

    @Test
    fun langApiIdIsTwoForArabicAndOneOtherwise() {
        // With no language saved yet the value is 1, as it is for an explicit "en". Only "ar"
        // gives 2.
        assertEquals(1, startScreen().langApiID)
        preferences.saveLang("ar")
        assertEquals(2, startScreen().langApiID)
        preferences.saveLang("en")
        assertEquals(1, startScreen().langApiID)
    }

    @Test
    fun preferencesKeepWhatTheySave() {
        assertNull(preferences.userData)
        assertFalse(preferences.loginStatus)
        val user = UserDataObject(userID = 7, userType = 5, roleID = 1, mobile = "+966500000001", password = "secret123")
        preferences.saveUserData(user)
        preferences.saveLoginStatus(true)
        preferences.isFireBaseTokenUpdate(true)
        preferences.saveLang("ar")

        // A second instance over the same application shows the values were stored, not just held
        // in the first object.
        val later = GlobalPreferences(RuntimeEnvironment.getApplication())
        assertEquals(user, later.userData)
        assertTrue(later.loginStatus)
        assertTrue(later.fireBaseTokenUpdated)
        assertEquals("ar", later.lang)
    }
}
