/*
 * Draws one translucent black rectangle whose paint carries a blurred shadow layer, as a backdrop.
 * Attributes are read once at construction; only the alpha changes later, through setShadowAlpha,
 * which rebuilds the paint and redraws.
 */
package me.sync.callerid.calls.setup.dialog.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import me.sync.sdkcallerid.R

/**
 * The dim shadow drawn behind a setup dialog's card: black at [setShadowAlpha] (0..255), blurred
 * by shadowRadius and moved by shadowDx/shadowDy (styleable CidShadowView).
 */
class ShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var shadowAlpha: Int
    private val shadowDx: Float
    private val shadowDy: Float
    private val shadowRadius: Float
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CidShadowView, defStyleAttr, 0)
        try {
            // 155 is the default alpha; values outside 0..255 are clamped, so 300 becomes 255.
            shadowAlpha = a.getInt(R.styleable.CidShadowView_shadowAlpha, 155).coerceIn(0, 255)
            shadowDx = a.getDimension(R.styleable.CidShadowView_shadowDx, 0f)
            shadowDy = a.getDimension(R.styleable.CidShadowView_shadowDy, 0f)
            shadowRadius = a.getDimension(R.styleable.CidShadowView_shadowRadius, 0f)
        } finally {
            a.recycle()
        }
        // The blur of a shadow layer needs software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Runs after every field is read, since the paint uses all four.
        updatePaint()
    }

    fun setShadowAlpha(alpha: Int) {
        shadowAlpha = alpha.coerceIn(0, 255)
        updatePaint()
        invalidate()
    }

    private fun updatePaint() {
        val color = Color.argb(shadowAlpha, 0, 0, 0)
        // The rectangle and its shadow share this colour, so alpha dims both.
        paint.color = color
        if (shadowRadius > 0f) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color)
        } else {
            // A radius of 0 or less draws a plain rectangle with no shadow.
            paint.clearShadowLayer()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each edge is inset by the radius and by an offset pointing toward it: width 100, radius
        // 10, dx 4 gives left 10 and right 86; dx -4 gives left 6 and right 90.
        canvas.drawRect(
            shadowRadius + shadowDx.coerceAtMost(0f),
            shadowRadius + shadowDy.coerceAtMost(0f),
            width - shadowRadius - shadowDx.coerceAtLeast(0f),
            height - shadowRadius - shadowDy.coerceAtLeast(0f),
            paint
        )
    }
}
