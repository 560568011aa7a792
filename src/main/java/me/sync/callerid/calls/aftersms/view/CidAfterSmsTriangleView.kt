/*
 * Draws a filled right triangle in one top corner of its bounds, mirrored for right-to-left
 * layouts. The fill colour comes from the triangleColor attribute, falls back to cid_white_black,
 * and is set once in init. onSizeChanged rebuilds the path for each new size, and onDraw only
 * fills it.
 */
package me.sync.callerid.calls.aftersms.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import me.sync.sdkcallerid.R

internal class CidAfterSmsTriangleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val triangleColor: Int
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val trianglePath = Path()

    init {
        val defaultColor = ContextCompat.getColor(context, R.color.cid_white_black)

        // Without XML attributes, as when the view is created from code, the default colour is
        // used directly.
        triangleColor = if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.CidAfterSmsTriangleView)
            val color = ta.getColor(
                R.styleable.CidAfterSmsTriangleView_triangleColor,
                defaultColor
            )
            ta.recycle()
            color
        } else {
            defaultColor
        }

        fillPaint.color = triangleColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(trianglePath, fillPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With a zero width or height the previous path is kept, so it stays empty until a
        // positive size arrives.
        if (w > 0 && h > 0) {
            val width = w.toFloat()
            val height = h.toFloat()

            trianglePath.reset()

            // In RTL the corners are (0,0), (w,h) and (w,0), filling the top-right half; for
            // example, 20 by 10 gives (0,0), (20,10) and (20,0).
            if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                trianglePath.apply {
                    moveTo(0f, 0f)
                    lineTo(width, height)
                    lineTo(width, 0f)
                }
            } else {
                // In LTR the corners are (w,0), (0,h) and (0,0), filling the top-left half.
                trianglePath.apply {
                    moveTo(width, 0f)
                    lineTo(0f, height)
                    lineTo(0f, 0f)
                }
            }
            trianglePath.close()
        }
    }
}
