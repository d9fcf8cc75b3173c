/*
 * onCreate registers the notification channel, moves the service to the foreground and subscribes
 * callback to high-accuracy location updates on the main looper. Each update reads the stored user
 * and launches an upload of the driver's coordinates on the IO scope. onDestroy unsubscribes
 * callback, cancels the scope and clears the started flag that the companion exposes.
 */
package com.caldeza.services.data.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.caldeza.services.R
import com.caldeza.services.data.preferences.GlobalPreferences
import com.caldeza.services.domain.useCases.TahweelaUseCases
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The driver's location while a delivery runs: a foreground service that sends each new location
 * of the device to the server for the signed-in driver. Started by the main screen and the requests
 * list, stopped by them and by signing out.
 */
@AndroidEntryPoint
class BackgroundLocationService : Service() {

    @Inject
    lateinit var tahweelaUseCases: TahweelaUseCases

    @Inject
    lateinit var globalPreferences: GlobalPreferences

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, so later locations still
     * launch; only onDestroy cancels it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Lazy, so the client is built only after the service's context is attached.
     */
    private val client by lazy { LocationServices.getFusedLocationProviderClient(this) }

    private val callback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // Nothing is sent for an empty result or while no user is stored.
            val location = locationResult?.lastLocation ?: return
            val driver = globalPreferences.getUserData() ?: return
            val data = hashMapOf<String, Any>(
                "DriverID" to driver.userID, "Lat" to location.latitude, "Long" to location.longitude
            )
            // The callback runs on the main thread, so the network call goes to the IO scope.
            scope.launch { tahweelaUseCases.updateDriverLocation(data) }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        started = true
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26; older versions ignore the channel id in
        // the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.locationServiceChannel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_location_notification)
            .setContentTitle(getString(R.string.locationServiceTitle))
            .setContentText(getString(R.string.locationServiceText))
            .setOngoing(true)
            .build()
        // The notification id must be non-zero.
        startForeground(NOTIFICATION_ID, notification)
        val request = LocationRequest.create()
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        request.interval = 10_000L
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }

    /**
     * If the system kills the service it recreates it, so onCreate runs again and resubscribes.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        // Updates stop before the scope is cancelled, so no new upload is launched into a
        // cancelled scope.
        client.removeLocationUpdates(callback)
        scope.cancel()
        started = false
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "driver_location"
        private const val NOTIFICATION_ID = 2001
        private var started = false

        /** Whether the service runs, so the screens neither start it twice nor stop it when it is off. */
        fun isServiceStarted(): Boolean = started
    }
}
