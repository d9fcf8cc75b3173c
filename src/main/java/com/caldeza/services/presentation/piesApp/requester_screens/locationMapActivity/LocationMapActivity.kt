/*
 * Lets the user pick one map point, either by tapping the map or by taking a single device
 * location fix, and returns it to the caller as a "lat,lng" string extra. The current-location
 * button starts a chain: checkLocationSetting asks the settings client, success leads to
 * checkLocationPermission, a grant leads to getCurrentLocation, and the callback moves the map
 * through loadLocation. Map taps and location fixes both write latLngLocation, so the last one
 * wins, and the save button reads it. setupCuurentLocation must run before the button chain
 * because it creates the request and callback the chain uses.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.locationMapActivity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.caldeza.services.R
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.hasPermissions
import com.caldeza.services.databinding.ActivityLocationMapBinding
import com.caldeza.services.presentation.piesApp.dialogs.LocationPermissionDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LocationMapActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var viewBinding: ActivityLocationMapBinding
    /**
     * Stores the inflated binding in viewBinding; every other use of viewBinding in this class
     * depends on this having run first.
     */
    override fun setViewBinding(): View {
        viewBinding = ActivityLocationMapBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    private var locationPermissionDialog: LocationPermissionDialog? = null


    private lateinit var mapFragment: SupportMapFragment
    private lateinit var mMap: GoogleMap


    /**
     * Holds the latest pick from a tap or a fix; it stays null until one arrives, and while null
     * the save button does nothing.
     */
    private var latLngLocation: LatLng? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initialization() {

        // Mirrors the back arrow horizontally for the "ar" preference so it points the right way
        // in a right-to-left layout; every other language resets the scale to normal.
        if (getGlobalPreferences().lang == "ar") {
            viewBinding.ivBack.scaleX = -1f
        }else{
            viewBinding.ivBack.scaleX = 1f

        }


        // The cast throws if the view with this id is not a SupportMapFragment; onMapReady
        // receives the map later, asynchronously.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        locationPermissionDialog = LocationPermissionDialog(this)


        // Runs before the button listeners are set, so locationRequest and mLocationCallback
        // already exist by the time any click reads them.
        setupCuurentLocation()


        viewBinding.fbGetCurrentLocation.setOnClickListener {
            checkLocationSetting()
        }


        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }

        viewBinding.btnSaveLoacteion.setOnClickListener {

            // With no point chosen the activity stays open; a point at 24.7, 46.6 is returned as
            // the extra "24.7,46.6".
            latLngLocation?.let { location ->
                val result = Intent()
                result.putExtra(
                    "location",
                    "${location.latitude},${location.longitude}"
                ) // Puting the data to pass back
                setResult(Activity.RESULT_OK, result)
                finish()
            }

        }

    }


    private lateinit var mFusedLocationClient: FusedLocationProviderClient

    private lateinit var locationRequest: LocationRequest
    private lateinit var mLocationCallback: LocationCallback


    private fun setupCuurentLocation() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)


        // High accuracy with a 5000 ms interval; checkLocationSetting builds its settings check
        // from this same request, so the check matches what is later requested.
        locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 5_000
        }
        // Takes a single fix, then stops listening
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                locationResult?.let {

                    val l = LatLng(
                        locationResult.lastLocation.latitude,
                        locationResult.lastLocation.longitude
                    )
                    latLngLocation = l

                    loadLocation(l)


                    // Removing the callback inside itself keeps it to one fix per button press; a
                    // later press registers it again through getCurrentLocation.
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                }
            }
        }

    }


    override fun onMapReady(map: GoogleMap) {
        mMap = map

        mMap.uiSettings.isMapToolbarEnabled = false


        // A tap overwrites any earlier pick, including one from a location fix.
        mMap.setOnMapClickListener {
            val l = LatLng(it.latitude, it.longitude)
            latLngLocation = l
            loadLocation(l)
        }


    }


    private fun loadLocation(latLngLocationv: LatLng) {
        // Clearing first keeps a single marker on the map, the one for the newest pick.
        mMap.clear()
        val cameraUpdate =
            CameraUpdateFactory.newLatLngZoom(latLngLocationv, 16.0f)
        // Zoom 16 frames the point at roughly street level.
        mMap.animateCamera(cameraUpdate)


        val markerOptions = MarkerOptions().position(latLngLocationv)


        mMap.addMarker(markerOptions)
    }


    private fun checkLocationSetting() {

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())

        // Both listeners are scoped to this activity, so Play services drops them when the
        // activity stops.
        task.addOnSuccessListener(this) {
            checkLocationPermission()
        }

        // Only resolvable failures get a system dialog; any other failure ends the chain silently.
        task.addOnFailureListener(this) { e ->
            if (e is ResolvableApiException) {

                try {

                    val intentSenderRequest =
                        IntentSenderRequest.Builder(e.resolution).build()
                    // The user's answer arrives in resolutionForResult.
                    resolutionForResult.launch(intentSenderRequest)

                } catch (sendEx: IntentSender.SendIntentException) {

                }

            }

        }


    }


    /**
     * Fine and coarse location are requested together; request code 2000 ties this request to
     * onRequestPermissionsResult.
     */
    var PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )


    private fun checkLocationPermission() {
        if (hasPermissions(this, *PERMISSIONS)) {
            getCurrentLocation()
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2000)
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result, fine location, decides the outcome.
        if (requestCode == 2000) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation()
                } else {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // The isShowing check stops a second dialog from stacking on one already
                        // open.
                        locationPermissionDialog?.let {
                            if (!it.isShowing) {
                                it.show()
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            locationPermissionDialog?.let {
                                if (!it.isShowing) {
                                    it.show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The lint check is suppressed because both callers reach this only after the permission is
     * held: checkLocationPermission through hasPermissions, and onRequestPermissionsResult after a
     * grant.
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {
        // A null looper delivers the callback on the calling thread's looper, here the main
        // thread, so the map can be updated directly.
        mFusedLocationClient.requestLocationUpdates(
            locationRequest,
            mLocationCallback,
            null
        )
    }


    /**
     * Registered as a field initializer so registration happens before the activity starts. OK
     * continues to the permission check, while cancel re-runs the settings check, which asks
     * again.
     */
    private val resolutionForResult =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                checkLocationPermission()
            } else if (result.resultCode == RESULT_CANCELED) {
                checkLocationSetting()
            }
        }

    override fun setLoginTheme(): Boolean {
        return false
    }

    override fun onDestroy() {
        // A press whose first fix has not come yet stops listening with the screen.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
        super.onDestroy()
    }

}
