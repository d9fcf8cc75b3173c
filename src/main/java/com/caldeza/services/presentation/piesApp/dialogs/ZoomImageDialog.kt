package com.caldeza.services.presentation.piesApp.dialogs

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.databinding.DialogZoomImageBinding

/**
 * Shows one picture over the whole screen: the local image when imageUri is given, otherwise the
 * one at imageUrl.
 */
class ZoomImageDialog(context: Context, var imageUri: Uri?, var imageUrl: String) :
    BaseDialog(context) {
    private lateinit var viewBinding: DialogZoomImageBinding

    override fun setViewBinding() {
        viewBinding = DialogZoomImageBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun isFullScreen(): Boolean = true
    override fun isLoadingDialog(): Boolean = false
    override fun isCancelable(): Boolean = true

    override fun initialization() {
        // A non-null imageUri is loaded even when imageUrl is also set, and imageUrl is read only
        // when imageUri is null. setViewBinding must run first, or the lateinit viewBinding
        // throws.
        Glide.with(context).load(imageUri ?: imageUrl).into(viewBinding.ivZoomImage)
    }
}
