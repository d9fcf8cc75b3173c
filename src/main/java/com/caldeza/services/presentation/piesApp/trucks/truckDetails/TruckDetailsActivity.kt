/*
 * Displays a truck and its driver from a TruckDetails parcelable passed in the launching intent.
 * initialization hides all four licence views, reads the extra, mirrors the back arrow and
 * registers listeners, then fills the text fields. For each licence, the file extension decides
 * whether a PDF label or a Glide-loaded image is shown. Click handlers read truckDetails when
 * tapped: PDFs open through showUploadedFile, and images open in a ZoomImageDialog. If the extra
 * is missing, the text views keep their layout text and both licence pairs stay hidden.
 */
package com.caldeza.services.presentation.piesApp.trucks.truckDetails

import android.view.View
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.gone
import com.caldeza.services.data.utlits.loadGlideImage
import com.caldeza.services.data.utlits.showUploadedFile
import com.caldeza.services.data.utlits.visible
import com.caldeza.services.databinding.ActivityTruckDetailsBinding
import com.caldeza.services.domain.models.pies.truckList.TruckDetails
import com.caldeza.services.presentation.piesApp.dialogs.ZoomImageDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TruckDetailsActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityTruckDetailsBinding

    override fun setViewBinding(): View {
        viewBinding = ActivityTruckDetailsBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    private var truckDetails: TruckDetails? = null
    /**
     * A new dialog is created on each image tap, and only the most recent one is kept here.
     */
    private var zoomImageDialog: ZoomImageDialog? = null

    override fun initialization() {
        // These views stay hidden unless setTruckData finds a non-null extension, so a truck with
        // a null extension shows neither the file label nor the image.
        viewBinding.tvDriverLicenceFile.gone()
        viewBinding.ivDriverLicence.gone()
        viewBinding.tvTruckLicenceFile.gone()
        viewBinding.ivTruckLicence.gone()

        // The key must match the sender's spelling exactly, including the lowercase k.
        this.truckDetails = intent.getParcelableExtra("TRUCk_DETAILS")
        setupSomeViews()
        setClickEventListeners()

        truckDetails?.let {
            setTruckData(it)
        }
    }

    private fun setupSomeViews() {
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

    private fun setClickEventListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }

        // truckDetails and the file are null-checked on each tap, so taps do nothing when the
        // extra or the file is missing.
        viewBinding.tvDriverLicenceFile.setOnClickListener {
            truckDetails?.driverLicenseFile?.let {
                it.showUploadedFile(this)
            }
        }

        // The image file is passed as the dialog's third argument, with null as the second.
        viewBinding.ivDriverLicence.setOnClickListener {
            truckDetails?.driverLicenseFile?.let {
                zoomImageDialog = ZoomImageDialog(
                    this, null, it
                )
                zoomImageDialog?.show()
            }
        }

        viewBinding.tvTruckLicenceFile.setOnClickListener {
            truckDetails?.licenseFile?.let {
                it.showUploadedFile(this)
            }
        }

        viewBinding.ivTruckLicence.setOnClickListener {
            truckDetails?.licenseFile?.let {
                zoomImageDialog = ZoomImageDialog(
                    this, null, it
                )
                zoomImageDialog?.show()
            }
        }
    }

    private fun setTruckData(truck: TruckDetails) {
        // A null field leaves the view's layout text in place rather than clearing it.
        truck.userName?.let { viewBinding.tvDriverName.text = it }
        truck.mobile?.let { viewBinding.tvMobileNumber.text = it }
        truck.email?.let { viewBinding.tvEmail.text = it }
        truck.address?.let { viewBinding.tvAddress.text = it }
        truck.nationalID?.let { viewBinding.tvNationalID.text = it }
        truck.model?.let { viewBinding.tvTruckModel.text = it }
        truck.truckNumber?.let { viewBinding.tvTruckNumber.text = it }

        truck.driverLicenseFileExtension?.let {
            // Matching is case-insensitive, so "PDF" and "pdf" both pick the label, while any
            // other value such as "jpg" loads driverLicenseFile into the image view.
            when (it.lowercase()) {
                "pdf" -> {
                    viewBinding.tvDriverLicenceFile.visible()
                    viewBinding.ivDriverLicence.gone()
                }

                else -> {
                    // Showing one view and hiding the other keeps exactly one of the pair visible
                    // once an extension exists.
                    viewBinding.ivDriverLicence.visible()
                    viewBinding.tvDriverLicenceFile.gone()
                    this.loadGlideImage(viewBinding.ivDriverLicence, truck.driverLicenseFile)
                }
            }
        }

        // The truck licence pair follows the same rule as the driver licence: "pdf" shows the
        // tap-to-open label, and anything else loads licenseFile as an image.
        truck.licenseFileExtension?.let {
            when (it.lowercase()) {
                "pdf" -> {
                    viewBinding.tvTruckLicenceFile.visible()
                    viewBinding.ivTruckLicence.gone()
                }

                else -> {
                    viewBinding.ivTruckLicence.visible()
                    viewBinding.tvTruckLicenceFile.gone()
                    this.loadGlideImage(viewBinding.ivTruckLicence, truck.licenseFile)
                }
            }
        }
    }
}
