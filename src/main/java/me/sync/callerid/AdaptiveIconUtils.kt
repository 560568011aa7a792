/*
 * Flattens an adaptive icon into one ARGB_8888 bitmap sized to the layered drawable's intrinsic
 * dimensions, so callers get plain pixels instead of a drawable.
 */
package me.sync.callerid

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.LayerDrawable

internal object AdaptiveIconUtils {

    fun toBitmap(adaptiveIcon: AdaptiveIconDrawable): Bitmap {
        // Background comes first in the array so the foreground is drawn over it.
        val layerDrawable =
            LayerDrawable(arrayOf(adaptiveIcon.background, adaptiveIcon.foreground))

        val bitmap = Bitmap.createBitmap(
            layerDrawable.intrinsicWidth,
            layerDrawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        layerDrawable.setBounds(0, 0, canvas.width, canvas.height)
        layerDrawable.draw(canvas)

        return bitmap
    }

}
