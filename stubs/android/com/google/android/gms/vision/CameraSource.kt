// Stand-in for Play services' vision API (see barcode/Barcode.kt). There is no camera on the test
// host: the frames this camera sees are the pictures in the app's cache folder "camera", the
// newest one every 200 ms while it runs.
package com.google.android.gms.vision

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.google.android.gms.vision.barcode.BarcodeDetector
import java.io.File

class CameraSource private constructor(context: Context) {
    private val folder = File(context.cacheDir, "camera")
    private val handler = Handler(Looper.getMainLooper())
    private var onFrame: ((Frame) -> Unit)? = null

    class Builder(private val context: Context, detector: BarcodeDetector) {
        /**
         * The detector is ignored; frames go to start's callback, not to a detector's processor.
         */
        fun build() = CameraSource(context)
    }

    private val tick = object : Runnable {
        override fun run() {
            val picture = folder.listFiles()?.maxByOrNull { it.lastModified() }
            picture?.readBytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.let {
                onFrame?.invoke(Frame.Builder().setBitmap(it).build())
            }
            if (onFrame != null) handler.postDelayed(this, 200)
        }
    }

    fun start(onFrame: (Frame) -> Unit) {
        this.onFrame = onFrame
        handler.post(tick)
    }

    fun stop() {
        onFrame = null
        handler.removeCallbacks(tick)
    }
}
