/*
 * Draws a pill-shaped toggle whose look is driven by one float, position, which runs from 0 for
 * off to 1 for on. update sets isChecked at once, notifies the listener when the value actually
 * changed, and animates position toward the target. Each animation frame invalidates, and onDraw
 * then blends the track colour and places the slider from position. Sizes and colours come from
 * the CidSwitch styleable attributes, with density-based defaults when they are absent.
 */
package me.sync.callerid.calls.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import me.sync.sdkcallerid.R

/**
 * A drawn on/off switch (styleable CidSwitch): a rounded track in trackOn/OffColor with a round
 * slider that moves across in switchDuration ms. A tap toggles it when enabled.
 */
class CidSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sliderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackRect = RectF()

    private val trackOnColor: Int
    private val trackOffColor: Int
    private val sliderRadius: Float
    private val switchWidth: Int
    private val switchHeight: Int
    private val duration: Long

    /** 0 = off, 1 = on; animated between the two. */
    private var position: Float
    /**
     * Kept so that a new update can cancel the running animation before starting its own.
     */
    private var animator: ValueAnimator? = null

    var isChecked: Boolean = false
        private set

    var onCheckedChangeListener: ((CidSwitch, Boolean) -> Unit)? = null

    init {
        val density = resources.displayMetrics.density
        // Values missing from the XML are resolved from the theme style named by defStyleAttr.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CidSwitch, defStyleAttr, 0)
        try {
            isEnabled = a.getBoolean(R.styleable.CidSwitch_android_enabled, true)
            isChecked = a.getBoolean(R.styleable.CidSwitch_android_checked, false)
            trackOnColor = a.getColor(R.styleable.CidSwitch_trackOnColor, Color.parseColor("#4CAF50"))
            trackOffColor = a.getColor(R.styleable.CidSwitch_trackOffColor, Color.parseColor("#BDBDBD"))
            sliderPaint.color = a.getColor(R.styleable.CidSwitch_sliderColor, Color.WHITE)
            // The defaults are 44 by 24 dp, which is 88 by 48 px at density 2.
            switchWidth = a.getDimensionPixelSize(R.styleable.CidSwitch_switchWidth, (44 * density).toInt())
            switchHeight = a.getDimensionPixelSize(R.styleable.CidSwitch_switchHeight, (24 * density).toInt())
            // The default radius leaves a 2 dp gap above and below the slider. At density 2 and a
            // 48 px height it is 24 - 4 = 20 px.
            sliderRadius = a.getDimension(R.styleable.CidSwitch_sliderRadius, switchHeight / 2f - 2 * density)
            duration = a.getInt(R.styleable.CidSwitch_switchDuration, 200).toLong()
            if (a.getBoolean(R.styleable.CidSwitch_sliderShadowEnabled, false)) {
                val shadowColor = a.getColor(R.styleable.CidSwitch_sliderShadowColor, Color.argb(80, 0, 0, 0))
                val shadowRadius = a.getDimension(R.styleable.CidSwitch_sliderShadowRadius, 2 * density)
                sliderPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
                // Shadow layers on shapes need software rendering on many Android versions, so the
                // view leaves hardware acceleration only when a shadow is requested.
                setLayerType(LAYER_TYPE_SOFTWARE, null)
            }
        } finally {
            // Recycling happens in finally, so the TypedArray is released even when a read throws.
            a.recycle()
        }
        // The switch starts at rest in the checked state, without animation.
        position = if (isChecked) 1f else 0f
        isClickable = true
        // A tap on a disabled switch does nothing. An enabled tap goes through setChecked, so it
        // animates and notifies.
        setOnClickListener { if (isEnabled) setChecked(!isChecked) }
    }

    fun setChecked(checked: Boolean) {
        update(checked) {}
    }

    /**
     * Moves the slider to [checked] with the animation; [onAnimationEnd] runs when it stops.
     */
    fun update(checked: Boolean, onAnimationEnd: () -> Unit) {
        // Taken before isChecked is overwritten. A call with the current value therefore restarts
        // the animation toward the same end but does not notify the listener.
        val changed = checked != isChecked
        isChecked = checked
        animator?.cancel()
        val target = if (checked) 1f else 0f
        animator = ValueAnimator.ofFloat(position, target).apply {
            this.duration = this@CidSwitch.duration
            addUpdateListener {
                position = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Snaps position to the exact target, so float rounding in the last frame
                    // cannot leave the slider short.
                    position = target
                    invalidate()
                    onAnimationEnd()
                }
            })
            start()
        }
        if (changed) {
            // The listener fires right away, before the animation finishes.
            onCheckedChangeListener?.invoke(this, checked)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize keeps the wanted size unless the parent limits it. 88 px plus 8 px padding
        // on each side asks for 104, and an AT_MOST of 100 gives 100.
        setMeasuredDimension(
            resolveSize(switchWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(switchHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        trackRect.set(left, top, left + w, top + h)
        trackPaint.color = blend(trackOffColor, trackOnColor, position)
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(trackRect, h / 2, h / 2, trackPaint)
        val cy = top + h / 2
        val minX = left + h / 2
        val maxX = left + w - h / 2
        // The slider centre travels between points half a height in from each end. With w 88 and h
        // 48, minX is 24 and maxX is 64, so position 0.5 puts it at 44 plus the left padding.
        canvas.drawCircle(minX + (maxX - minX) * position, cy, sliderRadius, sliderPaint)
    }

    private fun blend(from: Int, to: Int, ratio: Float): Int {
        val inv = 1f - ratio
        // Each ARGB channel is interpolated linearly and then truncated. Red going from 200 to 100
        // at ratio 0.25 gives 200*0.75 + 100*0.25 = 175.
        return Color.argb(
            (Color.alpha(from) * inv + Color.alpha(to) * ratio).toInt(),
            (Color.red(from) * inv + Color.red(to) * ratio).toInt(),
            (Color.green(from) * inv + Color.green(to) * ratio).toInt(),
            (Color.blue(from) * inv + Color.blue(to) * ratio).toInt()
        )
    }
}
