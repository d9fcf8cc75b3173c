/*
 * Robolectric tests that drive the app from start-up through sign-in, QR sign-in, password reset
 * and registration, moving from each activity to the one it started with the next() helper. Every
 * test builds its first activity with Robolectric.buildActivity(...).setup(), then fills and
 * clicks views through the type, click, enterCode and pick helpers. Where a result arrives after a
 * server call, waitUntil polls for it. The checks read the state that the StandIn rule exposes:
 * standIn.preferences for what the app stored, and standIn.server for accounts and issued codes.
 * Phone numbers are typed as nine digits and looked up on the server with the +966 prefix.
 */
package com.caldeza.services.presentation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.presentation.piesApp.forgetPassword.ForgetPasswordActivity
import com.caldeza.services.presentation.piesApp.loginScreen.PiesLoginActivity
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.presentation.piesApp.requester_screens.registerScreen.RegisterActivity
import com.caldeza.services.presentation.piesApp.resetPassword.ResetPasswordActivity
import com.caldeza.services.presentation.piesApp.scanQrCodeScreen.ScanQrCodeActivity
import com.caldeza.services.presentation.piesApp.trucks.qrCodeGenerateActivirty.QrCodeGenerateActivity
import com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeActivity
import com.caldeza.services.presentation.piesApp.welcomeScreen.PiesWelcomeActivity
import com.caldeza.services.presentation.splashScreen.SplashActivity
import com.caldeza.services.click
import com.caldeza.services.enterCode
import com.caldeza.services.next
import com.caldeza.services.pick
import com.caldeza.services.type
import com.caldeza.services.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Native graphics mode makes bitmaps hold real pixels, which the QR test needs when it compresses
 * the generated code into a PNG file.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartJobsTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * Opens the sign-in screen for one user type through the USER_TYPE extra; the tests use 3, 4
     * and 5.
     */
    private fun login(type: Int): Activity = Robolectric.buildActivity(PiesLoginActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PiesLoginActivity::class.java).putExtra("USER_TYPE", type)).setup().get()

    @Test
    fun aFirstStartShowsTheWelcomeScreenAndASavedSignInTheMainScreen() {
        // With nothing signed in, the splash screen's next activity is expected to be the welcome
        // screen.
        assertEquals(PiesWelcomeActivity::class.java, Robolectric.buildActivity(SplashActivity::class.java).setup().get().next().javaClass)
        // Signing in user type 3 before a second splash start changes its next activity to the
        // main screen.
        standIn.signIn(3, "+966500000001")
        assertEquals(PiesaMainActivity::class.java, Robolectric.buildActivity(SplashActivity::class.java).setup().get().next().javaClass)
    }

    @Test
    fun theLanguageToggleSwitchesToArabicAndBackAndIsKept() {
        val welcome = Robolectric.buildActivity(PiesWelcomeActivity::class.java).setup().get()
        // The toggle starts a new welcome activity, so the Arabic checks below read that activity
        // rather than the original one.
        welcome.click(R.id.tvChangeLang)
        val arabic = welcome.next()
        assertEquals("ar", standIn.preferences.lang)
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.window.decorView.layoutDirection)
        assertEquals("English", arabic.requireViewById<TextView>(R.id.tvChangeLang).text.toString())
        arabic.click(R.id.tvChangeLang)
        // Toggling again from the Arabic screen gives a left-to-right screen and stores "en"
        // again.
        assertEquals(View.LAYOUT_DIRECTION_LTR, arabic.next().window.decorView.layoutDirection)
        assertEquals("en", standIn.preferences.lang)
    }

    @Test
    fun eachUserTypeSignsInToItsTabsAndAWrongPasswordIsShownOnTheFields() {
        // Type 5 with the nine-digit number of the account +966500000003, but with a password that
        // doesn't match.
        val wrong = login(5)
        wrong.type(R.id.etMobileNumber, "500000003")
        wrong.type(R.id.etPassword, "not-the-password")
        wrong.click(R.id.btnLogin)
        // Waits on the password field's error, then reads the same message from the mobile-number
        // field, so both fields carry it.
        waitUntil { wrong.requireViewById<EditText>(R.id.etPassword).error != null }
        assertEquals("Wrong password", wrong.requireViewById<EditText>(R.id.etMobileNumber).error.toString())

        // Pairs each user type with the expected fab visibility: shown for 3 and 5, gone for 4.
        for ((type, fab) in listOf(3 to View.VISIBLE, 4 to View.GONE, 5 to View.VISIBLE)) {
            val screen = login(type)
            // Builds the number from the type, for example 3 gives "500000001" and 5 gives
            // "500000003", the accounts used for those types elsewhere.
            screen.type(R.id.etMobileNumber, "50000000${type - 2}")
            screen.type(R.id.etPassword, "123456789")
            screen.click(R.id.btnLogin)
            val main = screen.next()
            assertEquals(PiesaMainActivity::class.java, main.javaClass)
            assertEquals(fab, main.requireViewById<View>(R.id.fab).visibility)
            assertEquals(type, standIn.preferences.userData!!.userType)
        }
    }

    @Test
    fun aDriverSignsInByScanningTheQrCodeThatTheTrucksScreenShows() {
        val app = RuntimeEnvironment.getApplication()
        // The QR screen gets the driver's full phone and password as extras.
        val qr = Robolectric.buildActivity(QrCodeGenerateActivity::class.java, Intent(app, QrCodeGenerateActivity::class.java)
            .putExtra("driverPhone", "+966500000003").putExtra("password", "123456789")).setup().get()
        val image = qr.requireViewById<ImageView>(R.id.ivQRCode)
        // The QR bitmap is drawn after setup returns, so the test waits for a BitmapDrawable
        // before reading it.
        waitUntil { image.drawable is BitmapDrawable }
        // Saves the generated code losslessly (PNG, quality 100) as camera/frame.png in the app
        // cache, the image the scan step below relies on.
        File(app.cacheDir, "camera").apply { mkdirs() }.resolve("frame.png").outputStream().use {
            (image.drawable as BitmapDrawable).bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        // Robolectric reports permissions as denied until they are granted on the application
        // shadow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = login(5)
        screen.click(R.id.tvLoginByQrCode)
        val scan = screen.next()
        assertEquals(ScanQrCodeActivity::class.java, scan.javaClass)
        // Robolectric does not pass an activity's result back by itself, so the scan result code
        // and intent are copied into the sign-in screen by hand.
        waitUntil { scan.isFinishing }
        shadowOf(screen).receiveResult(Intent(app, ScanQrCodeActivity::class.java), shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals(PiesaMainActivity::class.java, screen.next().javaClass)
        // The driver account +966500000003 has user ID 3.
        assertEquals(3, standIn.preferences.userData!!.userID)
    }

    @Test
    fun forgotPasswordThenResetWithTheCodeThenSignInWithTheNewPassword() {
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            ForgetPasswordActivity::class.java).putExtra("USER_TYPE", 4)).setup().get()
        forget.type(R.id.etMobileNumber, "500000002")
        forget.click(R.id.btnSend)
        val reset = forget.next()
        assertEquals(ResetPasswordActivity::class.java, reset.javaClass)
        // The reset code is read from the server as the last code issued to the full number, +966
        // followed by the nine digits typed above.
        reset.enterCode(standIn.server.lastCode("+966500000002")!!)
        reset.type(R.id.etPassword, "newpass123")
        reset.type(R.id.etConfirmPassword, "newpass123")
        reset.click(R.id.btnChangePassword)
        val signIn = reset.next()
        assertEquals(PiesLoginActivity::class.java, signIn.javaClass)
        // Account 2 is the type-4 user at +966500000002, the number that asked for the reset.
        assertEquals("newpass123", standIn.server.accounts.byId(2)!!.password)
        signIn.type(R.id.etMobileNumber, "500000002")
        signIn.type(R.id.etPassword, "newpass123")
        signIn.click(R.id.btnLogin)
        assertEquals(PiesaMainActivity::class.java, signIn.next().javaClass)
    }

    @Test
    fun aRequesterRegistersVerifiesTheCodeAndReachesTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // mapOf keeps insertion order, so the fields are typed top to bottom.
        mapOf(R.id.etCompanyID to "2002", R.id.etCompanyPassword to "company1", R.id.etName to "New company",
            R.id.etMobileNumber to "555555555", R.id.etEmail to "new@example.com", R.id.etPassword to "123456789",
            R.id.etConfirmPassword to "123456789", R.id.etAddress to "Riyadh", R.id.etCommercialRegistryNumber to "1010",
            R.id.etTaxLicenceNumber to "2020", R.id.etValueAddedTax to "3030").forEach { (id, text) -> register.type(id, text) }
        // A minimal PDF, only a header and an end marker, is enough to serve as each attachment.
        val pdf = File(app.cacheDir, "licence.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Each attach icon opens a dialog, its file button starts a picker, and pick(pdf) returns
        // the file; this repeats for all three documents.
        for (attach in listOf(R.id.ivAttachCommercialRegistryNumber, R.id.ivAttachTaxLicenceNumber, R.id.ivAttachValueAddedTax)) {
            register.click(attach)
            ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnSelectFile).performClick()
            register.pick(pdf)
        }
        register.click(R.id.cbTermsAndCondition)
        register.click(R.id.cbPrivacyPolicy)
        register.click(R.id.btnRegister)
        val verify = register.next()
        assertEquals(VerificationCodeActivity::class.java, verify.javaClass)
        // The registered number 555555555 receives its code at +966555555555.
        verify.enterCode(standIn.server.lastCode("+966555555555")!!)
        verify.click(R.id.btnVerify)
        assertEquals(PiesaMainActivity::class.java, verify.next().javaClass)
        // The new requester is stored as user type 3, with the password entered in the form.
        assertEquals(3, standIn.preferences.userData!!.userType)
        assertEquals("123456789", standIn.preferences.userData!!.password)
    }
}
