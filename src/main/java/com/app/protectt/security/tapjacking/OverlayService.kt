/*
 * Shows or hides one full-width, see-through system overlay window on top of other apps, chosen by
 * the action of each start intent. onStartCommand sends "SHOW" to createOverlay and any other
 * action to removeOverlay. Both reach the WindowManager and share overlayView, which holds the
 * attached view or null. A repeated SHOW adds nothing while a view is held, and removal with no
 * view does nothing.
 */
package com.app.protectt.security.tapjacking

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import kotlin.math.roundToInt

class OverlayService : Service() {
    /**
     * Null whenever no overlay is attached; it guards against adding twice or removing a view that
     * is not there.
     */
    private var overlayView: View? = null

    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onStartCommand(
        intent: Intent,
        flags: Int,
        startId: Int // id for this start command
    ): Int {
        if ("SHOW" == intent.action) {
            createOverlay()
        } else {
            removeOverlay()
        }
        return START_REDELIVER_INTENT // If this service's process is killed while it is started, restart with intent
    }

    /**
     * build the layout parameters for a screen overlay
     */
    private fun createOverlay() {
        if (overlayView != null) return
        val wm = applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager
        val layoutParams = LayoutParams(
            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
            LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_NOT_TOUCHABLE or
                LayoutParams.FLAG_FULLSCREEN or LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.title = "Tapjacking Test Overlay"
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.x = 0
        // Moves the window 46 dp above center, for example -92 px at density 2.0.
        layoutParams.y = dipToPx(-46)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.windowAnimations = 0
        val view = View(this)
        wm.addView(view, layoutParams)
        overlayView = view
    }

    /**
     * convert a display independent pixel (dp) into actual device pixels (px).
     */
    private fun dipToPx(dip: Int): Int {
        val r = resources
        // applyDimension multiplies by the display density and roundToInt rounds to nearest, so
        // -46 at 2.625 gives -120.75, then -121.
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dip.toFloat(),
            r.displayMetrics
        ).roundToInt()
        return px
    }

    /**
     * stop displaying overlay and perform clean up.
     */
    private fun removeOverlay() {
        if (overlayView != null) {
            val wm = applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager
            // Removes the view synchronously before the field is cleared.
            wm.removeViewImmediate(overlayView)
            overlayView = null
        }
    }


}
