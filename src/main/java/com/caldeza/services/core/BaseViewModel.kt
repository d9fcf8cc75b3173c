package com.caldeza.services.core

import androidx.lifecycle.ViewModel
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.useCases.TahweelaUseCases

/**
 * Base of the view models of the signed-in screens: when the server says the token has expired
 * (status 3), the user is signed in again with the stored credentials.
 */
open class BaseViewModel : ViewModel() {

    /** Signs in again: 1 with a new token stored, -9 when refused, -1 when the server is not reached. */
    suspend fun getAuthorization(
        tahweelaUseCases: TahweelaUseCases,
        globalPreferences: GlobalPreferences
    ): Int {
        // No stored user counts as a refusal (-9), so authorized() does not repeat the call.
        val user = globalPreferences.userData ?: return -9
        // A null data means no usable reply, reported as -1 rather than as a refusal.
        val login = tahweelaUseCases.loginUser(
            hashMapOf(
                "Type" to user.userType,
                "Mobile" to user.mobile,
                "Password" to user.password,
                "Lang" to if (globalPreferences.lang == "ar") 2 else 1
            )
        ).data ?: return -1
        if (login.status != 1) return -9
        // The reply's user gets the stored type and password, which the next re-sign-in reads back
        // from userData.
        login.userObject.userType = user.userType
        login.userObject.password = user.password
        globalPreferences.saveUserData(login.userObject)
        return 1
    }

    /** Runs a call; on an expired token signs in again and repeats it once, as TasksViewModel does. */
    protected suspend fun <T> authorized(
        tahweelaUseCases: TahweelaUseCases,
        globalPreferences: GlobalPreferences,
        call: suspend () -> ApiResult<T>
    ): ApiResult<T> {
        val result = call()
        // Only status 3 triggers a re-sign-in. The call is repeated at most once, and its second
        // result is returned even if that is 3 again.
        if (result.status != 3) return result
        return when (getAuthorization(tahweelaUseCases, globalPreferences)) {
            -9 -> ApiResult.error("", -9, null)
            1 -> call()
            else -> ApiResult.error("", -1, null)
        }
    }
}
