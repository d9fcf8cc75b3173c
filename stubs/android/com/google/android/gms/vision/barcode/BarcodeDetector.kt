// Stand-in for Play services' vision API (see Barcode.kt): finds the QR code in a frame with zxing.
package com.google.android.gms.vision.barcode

import android.content.Context
import android.util.SparseArray
import com.google.android.gms.vision.Frame
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class BarcodeDetector private constructor() {
    class Builder(context: Context) {
        /**
         * Ignored: only QR codes are sought, whatever formats are asked for.
         */
        fun setBarcodeFormats(format: Int) = this
        fun build() = BarcodeDetector()
    }

    fun detect(frame: Frame): SparseArray<Barcode> {
        val found = SparseArray<Barcode>()
        val bitmap = frame.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        try {
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            found.put(0, Barcode(Barcode.QR_CODE, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text))
        } catch (e: NotFoundException) {
            // no QR code in this frame
        }
        return found
    }
}
