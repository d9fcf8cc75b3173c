/*
 * initialization builds a QR-only detector and a camera source over it. onResume starts the camera
 * and onPause stops it. For each frame, the callback shows the frame's bitmap in the preview and
 * runs the detector. The first frame that holds a code stops the camera, sets the result and
 * finishes the activity.
 */
package com.caldeza.services.presentation.piesApp.scanQrCodeScreen

import android.content.Intent
import android.view.View
import com.caldeza.services.core.BaseActivity
import com.caldeza.services.databinding.ActivityScanQrCodeBinding
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shows the camera's picture until a QR code is in it, then returns that code under "barcode"
 * with RESULT_OK, as the sign-in screen reads it.
 */
@AndroidEntryPoint
class ScanQrCodeActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityScanQrCodeBinding
    private lateinit var barcodeDetector: BarcodeDetector
    private lateinit var cameraSource: CameraSource

    override fun setViewBinding(): View {
        viewBinding = ActivityScanQrCodeBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun initialization() {
        // Limited to QR codes, so other barcode formats in view are ignored.
        barcodeDetector = BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build()
        cameraSource = CameraSource.Builder(this, barcodeDetector).build()
        viewBinding.ivBack.setOnClickListener { onBackPressed() }
    }

    override fun setLoginTheme(): Boolean = true

    override fun onResume() {
        super.onResume()
        cameraSource.start { frame ->
            viewBinding.ivCameraPreview.setImageBitmap(frame.bitmap)
            val barcodes = barcodeDetector.detect(frame)
            // When one frame holds several codes, only the one at index 0 is returned.
            if (barcodes.size() > 0) {
                cameraSource.stop()
                setResult(RESULT_OK, Intent().putExtra("barcode", barcodes.valueAt(0)))
                finish()
            }
        }
    }

    override fun onPause() {
        // Stopped before super.onPause so the camera is released while leaving the screen;
        // onResume starts it again.
        cameraSource.stop()
        super.onPause()
    }
}
