/*
 * Runs the app's launcher activity under Robolectric against a new StandInServer, whose address
 * reaches the app through the caldeza.baseUrl system property. A polling loop advances the main
 * looper and builds each activity the current one starts. It stops once the current activity is no
 * longer the launcher's class, or after 15 seconds. The screen it ends on is laid out, drawn to a
 * PNG and walked for its visible texts.
 */
package com.caldeza.services.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start command (README), not a test: starts the launcher activity that the manifest names,
 * against the server stand-in, follows it to the first screen that waits for the user, and writes
 * that screen's picture (target/start/first-screen.png) and visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = StandInServer().start()
        // Set before the first activity is built, so the app reads the server's address from the
        // start.
        System.setProperty("caldeza.baseUrl", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = Robolectric.buildActivity(launchClass(launch), launch).setup().get()
        val main = shadowOf(Looper.getMainLooper())
        // Splash animates, waits (on a background thread) and hands over to the next screen.
        val end = System.currentTimeMillis() + 15_000
        // If the launcher never starts another screen, the loop ends on the time limit and the
        // launcher itself is captured.
        while (System.currentTimeMillis() < end && activity.javaClass == launchClass(launch)) {
            // idleFor runs main-thread tasks due within 100 ms of Robolectric's clock. The real
            // sleep gives background threads wall time to post their handover.
            main.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            // nextStartedActivity also removes the intent, so each handover is built only once.
            val next: Intent? = shadowOf(activity).nextStartedActivity
            if (next != null) {
                activity = Robolectric.buildActivity(launchClass(next), next).setup().get()
            }
        }
        // One more second of looper time lets the reached screen run its posted work before it is
        // drawn.
        main.idleFor(Duration.ofSeconds(1))
        val root = activity.window.decorView
        // 720×1280 px is the config's w360dp-h640dp at xhdpi's density of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start/first-screen.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("first screen: ${activity.javaClass.simpleName}")
        println("screenshot: ${out.absolutePath}")
        // Hidden views and their whole subtrees are skipped, and blank texts are dropped; views
        // that are neither TextView nor ViewGroup add nothing.
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        println("visible texts: " + texts(root).joinToString(" | "))
        server.stop()
    }

    /**
     * Resolves the activity class named by an intent's component; an intent without a component
     * fails on the !!.
     */
    private fun launchClass(intent: Intent) =
        Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
}
