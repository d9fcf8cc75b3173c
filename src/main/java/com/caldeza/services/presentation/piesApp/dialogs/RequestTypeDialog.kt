/*
 * Shows a cancelable dialog for choosing an import or export request, reporting the choice as an
 * integer to SetOnSelectedRequestTypeListeners before dismissing; the close button dismisses
 * without calling the listener.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogRequestTypeBinding

class RequestTypeDialog(context: Context, var setOnSelectedRequestTypeListeners:SetOnSelectedRequestTypeListeners) : BaseDialog(context) {
    private lateinit var viewBinding: DialogRequestTypeBinding
    override fun setViewBinding() {
        viewBinding = DialogRequestTypeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = true

    override fun initialization() {
        viewBinding.btnClose.setOnClickListener { dismiss() }
        viewBinding.btnExport.setOnClickListener {
            // Export sends 2 and import sends 1, matching the comment on the interface; a listener
            // switching on selectedType gets only these two values from this dialog.
            setOnSelectedRequestTypeListeners.onSelectedRequestType(2)
            dismiss()
        }
        viewBinding.btnImport.setOnClickListener {
            setOnSelectedRequestTypeListeners.onSelectedRequestType(1)
            dismiss()
        }
    }
    //selectedType (1) for import,(2) for export
    interface SetOnSelectedRequestTypeListeners{
        fun onSelectedRequestType(selectedType:Int)
    }
}
