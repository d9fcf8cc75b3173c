/*
 * Shows a non-cancelable location prompt with continue and close buttons, forwarding each tap to
 * the SetLocationAlertResponse passed in. The binding is private and set by setViewBinding, which
 * must run before initialization reads it.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogLocationAlertBinding

class LocationAlertDialog(
    context: Context,
    var setLocationAlertResponse:SetLocationAlertResponse
) : BaseDialog(context) {
    private lateinit var viewBinding:DialogLocationAlertBinding
    override fun setViewBinding() {
        viewBinding = DialogLocationAlertBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = false

    override fun initialization() {
        // Set on Continue Button Selected
        viewBinding.btnContinue.setOnClickListener {
            // Continue dismisses the dialog itself, and does so before the callback fires.
            dismiss()
            setLocationAlertResponse.onLocationAlertAccepted()
        }
        // This listener only calls onLocationAlertCanceled and makes no dismiss call here.
        viewBinding.btnClose.setOnClickListener { setLocationAlertResponse.onLocationAlertCanceled() }
    }

    interface SetLocationAlertResponse{
        fun onLocationAlertAccepted()
        fun onLocationAlertCanceled()
    }
}
