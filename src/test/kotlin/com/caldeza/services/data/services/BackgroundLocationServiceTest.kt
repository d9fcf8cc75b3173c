/*
 * Follows a signed-in user of type 5 from the main screen's location prompt to
 * BackgroundLocationService sending positions to the server. The test plays the system's part. It
 * clicks through the app's dialog, grants only the foreground location permissions and reports
 * that result to the activity. It then builds the service from the intent the activity started. A
 * simulated position must reach the server's record for account 3, and none may arrive after the
 * service is destroyed.
 */
package com.caldeza.services.data.services

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.caldeza.services.R
import com.caldeza.services.StandIn
import com.caldeza.services.presentation.piesApp.mainScreen.PiesaMainActivity
import com.caldeza.services.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BackgroundLocationServiceTest {
    @get:Rule
    val standIn = StandIn()

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(LocationManager::class.java)

    private fun move(lat: Double, long: Double) = shadowOf(manager).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = long; time = System.currentTimeMillis() }
    )

    @Test
    fun whileTheServiceRunsEachNewLocationReachesTheServerForTheDriver() {
        standIn.signIn(5, "+966500000003")
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The driver's main screen asks for location and starts the service once it is granted; the
        // system's prompt grants the foreground permissions, never background location.
        val main = Robolectric.buildActivity(PiesaMainActivity::class.java).setup().get()
        // Idling the main looper lets the main screen show its location dialog before the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btnContinue).performClick()
        val asked = shadowOf(main).lastRequestedPermission.requestedPermissions
        val foreground = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app).grantPermissions(*foreground)
        // Each asked permission comes back granted only if it is one of the two foreground ones.
        // Anything else the screen asked for, such as background location, comes back denied.
        main.onRequestPermissionsResult(2000, asked, IntArray(asked.size) {
            if (asked[it] in foreground) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        })
        // Robolectric only records the start. The service is then built and run by hand with that
        // same intent.
        val intent = checkNotNull(shadowOf(app).nextStartedService) { "the main screen started no service" }
        val service = Robolectric.buildService(BackgroundLocationService::class.java, intent).create().startCommand(0, 1)
        assertTrue(BackgroundLocationService.isServiceStarted())

        move(26.4367, 50.1033)
        // The lambda reads the server's list each time it is called, so later calls see new
        // arrivals. orEmpty covers the time before anything has been sent.
        val sent = { standIn.server.driverStatus.locations[3].orEmpty() }
        // The position reaches the server asynchronously, so the test waits until exactly one is
        // recorded.
        waitUntil { sent().size == 1 }
        assertEquals(26.4367, sent()[0].lat, 1e-9)
        assertEquals(50.1033, sent()[0].long, 1e-9)

        service.destroy()
        assertFalse(BackgroundLocationService.isServiceStarted())
        // After destroy, a new position followed by an idle main looper must add nothing, so the
        // count stays at one.
        move(26.5, 50.2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sent().size)
    }
}
