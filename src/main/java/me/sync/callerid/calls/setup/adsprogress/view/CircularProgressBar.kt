/*
 * Draws a circular progress ring: a light gray full circle with a gradient arc on top, sized to
 * the view. onSizeChanged computes the arc bounds and the gradient shader, and onDraw relies on
 * both. Setting progress or strokeWidth forces a redraw. Progress survives configuration changes
 * through SavedState, but maxProgress and strokeWidth are not saved.
 */
package me.sync.callerid.calls.setup.adsprogress.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt
import kotlin.math.min

class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Progress value
     */
    var progress = 0f
        set(value) {
            field = value
            // Each assignment redraws, including the one made when state is restored.
            invalidate()
        }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Maximum value for progress value.
     */
    var maxProgress = 100f

    /**
     * Width of circle line.
     */
    var strokeWidth = 30f
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }

    private val bounds = RectF()
    private lateinit var gradient: SweepGradient

    init {
        paint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        // The stroke width is subtracted so the stroke stays inside the view. For example, a 200
        // by 300 view with stroke 30 gives a circle diameter of 170.
        val size = min(width, height) - strokeWidth

        // The background circle must be drawn without the shader and in plain gray. The gradient
        // is set only afterwards, for the arc. gradient is lateinit and is assigned in
        // onSizeChanged, so drawing depends on a size pass having happened first.
        paint.shader = null
        paint.color = Color.LTGRAY
        canvas.drawCircle(width / 2, height / 2, size / 2, paint)
        paint.shader = gradient

        // With progress 25 and max 100, the sweep is 90 degrees. Starting at 90 means the arc
        // begins at the bottom of the ring and runs clockwise.
        val sweepAngle = (progress / maxProgress) * 360
        canvas.drawArc(bounds, 90f, sweepAngle, false, paint)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)

            progress = state.savedProgress

        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = SavedState(super.onSaveInstanceState())
        state.savedProgress = progress

        return state
    }

    public override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        val halfStroke = strokeWidth / 2
        // The arc bounds are inset by half the stroke so the stroke is not clipped. For example,
        // width 200 with stroke 30 gives bounds from 15 to 185.
        bounds.set(halfStroke, halfStroke, width - halfStroke, height - halfStroke)

        // The first and last colors match, so the sweep blends without a hard edge where it wraps
        // around.
        gradient = SweepGradient(
            this.width / 2f,
            this.height / 2f,
            intArrayOf(
                "#545af8".toColorInt(),
                "#b45cf8".toColorInt(),
                "#545af8".toColorInt()
            ),
            floatArrayOf(0.0f, 0.5f, 1.0f)
        )
    }

    /**
     * The parcel constructor must read fields in the same order that writeToParcel writes them:
     * the superclass state first, then the progress float.
     */
    class SavedState : BaseSavedState {
        var savedProgress: Float = 0f

        internal constructor(parcel: Parcel) : super(parcel) {
            savedProgress = parcel.readFloat()
        }

        internal constructor(parcelable: Parcelable?) : super(parcelable)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeFloat(savedProgress)
        }

        internal class SavedStateCreator : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is how the Android Parcelable
             * machinery locates it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
        }
    }
}
