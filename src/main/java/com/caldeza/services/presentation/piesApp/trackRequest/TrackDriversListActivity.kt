/*
 * Reads the driver list from the launching intent and shows it through TrackDriversAdapter.
 * Tapping a row opens a maps directions URL to that driver's coordinates with ACTION_VIEW.
 * driversList is the same list the adapter holds, so the tapped position indexes it directly.
 */
package com.caldeza.services.presentation.piesApp.trackRequest

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.databinding.ActivityTrackDriversListBinding
import com.caldeza.services.domain.models.pies.trackRequestResponse.DriversTrackDetails
import com.caldeza.services.presentation.piesApp.trackRequest.adapter.TrackDriversAdapter
import dagger.hilt.android.AndroidEntryPoint

/**
 * The drivers of a request who are on the way ("driversList" from the track screen); a tap opens
 * the driver's last location in the maps.
 */
@AndroidEntryPoint
class TrackDriversListActivity : BaseActivity(), TrackDriversAdapter.SetOnTrackDriverSelected {
    private lateinit var viewBinding: ActivityTrackDriversListBinding
    private var driversList: List<DriversTrackDetails> = emptyList()

    override fun setViewBinding(): View {
        viewBinding = ActivityTrackDriversListBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun setLoginTheme(): Boolean = false

    override fun initialization() {
        // A missing extra gives an empty list, so the screen shows no rows instead of failing.
        driversList = intent.getParcelableArrayListExtra<DriversTrackDetails>("driversList") ?: emptyList()
        // Mirrors the back arrow horizontally when the language preference is "ar".
        viewBinding.ivBack.scaleX = if (globalPreferences.lang == "ar") -1f else 1f
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.recycler.layoutManager = LinearLayoutManager(this)
        viewBinding.recycler.adapter = TrackDriversAdapter(driversList, this)
    }

    override fun onTrackDriverSelected(position: Int) {
        val driver = driversList[position]
        // saddr is left empty and daddr carries lat,longitude; lat 24.5 and longitude 46.7, for
        // example, give daddr=24.5,46.7.
        val location = Uri.parse("http://maps.google.com/maps?saddr=&daddr=${driver.lat},${driver.longitude}&dirflg=d")
        startActivity(Intent(Intent.ACTION_VIEW, location))
        loadTransitionAnimation()
    }
}
