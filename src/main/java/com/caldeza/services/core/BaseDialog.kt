package com.caldeza.services.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Base of every dialog: no title, the view that setViewBinding() sets, then initialization(), once
 * per dialog. A loading dialog has a clear background; a full-screen one fills the window.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract fun setViewBinding()
    abstract fun initialization()
    abstract fun isFullScreen(): Boolean
    abstract fun isLoadingDialog(): Boolean
    abstract fun isCancelable(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setViewBinding(), which sets the content; requesting a window feature after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setViewBinding()
        setCancelable(isCancelable())
        // Applied after the content is set. Width always fills the window; height fills it only
        // when isFullScreen() is true.
        window?.let {
            if (isLoadingDialog()) it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (isFullScreen()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        initialization()
    }
}
