// Stand-in for Play services' map (no map tiles; a plain view that reports the point tapped).
package com.google.android.gms.maps

interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
