/*
 * Offers two buttons that each report an attachment method to OnAttachedMethodSelected as an
 * integer, 1 for a file and 0 for an image. No shown code here dismisses the dialog, so every tap
 * reaches the listener while the dialog stays open.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogAttachedFileBinding

class AttachedFilesDialog(
    context: Context,
    var onAttachedMethodSelected: OnAttachedMethodSelected
) : BaseDialog(context) {

    private lateinit var viewBinding: DialogAttachedFileBinding

    override fun setViewBinding() {
        viewBinding = DialogAttachedFileBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun initialization() {
        viewBinding.btnSelectFile.setOnClickListener {
            // A selected button is reset to unselected on each tap before the listener is called.
            if (viewBinding.btnSelectFile.isSelected)
                viewBinding.btnSelectFile.isSelected = false
            // 1 = file
            onAttachedMethodSelected.setOnAttachedMethodSelected(1)
        }
        viewBinding.btnSelectImage.setOnClickListener {
            if (viewBinding.btnSelectImage.isSelected) viewBinding.btnSelectImage.isSelected = false
            // 0 = image
            onAttachedMethodSelected.setOnAttachedMethodSelected(0)
        }
    }

    override fun isCancelable(): Boolean = true

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false

    /**
     * The only values sent by this dialog are 0 and 1.
     */
    interface OnAttachedMethodSelected {
        fun setOnAttachedMethodSelected(attachedMethod: Int)
    }
}
