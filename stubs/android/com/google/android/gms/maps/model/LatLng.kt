// Stand-in for Play services' map (no map tiles; a plain view that reports the point tapped): a point.
package com.google.android.gms.maps.model

/**
 * Latitude is not clamped to ±90 and longitude is not wrapped, unlike Play services.
 */
data class LatLng(val latitude: Double, val longitude: Double)
