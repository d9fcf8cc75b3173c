// Stand-in for Play services' map (no map tiles; a plain view that reports the point tapped): markers.
package com.google.android.gms.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
}

class Marker(val position: LatLng)
