/*
 * Shows a non-cancelable alert with a caller-supplied message and an optionally hidden confirm
 * button, reporting the choice through SetOnAlertDialogSelected. setViewBinding inflates the
 * layout first; initialization then fills the text, sets confirm visibility and wires both
 * buttons.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.DialogAlertBinding

class CustomAlertDialog(
    context: Context,
    var message: String,
    var hideConfirmButton:Boolean,
    var setOnAlertDialogSelected:SetOnAlertDialogSelected,
    ) : BaseDialog(context) {
    lateinit var viewBindings:DialogAlertBinding
    override fun setViewBinding() {
        viewBindings = DialogAlertBinding.inflate(layoutInflater)
        setContentView(viewBindings.root)
    }
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = false
    override fun isFullScreen(): Boolean = false
    override fun initialization() {
        viewBindings.tvMessage.text = message
        // Visibility is set in both branches, so the layout's default never decides whether
        // confirm shows.
        if (hideConfirmButton){ gone(viewBindings.btnConfirm) }else{ visible(viewBindings.btnConfirm) }
        // Each button runs its callback before dismiss, so the listener sees the dialog still
        // showing.
        viewBindings.btnClose.setOnClickListener {
            setOnAlertDialogSelected.onCancelAlert()
            dismiss()
        }
        viewBindings.btnConfirm.setOnClickListener {
            setOnAlertDialogSelected.onConfirmSelected()
            dismiss()
        }
    }

    interface SetOnAlertDialogSelected{
        fun onCancelAlert()
        fun onConfirmSelected()
    }
}
