/*
 * Declares a non-cancelable, non-full-screen dialog whose only setup is inflating
 * DialogLoadingBinding as its content, and which reports true from isLoadingDialog.
 */
package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogLoadingBinding

class LoadingDialog(context: Context) : BaseDialog(context) {
    lateinit var animationView: LottieAnimationView
    lateinit var viewBinding: DialogLoadingBinding
    override fun isLoadingDialog(): Boolean = true
    override fun isCancelable(): Boolean = false
    override fun isFullScreen(): Boolean = false

    override fun setViewBinding() {
        viewBinding = DialogLoadingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }
    /**
     * Empty, so this class wires no listeners and gives the user no button to close it.
     */
    override fun initialization() {}

}
