// Stand-in for Play services' location API (the Play services app is not on the test host): the
// same class names and the members the app calls, fed by Android's own LocationManager.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(context)

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class LocationRequest {
    var priority = PRIORITY_BALANCED_POWER_ACCURACY
    var interval = 60_000L

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create() = LocationRequest()
    }
}

class LocationSettingsRequest private constructor(val requests: List<LocationRequest>) {
    class Builder {
        private val requests = ArrayList<LocationRequest>()
        fun addLocationRequest(request: LocationRequest) = apply { requests.add(request) }
        fun build() = LocationSettingsRequest(requests)
    }
}

class LocationSettingsResponse

/** Location is on when the device's GPS or network provider is enabled; else the user is sent to its settings. */
class SettingsClient(private val context: Context) {
    /**
     * The request is not read here, so an enabled GPS or network provider is enough, whereas Play
     * services judges the settings against the priorities the request holds.
     */
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        ) {
            return Tasks.forResult(LocationSettingsResponse())
        }
        val settings = PendingIntent.getActivity(
            context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE
        )
        return Tasks.forException(
            ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings))
        )
    }
}

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location
        get() = locations.last()
}

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

/** Delivers the GPS provider's locations, at most one an interval, to each callback. */
class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    @Suppress("MissingPermission")
    fun requestLocationUpdates(
        request: LocationRequest, callback: LocationCallback, looper: Looper?
    ): Task<Void> {
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        // Only the GPS provider is used and the request's priority is not read, unlike Play
        // services, which chooses and fuses location sources by that priority.
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, request.interval, 0f, listener, looper ?: Looper.getMainLooper()
        )
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
