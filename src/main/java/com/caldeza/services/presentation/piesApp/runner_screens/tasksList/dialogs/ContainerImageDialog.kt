/*
 * Collects a container number, an optional note and a picture for a container-image task, and
 * hands them back to the SetOnContainersImagesTaskUploaded listener. Tapping the attach area asks
 * the listener to pick an image. The host then passes the chosen Uri to onGetImage, which shows a
 * preview and stores a scaled base64 JPEG. Constructor values, when given, prefill the picture,
 * note and number so an existing entry can be edited. Save checks the inputs and returns
 * everything through onContainerImageTaskSave.
 */
package com.caldeza.services.presentation.piesApp.runner_screens.tasksList.dialogs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Editable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.caldeza.services.R
import com.caldeza.services.core.BaseDialog
import com.caldeza.services.data.utlits.getStringBase64Image
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.toastShort
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.DialogContainerImageBinding
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import com.caldeza.services.presentation.piesApp.runner_screens.tasksList.SetOnContainersImagesTaskUploaded
import kotlin.math.roundToInt

/**
 * A picId of 0 marks a new picture. Any other value identifies an existing one, which changes how
 * Save validates the image.
 */
class ContainerImageDialog(
    context: Context, var setOnContainersImagesTaskUploaded: SetOnContainersImagesTaskUploaded,
    var picId: Int = 0,
    var picImage: String? = null,
    var notes: String? = null,
    var containerNumb: String? = null

) : BaseDialog(context) {
    private var imageUri: Uri? = null
    /**
     * An empty string means no usable image has been picked. Save uses this to decide whether a
     * new entry may go through.
     */
    private var containerImageBase64 = ""
    private val containerImageExtension = "jpg"
    private var numberOfAssign: Int = -1
    lateinit var viewBinding: DialogContainerImageBinding
    private var zoomImageDialog: ZoomImageDialog? = null

    override fun isCancelable(): Boolean = true

    override fun isLoadingDialog(): Boolean = false

    override fun isFullScreen(): Boolean = false

    override fun setViewBinding() {
        viewBinding = DialogContainerImageBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
    }

    override fun initialization() {
        viewBinding.tvAttachImageContainerError.gone()
        viewBinding.tvNumberOfAssign.gone()
        viewBinding.containerAttacheImage.setOnClickListener {
            viewBinding.tvAttachImageContainerError.gone()
            setOnContainersImagesTaskUploaded.onContainersImagesTaskUploaded()
        }

        // to save the details of the container image
        viewBinding.btnSave.setOnClickListener {
            // The container number is always required. Whitespace-only input counts as blank,
            // shows the field error and stops the save.
            if (viewBinding.etContainerNumber.text.toString().trim() == "") {
                viewBinding.etContainerNumber.error = context.getString(R.string.enterContainerNumber)
            } else if (picId != 0) // an existing picture may be saved without a new image
                setOnContainersImagesTaskUploaded.onContainerImageTaskSave(
                    containerImageBase64, containerImageExtension,
                    viewBinding.etNote.text.toString().trim(), picId,viewBinding.etContainerNumber.text.toString().trim()
                )
            else {
                // Only new entries (picId 0) reach here, so they must have an image. An existing
                // entry saved above with no new pick sends an empty base64 string.
                if (containerImageBase64 == "")
                    viewBinding.tvAttachImageContainerError.visible()
                else  setOnContainersImagesTaskUploaded.onContainerImageTaskSave(
                        containerImageBase64, containerImageExtension,
                        viewBinding.etNote.text.toString().trim(), picId,viewBinding.etContainerNumber.text.toString().trim()
                    )
            }
        }

        // A freshly picked Uri takes priority over the prefilled picImage URL. If neither exists,
        // tapping the preview does nothing.
        viewBinding.ivAttachImage.setOnClickListener{
            if(imageUri != null){
                openImageZoomDialog("",imageUri)
            }else picImage?.let { image ->
                openImageZoomDialog(image,null)
            }
        }
        // The placeholder drawable is shown while the existing picture loads and stays there if
        // loading fails.
        picImage?.let { image ->
            Glide.with(context).asBitmap().load(image).apply(
                RequestOptions().placeholder(R.drawable.attach_image_place_holder)
                    .error(R.drawable.attach_image_place_holder)
            ).into(viewBinding.ivAttachImage)
        }

        notes?.let{ txt ->
            viewBinding.etNote.text = Editable.Factory.getInstance().newEditable(txt)
        }
        containerNumb?.let{txt->
            viewBinding.etContainerNumber.text = Editable.Factory.getInstance().newEditable(txt)
        }


    }

    //show the picked image in the dialog
    fun onGetImage(imageUri: Uri) {
        this.imageUri = imageUri
        Glide.with(context).asBitmap().load(imageUri).into(viewBinding.ivAttachImage)
        // scale the image down and encode it as base64
        try{
            // use closes the stream after decoding. If no bitmap can be decoded, reading its width
            // below throws, and the catch block handles it.
            val bitmap = context.contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
            // Both sides are scaled to 40% and rounded. For example, 4000x3000 becomes 1600x1200.
            // The last argument turns on filtering for smoother downscaling.
            val newBitmap: Bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * 0.4f).roundToInt(),
                (bitmap.height * 0.4f).roundToInt(), true
            )
            containerImageBase64 = getStringBase64Image(newBitmap)
        }catch (e : Exception){
            // Clearing the value means a failed pick is treated as having no image, so an earlier
            // encoded image is not saved by mistake.
            containerImageBase64 = ""
            val msg = context.getString(R.string.pickRightImage)
            msg.toastShort(context)
        }

    }

    fun setNumberOfAssign(number: Int) {
        numberOfAssign = number
    }
    /**
     * A new ZoomImageDialog is created for every tap. It gets either the picked Uri with an empty
     * URL, or the stored URL with a null Uri.
     */
    private fun openImageZoomDialog(url: String,image: Uri?) {
        zoomImageDialog = ZoomImageDialog(context,image,url)
        zoomImageDialog?.show()
    }

}
