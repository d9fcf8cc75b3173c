/*
 * Shows a confirmation dialog with a caller-supplied message that cannot be cancelled by back
 * press or outside touch. Cancel closes it, while Delete only notifies the listener, so the caller
 * must dismiss it. initialization reads viewBinding, so it must run after setViewBinding or the
 * lateinit access throws.
 */
package com.caldeza.services.presentation.piesApp.requester_screens.requesterUsers.usersListScreen

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogDeleteConfirmBinding

class DialogConfirmDelete(context: Context,
                          var message: String,
    var setonDeleteListeners: SetonDeleteListeners
) :
    BaseDialog(context) {
    lateinit var viewBinding: DialogDeleteConfirmBinding


    override fun isCancelable(): Boolean = false
    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false

    override fun setViewBinding() {
        viewBinding = DialogDeleteConfirmBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun initialization() {
        viewBinding.btnCancel.setOnClickListener {
            dismiss()
        }
        viewBinding.btnDelete.setOnClickListener {
            // The dialog stays open here, so a repeated tap calls onSelectDelete again.
            setonDeleteListeners.onSelectDelete()
        }
        viewBinding.tvMessage.text = message
    }

    interface SetonDeleteListeners{
        fun onSelectDelete()
    }

}
