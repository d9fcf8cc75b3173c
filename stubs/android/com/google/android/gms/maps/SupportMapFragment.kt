// Stand-in for Play services' map (no map tiles; a plain view that reports the point tapped): the fragment
// shows a plain view centred on the camera's target, draws the markers as dots and reports a tap as
// the point under it.
package com.google.android.gms.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val waiting = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MapView(inflater.context)
        map = GoogleMap { view.invalidate() }.also { view.map = it }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.post { waiting.forEach { it.onMapReady(map!!) }; waiting.clear() }
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        val ready = map
        if (ready != null) view?.post { callback.onMapReady(ready) } else waiting.add(callback)
    }

    private class MapView(context: Context) : View(context) {
        lateinit var map: GoogleMap
        private val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

        init {
            setBackgroundColor(Color.rgb(170, 211, 223))
        }

        private fun pointAt(x: Float, y: Float): LatLng {
            val step = map.degreesPerPixel(resources.displayMetrics.density)
            // Latitude scales linearly with the pixel offset here, without the Mercator projection
            // the real map uses.
            return LatLng(map.target.latitude - (y - height / 2f) * step, map.target.longitude + (x - width / 2f) * step)
        }

        override fun onDraw(canvas: Canvas) {
            val step = map.degreesPerPixel(resources.displayMetrics.density)
            map.markers.forEach {
                val x = width / 2f + ((it.position.longitude - map.target.longitude) / step).toFloat()
                val y = height / 2f - ((it.position.latitude - map.target.latitude) / step).toFloat()
                canvas.drawCircle(x, y, 8 * resources.displayMetrics.density, dot)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Every touch that ends counts as a tap, drags included, whereas on the real map a
            // drag pans the camera instead.
            if (event.action == MotionEvent.ACTION_UP) map.tap(pointAt(event.x, event.y))
            return true
        }
    }
}
