/*
 * Measures the physical display size in pixels through the WindowManager system service.
 */
package me.sync.callerid

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {

    /**
     * The full display size in pixels, system bars included.
     */
    @JvmStatic
    fun getScreenResolution(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        // The suppression covers the deprecated defaultDisplay getter. getRealMetrics fills the
        // metrics object in place and includes the areas the plain metrics leave out.
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
