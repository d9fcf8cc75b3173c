package com.caldeza.services.data.services

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.caldeza.services.StandIn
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
        // started as the main screen starts it
        ContextCompat.startForegroundService(app, Intent(app, BackgroundLocationService::class.java))
        val intent = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(BackgroundLocationService::class.java, intent).create().startCommand(0, 1)
        assertTrue(BackgroundLocationService.isServiceStarted())

        move(26.4367, 50.1033)
        val sent = { standIn.server.driverStatus.locations[3].orEmpty() }
        waitUntil { sent().size == 1 }
        assertEquals(26.4367, sent()[0].lat, 1e-9)
        assertEquals(50.1033, sent()[0].long, 1e-9)

        service.destroy()
        assertFalse(BackgroundLocationService.isServiceStarted())
        move(26.5, 50.2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sent().size)
    }
}
