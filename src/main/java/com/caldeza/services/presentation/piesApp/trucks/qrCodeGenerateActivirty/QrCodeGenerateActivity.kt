/*
 * Shows a 400 by 400 QR code built from the driver phone and password passed in the launching
 * intent. initialization reads both extras first, because setupSomeViews uses them. setupSomeViews
 * mirrors the back arrow for Arabic, then passes the joined text to codeToImage and loads the
 * resulting bitmap into the image view through Glide.
 */
package com.caldeza.services.presentation.piesApp.trucks.qrCodeGenerateActivirty

import android.graphics.Bitmap
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.data.utlits.loadGlideImageAsBitmap
import com.caldeza.services.databinding.ActivityQrCodeGenerateBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class QrCodeGenerateActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityQrCodeGenerateBinding
    override fun setViewBinding(): View {
        viewBinding = ActivityQrCodeGenerateBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * Null when the launching intent lacks the extra; string concatenation then writes the literal
     * text null, so phone "555" with no password encodes as "555,null".
     */
    private var driverPhone: String? = null
    private var driverPassword: String? = null

    override fun initialization() {
        driverPhone = intent.getStringExtra("driverPhone")
        driverPassword = intent.getStringExtra("password")

        setupSomeViews()
        setClickEventListeners()
    }

    private fun setupSomeViews() {
        // A scaleX of -1 mirrors the back arrow horizontally so it points the other way in the
        // Arabic layout.
        if (globalPreferences.getLang() == "ar") {
            viewBinding.ivBack.scaleX = -1f
        } else {
            viewBinding.ivBack.scaleX = 1f
        }

        // Encode "phone,password" as a QR code image
        this.codeToImage(driverPhone + "," + driverPassword)?.let {
            this.loadGlideImageAsBitmap(viewBinding.ivQRCode, it)
        }
    }

    /**
     * Any encoding or bitmap exception is swallowed and null is returned, so the caller's let
     * skips loading and the image view stays empty.
     */
    fun codeToImage(textCode: String): Bitmap? {
        val format: BarcodeFormat = BarcodeFormat.QR_CODE
        val multiFormatWriter = MultiFormatWriter()
        var bitmap: Bitmap? = null
        try {
            // ZXing scales the QR modules to fill the requested 400 by 400 matrix.
            val byteMatrix: BitMatrix = multiFormatWriter.encode(textCode, format, 400, 400)
            val barcodeEncoder = BarcodeEncoder()
            bitmap = barcodeEncoder.createBitmap(byteMatrix)
        } catch (_: Exception) {
        }
        return bitmap
    }

    override fun setLoginTheme(): Boolean {
        return false
    }

    private fun setClickEventListeners() {
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
    }
}
