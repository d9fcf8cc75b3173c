// Stand-in for Play services' map (no map tiles; a plain view that reports the point tapped): the map's
// camera, its markers and the tap listener; SupportMapFragment's view turns a tap into a point.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor(private val onChange: () -> Unit) {
    class UiSettings {
        var isMapToolbarEnabled = true
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    val uiSettings = UiSettings()
    var target = LatLng(0.0, 0.0)
        private set
    var zoom = 2f
        private set
    val markers = ArrayList<Marker>()
    private var clickListener: OnMapClickListener? = null

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        clickListener = listener
    }

    /**
     * Jumps at once, with no animation, unlike Play services' map.
     */
    fun animateCamera(update: CameraUpdate) {
        target = update.target
        zoom = update.zoom
        onChange()
    }

    fun addMarker(options: MarkerOptions): Marker? =
        options.position?.let { Marker(it).also { marker -> markers.add(marker); onChange() } }

    fun clear() {
        markers.clear()
        onChange()
    }

    /** Degrees a screen pixel spans at the current zoom (256 px show the whole world at zoom 0). */
    internal fun degreesPerPixel(density: Float) = 360.0 / (256.0 * Math.pow(2.0, zoom.toDouble()) * density)

    internal fun tap(point: LatLng) {
        clickListener?.onMapClick(point)
    }
}
