/*
 * Tests the account flows one level below the screens, calling the view models directly over
 * standIn.useCases and reading each observer's value with await(). The login helper drives
 * LoginViewModel, and the tests compare the status codes that come back. Each case fixes one
 * meaning: 1 for success, -1 for a wrong password, -9 for a wrong user type or a refused refresh,
 * -12 for an unverified phone and -22 for a replaced code. Server state such as accounts, issued
 * codes and the clock is changed through standIn.server between calls.
 */
package com.caldeza.services.presentation.piesApp.account

import com.caldeza.services.StandIn
import com.caldeza.services.await
import com.caldeza.services.domain.models.BaseResponse
import com.caldeza.services.domain.models.pies.loginResponse.LoginResp
import com.caldeza.services.domain.models.pies.loginResponse.ProfileDataResp
import com.caldeza.services.presentation.piesApp.loginScreen.LoginViewModel
import com.caldeza.services.presentation.piesApp.profile.profileViewModel.ProfileViewModel
import com.caldeza.services.presentation.piesApp.requester_screens.registerScreen.RegisterViewModel
import com.caldeza.services.presentation.piesApp.verificationCodeScreen.VerificationCodeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule
    val standIn = StandIn()

    /**
     * Sends the sign-in map with keys Type, Mobile, Password and Lang 1, and returns the response
     * data; the !! throws if the observer holds none.
     */
    private fun login(type: Int, mobile: String, password: String): LoginResp {
        val viewModel = LoginViewModel(standIn.useCases)
        viewModel.loginUser(hashMapOf("Type" to type, "Mobile" to mobile, "Password" to password, "Lang" to 1))
        return viewModel.loginUserObserver.await().data!!
    }

    @Test
    fun signInAsEachUserTypeWithAWrongPasswordAndWithAnUnverifiedPhone() {
        // Types 3 to 5 map to +966500000001 to +966500000003, all with password 123456789.
        for (type in 3..5) {
            val answer = login(type, "+96650000000${type - 2}", "123456789")
            assertEquals(1, answer.status)
            assertEquals(type, answer.userObject.userType)
        }
        assertEquals(-1, login(5, "+966500000003", "wrong-password").status)
        // The right password for the type-5 number, sent as type 4, gives -9.
        assertEquals(-9, login(4, "+966500000003", "123456789").status)

        val unverified = standIn.server.accounts.create(3, "+966511111111", "123456789")
        unverified.verified = false
        // An unverified account gets -12, and the response still carries its user ID so that
        // verification can follow.
        val answer = login(3, "+966511111111", "123456789")
        assertEquals(-12, answer.status)
        assertEquals(unverified.id, answer.userObject.userID)
    }

    @Test
    fun registrationCreatesAnUnverifiedRequesterWhoseCodeVerifiesIt() {
        val register = RegisterViewModel(standIn.useCases)
        // The key "IsCompamyOwner" is sent with this exact spelling.
        register.registerUser(hashMapOf("Mobile" to "+966522222222", "Password" to "123456789",
            "RequesterName" to "New company", "Email" to "new@example.com", "CompanyID" to "2002",
            "CompanyPassword" to "company1", "IsCompamyOwner" to true, "Lang" to 1))
        val registered = register.registerObserver.await().data!!
        assertEquals(1, registered.status)
        assertEquals(-12, login(3, "+966522222222", "123456789").status)

        val verification = VerificationCodeViewModel(standIn.useCases)
        val oldCode = standIn.server.lastCode("+966522222222")!!
        // Resending replaces the code, so the code read before it and the code read after it
        // differ.
        verification.resendActivationCode(hashMapOf("Type" to 3, "ID" to registered.userID, "Lang" to 1))
        assertEquals(1, (verification.verificationCodeMainObserver.await().data as BaseResponse).status)
        val newCode = standIn.server.lastCode("+966522222222")!!
        assertNotEquals(oldCode, newCode)

        // Resend and verify report through the same observer, so its data is cast to LoginResp
        // only after verifyUser.
        val verify = { code: String ->
            verification.verifyUser(hashMapOf("Type" to 3, "ID" to registered.userID, "Lang" to 1, "verificationCode" to code))
            verification.verificationCodeMainObserver.await().data as LoginResp
        }
        // Once a new code is issued, the old one is refused with -22.
        assertEquals(-22, verify(oldCode).status)
        val verified = verify(newCode)
        assertEquals(1, verified.status)
        assertEquals(registered.userID, verified.userObject.userID)
        assertEquals(1, login(3, "+966522222222", "123456789").status)
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndARefusedRefreshEndsInNotAuthorised() {
        standIn.signIn(4, "+966500000002")
        val oldToken = standIn.preferences.userData!!.token
        // The server clock becomes a lambda over now, so moving now forward ages the token without
        // waiting.
        var now = System.currentTimeMillis()
        standIn.server.clock = { now }
        // Two hours ahead is expected to put the stored token past its lifetime, which forces a
        // refresh on the next call.
        now += 2 * 60 * 60 * 1000L

        val profile = ProfileViewModel(standIn.useCases, standIn.preferences)
        profile.getProfileData(2, 4, 1)
        val answer = profile.profileMainObserver.await()
        assertEquals(1, answer.status)
        assertEquals("Runner", (answer.data as ProfileDataResp).userObject.userName)
        // The refresh replaces the stored token and keeps the stored password.
        assertNotEquals(oldToken, standIn.preferences.userData!!.token)
        assertEquals("123456789", standIn.preferences.userData!!.password)

        now += 2 * 60 * 60 * 1000L
        // After another two hours the password is changed on the server, so a refresh with the
        // stored password is refused: status 2, request code -9.
        standIn.server.accounts.byId(2)!!.password = "changed-elsewhere"
        profile.getProfileData(2, 4, 1)
        val refused = profile.profileMainObserver.await()
        assertEquals(2, refused.status)
        assertEquals(-9, refused.requestCode)
    }
}
