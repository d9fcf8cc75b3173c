// Stand-in for Play services' vision API (see barcode/Barcode.kt): one camera picture.
package com.google.android.gms.vision

import android.graphics.Bitmap

class Frame private constructor(val bitmap: Bitmap) {
    class Builder {
        private lateinit var bitmap: Bitmap
        fun setBitmap(bitmap: Bitmap) = apply { this.bitmap = bitmap }
        fun build() = Frame(bitmap)
    }
}
