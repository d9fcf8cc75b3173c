/*
 * Shows a non-cancelable dialog whose single button closes it and opens the system app-details
 * settings screen; it takes no callback, so the caller is not told the button was pressed.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogLocationPermissionBinding

class LocationPermissionDialog(context: Context) : BaseDialog(context) {
    private lateinit var viewBinding:DialogLocationPermissionBinding
    override fun setViewBinding() {
        viewBinding = DialogLocationPermissionBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = false

    override fun initialization() {
        viewBinding.btnOpen.setOnClickListener {
            dismiss()
            openLocationPermissionScreen()
        }
    }

    /**
     * The package: URI tells Settings which app's details page to open, and startActivity runs on
     * the dialog's own context.
     */
    private fun openLocationPermissionScreen(){
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:com.caldeza.services"))
            context.startActivity(intent)
    }
}
