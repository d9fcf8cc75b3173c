/*
 * Shows a cancelable, non-full-screen dialog whose two buttons report a language code to the
 * SetOnLangUpdate given at construction; setViewBinding inflates the layout and initialization
 * then wires the buttons.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogChangeLangBinding

class ChangeLangDialog(context: Context,
    var setOnLangUpdate: SetOnLangUpdate)
    : BaseDialog(context) {

    /**
     * Filled only by setViewBinding, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBindings:DialogChangeLangBinding

    override fun setViewBinding() {
        viewBindings = DialogChangeLangBinding.inflate(layoutInflater)
        setContentView(viewBindings.root)
    }

    override fun isFullScreen(): Boolean = false
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = true

    override fun initialization() {
        // Arabic and English buttons pass "ar" and "en" to onUpdateLang.
        viewBindings.btnArabic.setOnClickListener { setOnLangUpdate.onUpdateLang("ar") }
        viewBindings.btnEnglish.setOnClickListener { setOnLangUpdate.onUpdateLang("en") }
    }

    /**
     * Neither click handler calls dismiss, so this dialog stays shown after a pick unless the
     * receiver closes it.
     */
    interface SetOnLangUpdate{
        fun onUpdateLang(newLang:String)
    }
}
