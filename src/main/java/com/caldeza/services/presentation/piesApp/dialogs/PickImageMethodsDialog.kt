/*
 * Shows a cancelable chooser between gallery and camera, passing an integer code for the pick to
 * OnAttachedImageMethodSelected and then dismissing. setViewBinding must run before
 * initialization, which wires both buttons to the private binding.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogPickImageBinding

class PickImageMethodsDialog(context: Context, var onAttachedImageMethodSelected:OnAttachedImageMethodSelected) : BaseDialog(context) {
    private lateinit var viewBinding:DialogPickImageBinding
    override fun setViewBinding() {
        viewBinding = DialogPickImageBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = true

    override fun initialization() {
        // 1 = gallery, 0 = camera
        viewBinding.btnSelectGallery.setOnClickListener {
            // Callback fires before dismiss, so the dialog is still showing while the receiver
            // handles the code.
            onAttachedImageMethodSelected.setOnAttachedImageMethodSelected(1)
            dismiss()
        }
        viewBinding.btnSelectCamera.setOnClickListener {
            onAttachedImageMethodSelected.setOnAttachedImageMethodSelected(0)
            dismiss()
        }
    }
    /**
     * One method carries both choices, told apart only by the Int argument.
     */
    interface OnAttachedImageMethodSelected{
        fun setOnAttachedImageMethodSelected(attachedMethod:Int)
    }
}
