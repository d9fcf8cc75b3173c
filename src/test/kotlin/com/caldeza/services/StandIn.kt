package com.caldeza.services

import android.os.Looper
import androidx.lifecycle.LiveData
import com.caldeza.services.data.di.NetworkModule
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.repositories.TahweelaDataRepository
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.useCases.TahweelaUseCases
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Starts the server stand-in on a free port and points the app at it. */
class StandIn : ExternalResource() {
    lateinit var server: StandInServer
    val preferences by lazy { GlobalPreferences(RuntimeEnvironment.getApplication()) }
    /** The use cases as Hilt builds them, for the view models a test builds itself. */
    val useCases by lazy {
        TahweelaUseCases(
            TahweelaDataRepository(NetworkModule.provideApiService(RuntimeEnvironment.getApplication())),
            preferences
        )
    }

    /** Signs in and keeps the user as the sign-in screen does. */
    fun signIn(type: Int, mobile: String, password: String = "123456789") {
        val user = runBlocking {
            useCases.loginUser(hashMapOf("Type" to type, "Mobile" to mobile, "Password" to password, "Lang" to 1))
        }.data!!.userObject
        user.userType = type
        user.password = password
        preferences.saveLoginStatus(true)
        preferences.saveUserData(user)
    }

    override fun before() {
        server = StandInServer().start()
        System.setProperty("caldeza.baseUrl", server.baseUrl)
    }

    override fun after() {
        server.stop()
        System.clearProperty("caldeza.baseUrl")
    }
}

/** Runs the main looper until the condition holds (the server stand-in has answered). */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(5)
    }
    throw AssertionError("no answer from the server stand-in")
}

/** Waits for the answer of the call behind this LiveData. */
fun <T> LiveData<out ApiResult<T>>.await(): ApiResult<T> {
    waitUntil { value.let { it != null && it.status != 0 && it.status != 4 } }
    return value!!
}
