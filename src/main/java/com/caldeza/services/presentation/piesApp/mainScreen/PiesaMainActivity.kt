/*
 * Runs the main screen: a bottom bar whose list, settings and center buttons swap fragments into
 * one container and recolor their icons to mark the active tab. For user type 5, each resume
 * starts a location chain: checkLocationSetting asks the system whether high-accuracy location is
 * available, then checkLocationPermission either starts BackgroundLocationService or shows an
 * alert. Accepting the alert requests PERMISSIONS, and onRequestPermissionsResult feeds back into
 * the same check. A settings failure that can be resolved launches the system dialog, whose result
 * re-enters the chain through resolutionForResult. At startup, when the stored flags allow it, the
 * messaging token is fetched, saved and sent through MainViewModel.
 */
package com.caldeza.services.presentation.piesApp.mainScreen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.caldeza.services.core.BaseActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.firebase.messaging.FirebaseMessaging
import com.caldeza.services.R
import com.caldeza.services.data.services.BackgroundLocationService
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.getColorCompat
import com.caldeza.services.data.utlits.getDrawableCompat
import com.caldeza.services.data.utlits.hasPermissions
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.databinding.ActivityMainContentBinding
import com.caldeza.services.databinding.ActivityMainPiesBinding
import com.caldeza.services.presentation.piesApp.dialogs.LocationAlertDialog
import com.caldeza.services.presentation.piesApp.dialogs.LocationPermissionDialog
import com.caldeza.services.presentation.piesApp.driver_screens.changeDriverStates.ChangeDriverStatesFragment
import com.caldeza.services.presentation.piesApp.requester_screens.requestDashboardFragment.RequestDashboardFragment
import com.caldeza.services.presentation.piesApp.requestsFragment.PiesRequestsFragment
import com.caldeza.services.presentation.piesApp.settings.PiesSettingsFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PiesaMainActivity : BaseActivity(), LocationAlertDialog.SetLocationAlertResponse {
    /**
     * Both dialogs stay null until initialization creates them, which is why every use goes
     * through a null check.
     */
    private var locationAlertDialog: LocationAlertDialog? = null
    private var locationPermissionDialog: LocationPermissionDialog? = null
    private lateinit var viewBinding: ActivityMainPiesBinding
    private lateinit var mainContainerBinding: ActivityMainContentBinding
    /**
     * Each open method builds a new fragment, so these fields only ever hold the most recently
     * shown instance.
     */
    private lateinit var piesRequestsFragment: PiesRequestsFragment
    private lateinit var piesSettingsFragment: PiesSettingsFragment
    private lateinit var requestDashboardFragment: RequestDashboardFragment
    private lateinit var changeDriverStatesFragment: ChangeDriverStatesFragment
    /**
     * Set in initialization and read by checkLocationSetting, so the settings check must not run
     * before initialization.
     */
    private lateinit var locationRequest: LocationRequest
    /**
     * Each tag goes with its fragment in replace, so the shown fragment can be found in the
     * fragment manager by tag.
     */
    private val requesterOrdersFragmentTag = "requesterOrdersFragmentTag"
    private val settingsFragmentTag = "settingsFragmentTag"
    private val requestDashboardFragmentTag = "requestDashboardFragmentTag"
    private val changeDriverStatesFragmentTag = "changeDriverStatesFragmentTag"
    private val mainViewModel: MainViewModel by viewModels()

    /**
     * On Q, background location is a separate permission and is requested together with the
     * foreground ones. Older versions do not have it, and later ones ignore a request that holds
     * it beside the foreground ones, so the array holds only two entries there.
     */
    var PERMISSIONS =
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

    override fun setLoginTheme(): Boolean {
        return false
    }

    override fun setViewBinding(): View {
        // initialization reads viewBinding, so this method has to run before it.
        viewBinding = ActivityMainPiesBinding.inflate(layoutInflater)
        mainContainerBinding = ActivityMainContentBinding.bind(viewBinding.mainContainer.mainContainer)
        return viewBinding.root
    }

    override fun initialization() {
        locationAlertDialog = LocationAlertDialog(this, this)
        locationPermissionDialog = LocationPermissionDialog(this)

        // High accuracy at a 1000 ms interval is only used to describe what the settings check
        // asks the system to support; no updates are requested here.
        locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 1000

        piesRequestsFragment = PiesRequestsFragment()
        piesSettingsFragment = PiesSettingsFragment()
        requestDashboardFragment = RequestDashboardFragment()
        changeDriverStatesFragment = ChangeDriverStatesFragment()

        setActionListeners()
        // The requests list is the starting tab, and this call also sets its icon to red.
        openRequesterOrdersFragment()

        // The token is fetched only when both stored flags are true. A failed task ends silently,
        // and a null token is neither saved nor sent.
        if (globalPreferences.loginStatus && globalPreferences.fireBaseTokenUpdated) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }
                val token = task.result
                if (token != null) {
                    globalPreferences.saveFireBaseToken(token)
                    sendNotificationToken(token)
                }
            }
        }

        // user type 4 has no center button: home and settings share the bar
        if (globalPreferences.userData?.userType == 4) {
            viewBinding.fab.isEnabled = false
            gone(viewBinding.fab)
            gone(viewBinding.containerCenter)
            // Width 0 with weight 50 on both remaining containers gives each half of the row once
            // the center container is gone.
            val layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                50f
            )
            viewBinding.containerHome.layoutParams = layoutParams
            viewBinding.containerSetting.layoutParams = layoutParams


        }
        // Prints the stored user type and ID.
        println("hhhh ${globalPreferences.userData?.userType} ${globalPreferences.userData?.userID}")


    }

    /**
     * Sends nothing when no user data is stored. Otherwise the map carries the user ID, the token,
     * DeviceType 1 and the current language ID to the view model.
     */
    private fun sendNotificationToken(newToken: String) {
        globalPreferences.userData?.let {
            val params: HashMap<String, Any> =
                HashMap()
            params["UserID"] = it.userID
            params["Token"] = newToken
            params["DeviceType"] = 1
            params["Lang"] = langApiID
            mainViewModel.sendNotificationToken(params)
        }
    }


    private fun setActionListeners() {
        viewBinding.btnRequestsList.setOnClickListener {
            // The fab is only recolored while it is enabled, so type 4 users, whose fab is
            // disabled, never reach it. Black undoes the appDarkRead tint set by the dashboard and
            // driver screens, and mutate keeps the tint from spreading to other drawables that
            // share the same state.
            if (viewBinding.fab.isEnabled) {
                viewBinding.fab.background.mutate()
                    .setTint(getColorCompat(this@PiesaMainActivity, R.color.black))
            }
            openRequesterOrdersFragment()
        }
        viewBinding.btnRequestsSettings.setOnClickListener {
            if (viewBinding.fab.isEnabled) {
                viewBinding.fab.background.mutate()
                    .setTint(getColorCompat(this@PiesaMainActivity, R.color.black))
            }
            openSettingsFragment()

        }
        viewBinding.fab.setOnClickListener {
            // Type 3 with role 1 opens the dashboard, and role 2 gets a toast. Any other role does
            // nothing, type 5 opens the driver status screen, and all other types ignore the tap.
            when (globalPreferences.userData?.userType) {
                3 -> {
                    if (globalPreferences.userData?.roleID == 1) {
                        openDashBoardFragment()
                    } else if (globalPreferences.userData?.roleID == 2) {
                        toastShort(getString(R.string.notHaveDashboardPermission), this)
                    }
                }

                5 -> {
                    openDriverStatusFragment()
                }
            }
        }
    }


    private fun openRequesterOrdersFragment() {
        // Settings black and requests red marks the list as the active tab.
        viewBinding.btnRequestsSettings.setImageDrawable(
            getDrawableCompat(
                this,
                R.drawable.setting_bottom_nav_icon_black
            )
        )
        viewBinding.btnRequestsList.setImageDrawable(
            getDrawableCompat(
                this,
                R.drawable.requests_bottom_nav_icon_red
            )
        )
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // A new instance replaces whatever fragment is in the container, so returning to a tab
        // shows a fresh fragment rather than the earlier one.
        piesRequestsFragment = PiesRequestsFragment()
        fragmentTransaction.replace(
            R.id.fragmentContainers,
            piesRequestsFragment,
            requesterOrdersFragmentTag
        )
        // commit is asynchronous, so the fragment is attached when the manager runs its pending
        // transactions, not on this line.
        fragmentTransaction.commit()

    }

    private fun openSettingsFragment() {
        viewBinding.btnRequestsSettings.setImageDrawable(
            getDrawableCompat(
                this,
                R.drawable.setting_bottom_nav_icon_red
            )
        )
        viewBinding.btnRequestsList.setImageDrawable(
            getDrawableCompat(
                this,
                R.drawable.requests_bottom_nav_icon_black
            )
        )
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        piesSettingsFragment = PiesSettingsFragment()
        fragmentTransaction.replace(
            R.id.fragmentContainers,
            piesSettingsFragment,
            settingsFragmentTag
        )
        fragmentTransaction.commit()
    }

    private fun openDashBoardFragment() {
        // Only the fab is tinted here. The list and settings icons keep whatever colors they had
        // before.
        viewBinding.fab.background.mutate()
            .setTint(getColorCompat(this, R.color.appDarkRead))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        requestDashboardFragment = RequestDashboardFragment()
        fragmentTransaction.replace(
            R.id.fragmentContainers,
            requestDashboardFragment,
            requestDashboardFragmentTag
        )
        fragmentTransaction.commit()
    }

    private fun openDriverStatusFragment() {
        // Both bar icons turn black and the fab turns dark red, so the center button reads as the
        // active tab.
        viewBinding.btnRequestsSettings.setImageDrawable(
            getDrawableCompat(
                this,
                R.drawable.setting_bottom_nav_icon_black
            )
        )
        viewBinding.btnRequestsList.setImageDrawable(
            getDrawableCompat(
                this,
                R.drawable.requests_bottom_nav_icon_black
            )
        )
        viewBinding.fab.background.mutate()
            .setTint(getColorCompat(this, R.color.appDarkRead))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        changeDriverStatesFragment = ChangeDriverStatesFragment()
        fragmentTransaction.replace(
            R.id.fragmentContainers,
            changeDriverStatesFragment,
            changeDriverStatesFragmentTag
        )
        fragmentTransaction.commit()
    }


    override fun onLocationAlertAccepted() {

        // 2000 is the request code that onRequestPermissionsResult matches to handle this request.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 2000)


    }

    override fun onLocationAlertCanceled() {
        // Declining the alert closes the screen instead of continuing without location.
        finish()
        loadTransitionAnimation()
    }

    /**
     * On success, the permission check comes next. A failure that carries a ResolvableApiException
     * launches the system dialog that can turn location on. Any other failure stops the chain
     * until the next resume. Both listeners are tied to this activity, so they are dropped once it
     * stops.
     */
    private fun checkLocationSetting() {
        val builder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client =
            LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener(this) { checkLocationPermission() }
        task.addOnFailureListener(this) { exception ->
            if (exception is ResolvableApiException) {
                try {
                    val intentSenderRequest =
                        IntentSenderRequest.Builder(exception.resolution)

                            .build()
                    resolutionForResult.launch(intentSenderRequest)

                } catch (sendEx: IntentSender.SendIntentException) {
                }
            }
        }
    }

    private fun checkLocationPermission() {
        // Every entry must be granted, which on Q includes background location.
        if (hasPermissions(this, *PERMISSIONS)) {
            startService()
        } else {
            locationAlertDialog?.show()
        }
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires. RESULT_OK goes on to the permission check. RESULT_CANCELED
     * runs the settings check again, which shows the system dialog again while location stays off.
     * Other result codes do nothing.
     */
    private val resolutionForResult =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                checkLocationPermission()
            } else if (it.resultCode == Activity.RESULT_CANCELED) checkLocationSetting()
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            2000 -> {
                // An empty result array comes back when the request is interrupted, and then
                // nothing happens. Only the first result, fine location, decides which branch
                // runs.
                if (grantResults.isNotEmpty()) {
                    val locationPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    if (locationPermissionGranted) {
                        // The first permission alone is not enough. On Q, background location
                        // must also be held, or the permission dialog is shown instead of starting
                        // the service.
                        if (hasPermissions(this, *PERMISSIONS)) {
                            checkLocationPermission()
                        } else {
                            // Showing only when not already showing keeps the dialog from opening
                            // twice.
                            if (locationPermissionDialog != null && !locationPermissionDialog!!.isShowing)
                                locationPermissionDialog!!.show()
                        }
                    } else {
                        // On M and later, a denial with no rationale to show, as after the user
                        // has chosen not to be asked again, shows the permission dialog. The other
                        // branch shows the same dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(
                                permissions[0]
                            )
                        ) {
                            if (locationPermissionDialog != null && !locationPermissionDialog!!.isShowing)
                                locationPermissionDialog!!.show()
                        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            if (locationPermissionDialog != null && !locationPermissionDialog!!.isShowing)
                                locationPermissionDialog!!.show()
                        }
                    }
                }
            }
        }
    }

    private fun startService() {
        // The static started flag stops a second start request while the service runs.
        // ContextCompat picks startForegroundService on O and later and plain startService
        // earlier.
        if (!BackgroundLocationService.isServiceStarted()) {
            ContextCompat.startForegroundService(
                this,
                Intent(this, BackgroundLocationService::class.java)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Only type 5 users run the location chain, and it is skipped while the permission dialog
        // is up so the chain does not start over it. Because it runs on every resume, coming back
        // from system settings re-checks everything.
        if (globalPreferences.userData?.userType == 5) {
            if (!(locationPermissionDialog != null && locationPermissionDialog!!.isShowing))
                checkLocationSetting()
        }
    }


}
