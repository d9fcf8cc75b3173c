/*
 * Shows a vertical drivers list with pull-to-refresh, a back button and an add-driver button.
 * initialization sets up the refresh listener, mirrors the back arrow by language, attaches a
 * DriversAdapter and wires the click handlers; it reads viewBinding, so setViewBinding must have
 * run first. The activity passes itself to the adapter as its SetOnDriverSelectListeners, so row
 * actions for details, edit and delete come back here by position.
 */
package com.caldeza.services.presentation.piesApp.driver_screens.driversList

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.linearLayoutManager
import com.caldeza.services.databinding.ActivityDriversListBinding
import com.caldeza.services.presentation.piesApp.driver_screens.driversList.adapter.DriversAdapter
import com.caldeza.services.presentation.piesApp.trucks.trucksAndDriversAdd.ChangeDriversActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DriversListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, DriversAdapter.SetOnDriverSelectListeners {

    /**
     * Assigned in setViewBinding; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: ActivityDriversListBinding
    private lateinit var driversAdapter: DriversAdapter

    override fun setViewBinding(): View {
        viewBinding = ActivityDriversListBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        setupSomeViews()
        setClickEventListeners()
    }

    private fun setupSomeViews(){
        viewBinding.swipeToRefresh.setOnRefreshListener(this)
        // Mirror the back arrow for right-to-left Arabic layout
        if (globalPreferences.getLang() == "ar"){
            viewBinding.ivBack.scaleX = -1F
        } else {
            // Set back to 1 so any non-Arabic language shows the arrow unflipped.
            viewBinding.ivBack.scaleX = 1F
        }
        setupDriversRecyclerView()
    }

    private fun setupDriversRecyclerView(){
        // The activity itself is the adapter's callback target for row actions.
        driversAdapter = DriversAdapter(this)
        viewBinding.recycler.layoutManager = viewBinding.recycler.linearLayoutManager(RecyclerView.VERTICAL)
        viewBinding.recycler.adapter = driversAdapter
    }

    private fun setClickEventListeners(){
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.btnAddNewDriver.setOnClickListener {
            val intent = Intent(this@DriversListActivity, ChangeDriversActivity::class.java)
            // Opens ChangeDriversActivity through the base class launcher so a result callback can
            // be attached; the transition animation runs right after the launch.
            activityLauncher.launch(intent) { activityResult ->
                activityResult.resultCode
            }
            loadTransitionAnimation()
        }
    }

    override fun onRefresh() {
        // Hides the refresh spinner as soon as the pull gesture fires.
        viewBinding.swipeToRefresh.isRefreshing = false
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

    override fun onDriverDetailsSelectedListeners(position: Int) {
    }

    override fun onDriverEditListeners(position: Int) {
    }

    override fun onDriverDeleteListeners(position: Int) {
    }
}
