/*
 * Shows a message with a single close button. Pressing it calls onCancelAlert on the supplied
 * listener and then dismisses the dialog.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogAlertBinding

class AlertDialog(
    context: Context,
    var message: String,
    var setOnAlertDialogSelected: SetOnAlertDialogSelected
) :
    BaseDialog(context) {
    lateinit var viewBindings: DialogAlertBinding

    override fun setViewBinding() {
        viewBindings = DialogAlertBinding.inflate(layoutInflater)
        setContentView(viewBindings.root)
    }

    override fun initialization() {
        viewBindings.tvMessage.text = message
        viewBindings.btnClose.setOnClickListener {
            // The listener is notified before dismiss runs.
            setOnAlertDialogSelected.onCancelAlert()
            dismiss()
        }
    }

    override fun isLoadingDialog(): Boolean = false
    /**
     * Reports itself as not cancelable, unlike the other two dialogs here.
     */
    override fun isCancelable(): Boolean = false
    override fun isFullScreen(): Boolean = false

    interface SetOnAlertDialogSelected {
        fun onCancelAlert()
    }
}
