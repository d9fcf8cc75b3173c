/*
 * Screen tests for changing the password and editing the profile of a signed-in driver (type 5,
 * +966500000003, account 3). Each test fills the form, clicks, waits for the error or for the
 * activity to finish, and then checks the server account and the stored user data.
 */
package com.caldeza.services.presentation.piesApp.account

import android.content.Intent
import android.widget.EditText
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.presentation.piesApp.changePassword.ChangePasswordActivity
import com.caldeza.services.presentation.piesApp.profile.editProfile.EditProfileActivity
import com.caldeza.services.waitUntil
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun changePasswordChecksTheOldOneAndTheNewOneSignsIn() {
        standIn.signIn(5, "+966500000003")
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // Fills the old password, enters newpass123 twice and submits; only the old password
        // changes between the two calls.
        val change = { old: String ->
            screen.requireViewById<EditText>(R.id.etPassword).setText(old)
            screen.requireViewById<EditText>(R.id.etNewPassword).setText("newpass123")
            screen.requireViewById<EditText>(R.id.etConfirmNewPassword).setText("newpass123")
            screen.requireViewById<android.view.View>(R.id.btnChangePassword).performClick()
        }
        change("not-my-password")
        val oldLayout = screen.requireViewById<TextInputLayout>(R.id.etPasswordLayout)
        // The wrong-old-password message appears on the TextInputLayout around the field, not on
        // the EditText.
        waitUntil { oldLayout.error != null }
        assertEquals("The current password is wrong", oldLayout.error.toString())

        change("123456789")
        // On success the screen finishes, and both the server account and the stored user hold the
        // new password.
        waitUntil { screen.isFinishing }
        assertEquals("newpass123", standIn.server.accounts.byId(3)!!.password)
        assertEquals("newpass123", standIn.preferences.userData!!.password)
        // Signing in again with the new password confirms that it works.
        standIn.signIn(5, "+966500000003", "newpass123")
    }

    @Test
    fun editProfileSendsWhatTheUserChangedAndTheStoredUserIsUpdated() {
        standIn.signIn(5, "+966500000003")
        // The screen gets the stored user data as the USERID_KEY extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java)
            .putExtra("USERID_KEY", standIn.preferences.userData)
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        // The form opens filled with the stored name "Driver".
        assertEquals("Driver", screen.requireViewById<EditText>(R.id.etName).text.toString())
        screen.requireViewById<EditText>(R.id.etName).setText("Driver Ali")
        screen.requireViewById<EditText>(R.id.etEmail).setText("ali@example.com")
        screen.requireViewById<EditText>(R.id.etNationalID).setText("12345678901234")
        screen.requireViewById<android.view.View>(R.id.btnSave).performClick()
        waitUntil { screen.isFinishing }

        // The server keeps the edited values under UserName, Email and NationalID.
        val account = standIn.server.accounts.byId(3)!!
        assertEquals("Driver Ali", account.fields["UserName"])
        assertEquals("ali@example.com", account.fields["Email"])
        assertEquals("12345678901234", account.fields["NationalID"])
        // The stored user takes the new name and national ID and keeps its type 5 and a token.
        val stored = standIn.preferences.userData!!
        assertEquals("Driver Ali", stored.userName)
        assertEquals("12345678901234", stored.nationalID)
        assertEquals(5, stored.userType)
        assertTrue(stored.token != null)
    }
}
