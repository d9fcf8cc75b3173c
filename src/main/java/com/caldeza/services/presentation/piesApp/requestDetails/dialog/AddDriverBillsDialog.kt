/*
 * Dialog for attaching or replacing a driver bill image with a note. Tapping the attach area asks
 * the host, through SetOnDriverBillUploaded, to pick an image. The host then hands the picked Uri
 * to setBillImage, which encodes a shrunk copy and previews it. Save passes that encoding, its
 * extension, the trimmed note and picId back to the host. When opened with picImage and notes,
 * those prefill the preview and note, but a new image must still be picked before Save succeeds.
 */
package com.caldeza.services.presentation.piesApp.requestDetails.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Editable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.DialogAddDriverBillsBinding
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.requestDetails.SetOnDriverBillUploaded
import kotlin.math.roundToInt

class AddDriverBillsDialog(
    context: Context,
    var setOnDriverBillUploaded: SetOnDriverBillUploaded,
    var picId: Int = 0,
    var picImage: String? = null,
    var notes: String? = null
) : BaseDialog(context) {
    private lateinit var viewBinding: DialogAddDriverBillsBinding
    /**
     * Local Uri of the latest pick; the preview tap prefers it over the remote picImage.
     */
    private var imageUri: Uri? = null
    private var zoomImageDialog: ZoomImageDialog? = null
    /**
     * An empty value means no image has been picked in this dialog, which Save treats as missing.
     */
    private var billImageBase64=""
    private var billImageExtension=""
    private var billImageUri: Uri? = null

    override fun setViewBinding() {
        viewBinding = DialogAddDriverBillsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun initialization() {
        gone(viewBinding.tvAttachImageBillError)
        viewBinding.containerAttacheImage.setOnClickListener {
            gone(viewBinding.tvAttachImageBillError)
            // The dialog does not pick images itself; the host must answer by calling
            // setBillImage.
            setOnDriverBillUploaded.onDriverBillUploaded()
        }

        viewBinding.btnSave.setOnClickListener {
            // A prefilled picImage does not count here, since only setBillImage fills
            // billImageBase64.
            if(billImageBase64==""){
                visible(viewBinding.tvAttachImageBillError)
            }else{
                setOnDriverBillUploaded.onDriverBillImageSave(
                    billImageBase64,
                    billImageExtension,
                    viewBinding.etNote.text.toString().trim(),
                    picId
                )
            }
        }

        viewBinding.ivAttachImage.setOnClickListener {
            if (imageUri!=null) {
                openImageZoomDialog("",imageUri)
            }else{
                // With no local pick, the zoom falls back to the remote picImage URL, and does
                // nothing when that is null.
                picImage?.let { imageUrl -> openImageZoomDialog(imageUrl,null) }
            }
        }
        // Preloads an existing bill image, with the same placeholder used while loading and on
        // error.
        picImage?.let {
            Glide.with(context)
                .asBitmap()
                .load(it)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.attach_image_place_holder)
                        .error(R.drawable.attach_image_place_holder)
                )
                .into(viewBinding.ivAttachImage)
        }
        if (notes != null) {
            viewBinding.etNote.text = Editable.Factory.getInstance().newEditable(notes)
        }


}

    /**
     * Called by the host with the picked image. Any failure to open, decode, scale or encode shows
     * the pickRightImage toast. In that case billImageBase64 keeps its earlier value.
     */
    fun setBillImage(imageUri: Uri){
       try {
           this.imageUri=imageUri
           val imageStream = context.contentResolver.openInputStream(imageUri)
           val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
           // Both sides are scaled to 40 percent and rounded, so a 1000x750 image becomes 400x300.
           val imageWidth = (selectedImage.width * 0.4f).roundToInt()
           val imageHeight = (selectedImage.height * 0.4f).roundToInt()
           val scaledBitmap = Bitmap.createScaledBitmap(selectedImage, imageWidth, imageHeight, true)
           billImageUri=imageUri
           billImageBase64=getStringBase64Image(scaledBitmap)
           // Always reported as jpg, whatever the picked file's type.
           billImageExtension= "jpg"
           gone(viewBinding.tvAttachImageBillError)
           // The preview loads the original Uri, not the scaled bitmap that is sent.
           Glide.with(context)
               .asBitmap()
               .load(imageUri)
               .into(viewBinding.ivAttachImage)
       }catch (e: Exception){
           context.getString(R.string.pickRightImage).toastShort(context)
       }
   }
    private fun openImageZoomDialog(url: String, image: Uri?) {
        zoomImageDialog=ZoomImageDialog(context,image,url)
        zoomImageDialog?.show()
    }

    /**
     * Settings for BaseDialog: not full screen, cancelable, and not a loading dialog.
     */
    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun isLoadingDialog(): Boolean {
        return false
    }
}
