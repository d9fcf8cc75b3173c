package com.caldeza.services

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.caldeza.services.data.di.NetworkModule
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.data.repositories.TahweelaDataRepository
import com.caldeza.services.domain.models.ApiResult
import com.caldeza.services.domain.useCases.TahweelaUseCases
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone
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
        // runBlocking because sign-in runs on the test thread. data!! throws if the login answer
        // carries no data.
        val user = runBlocking {
            useCases.loginUser(hashMapOf("Type" to type, "Mobile" to mobile, "Password" to password, "Lang" to 1))
        }.data!!.userObject
        user.userType = type
        user.password = password
        preferences.saveLoginStatus(true)
        preferences.saveUserData(user)
    }

    /**
     * The server starts before each test and its URL goes into a system property. after() stops it
     * and clears the property, so no test reaches the previous test's stopped server.
     */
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
    // Ten seconds of real time at most. The 5 ms sleep gives the IO coroutines time to answer
    // between rounds of idling the main looper.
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
    // Waits past an unset value and the loading states. Status 4 is "loading more".
    waitUntil { value.let { it != null && it.status != 0 && it.status != 4 } }
    return value!!
}

/** Waits (the main looper and real time) for the screen that this one starts, and starts it (pickers are passed over). */
fun Activity.next(): Activity {
    var intent: Intent? = null
    waitUntil {
        // Advancing the clock 50 ms each round lets delayed posts run. Intents without a
        // component, such as pickers, are taken off the queue and skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        intent = shadowOf(this).nextStartedActivity
        intent?.component != null
    }
    return Robolectric.buildActivity(
        Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent
    ).setup().get()
}

/** The row at the position of a list, once the server stand-in has answered. */
fun RecyclerView.row(position: Int): View {
    // The holder is null until the adapter has the row and it has been laid out.
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = requireViewById<View>(id).performClick()

/** Runs [block] in a time zone whose day is not UTC's at this hour. */
fun <T> inAnotherDay(block: () -> T): T {
    val zone = TimeZone.getDefault()
    // Etc/GMT+12 is UTC-12 and Kiritimati is UTC+14. At 09:00 UTC the first reads 21:00 the day
    // before; at 15:00 UTC the second reads 05:00 the next day.
    TimeZone.setDefault(TimeZone.getTimeZone(if (LocalTime.now(ZoneOffset.UTC).hour < 12) "Etc/GMT+12" else "Pacific/Kiritimati"))
    try {
        return block()
    } finally {
        // Restored even when the block throws, so later tests keep the original zone.
        TimeZone.setDefault(zone)
    }
}

/** A listener whose every callback goes to [call] with its arguments. */
inline fun <reified T> listener(crossinline call: (Array<Any?>) -> Unit = {}): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, args -> call(args ?: arrayOf()) } as T

/** Types a four-digit verification code into its four boxes. */
fun Activity.enterCode(code: String) =
    listOf(R.id.etFirstDigit, R.id.etSecondDigit, R.id.etThirdDigit, R.id.etFourthDigit).forEachIndexed { i, id ->
        type(id, code[i].toString())
    }

/** What a document provider answers about a picked file: its name. */
private class PickedDocument(private val name: String) : BaseCursor() {
    /**
     * DISPLAY_NAME is the only column, at index 0. Every getString answers with the name.
     */
    override fun getColumnIndex(columnName: String) = if (columnName == OpenableColumns.DISPLAY_NAME) 0 else -1
    override fun moveToFirst() = true
    override fun getString(columnIndex: Int) = name
    override fun close() {}
}

/** Answers the picker that this screen opened with the file, as a document provider hands it over. */
fun Activity.pick(file: File) {
    // Throws if this screen started nothing for a result.
    val picker = shadowOf(this).nextStartedActivityForResult.intent
    val uri = Uri.parse("content://documents/${file.name}")
    shadowOf(contentResolver).setCursor(uri, PickedDocument(file.name))
    // The screen reads the file's bytes through the resolver; each open gets a new stream.
    shadowOf(contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    shadowOf(this).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
    // Idling runs the screen's handling of the result before this returns.
    shadowOf(Looper.getMainLooper()).idle()
}
