/*
 * Shows SMS text in a collapsible block with an expand arrow, and animates the text view's height
 * between its collapsed size and its full measured size. Each setSmsText overload sets the text
 * direction, shows or hides the arrow by whether the text is cut off, and wires both the text tap
 * and the arrow to toggleExpanded. The expanded flag and the lazily captured initialHeight are
 * shared by toggleExpanded and expandText. initialHeight must first be read while the text is
 * still collapsed, because it is fixed at first access. Both directions go through
 * animateHeightChange, which sets layoutParams.height on every animation frame.
 */
package me.sync.callerid.calls.aftersms.view

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.min
import me.sync.callerid.AnimatorEndListenerAdapter
import me.sync.callerid.calls.common.isTextEllipsized
import me.sync.callerid.calls.common.rotateDown180
import me.sync.callerid.calls.common.rotateUp180
import me.sync.callerid.calls.common.setupGestureSelectableAndClickable
import me.sync.callerid.isRtl
import me.sync.callerid.setDebounceClickListener
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

@SuppressLint("ClickableViewAccessibility")
internal class AfterSmsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val smsTextView: TextView by unsafeLazy { findViewById(R.id.cidAfterSmsText) }
    private val expandButton: ImageView by unsafeLazy { findViewById(R.id.cidAfterSmsBtnExpand) }

    /**
     * Captured once, on first access, from the text view's measured height at that moment;
     * collapsing animates back to this value.
     */
    private val initialHeight: Int by unsafeLazy {
        smsTextView.measuredHeight
    }

    private var expanded = false

    init {
        inflate(context, R.layout.cid_view_after_sms_text, this)
        expandButton.visibility = VISIBLE
        smsTextView.movementMethod = ScrollingMovementMethod()
    }

    fun setSmsText(text: CharSequence) {
        textDirection = if (isRtl(text.toString())) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        smsTextView.text = text

        val isEllipsized =
            smsTextView.isTextEllipsized(smsTextView.maxLines)

        // The arrow stays visible while expanded even if the new text fits, so the user can still
        // collapse it.
        if (!isEllipsized && !expanded) {
            expandButton.visibility = GONE
        } else {
            expandButton.visibility = VISIBLE
        }

        // isEllipsized is captured for this text, so a tap on the text toggles only when this text
        // was cut off, while the arrow toggles in every case.
        smsTextView.setupGestureSelectableAndClickable {
            if (isEllipsized) toggleExpanded()
        }

        expandButton.setDebounceClickListener {
            toggleExpanded()
        }
    }

    fun setSmsText(text: String, expandable: Boolean) {
        textDirection = if (isRtl(text)) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
        smsTextView.text = text

        val isEllipsized =
            smsTextView.isTextEllipsized(smsTextView.maxLines)

        if (!isEllipsized && !expanded) {
            expandButton.visibility = GONE
        } else {
            expandButton.visibility = VISIBLE
        }

        smsTextView.setupGestureSelectableAndClickable {
            if (isEllipsized) toggleExpanded()
        }

        expandButton.setDebounceClickListener {
            toggleExpanded()
        }

        if (expandable) {
            // Reads initialHeight before expandText lifts maxLines, so the collapsed height is
            // recorded first.
            initialHeight
            expandText()
        }
    }

    private fun expandText() {
        val location = IntArray(2)
        // Falls back to the direct parent when the content holder is not found in this view's
        // hierarchy.
        val parentView = rootView.findViewById<View>(R.id.cid_after_sms_content_holder) ?: run {
            parent as View
        }
        parentView.getLocationOnScreen(location)
        val screenY = location[1]

        // Lifting the line limit and measuring with an unspecified height gives the full text
        // height at the current width.
        smsTextView.maxLines = Int.MAX_VALUE
        smsTextView.measure(
            MeasureSpec.makeMeasureSpec(smsTextView.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        // Caps the height at the holder's top on screen; for example, a 900 px text under a holder
        // at y = 600 grows to 600 px.
        val targetHeight = min(smsTextView.measuredHeight, screenY)

        animateHeightChange(
            smsTextView,
            smsTextView.height,
            targetHeight
        ) {
            post { scrollTo(0, 0) }
        }

        // Rotates the arrow only on the first expansion, so repeated calls do not turn it again.
        if (!expanded) {
            expandButton.rotateUp180()
        }
        expanded = true
    }

    internal fun toggleExpanded() {
        val initial = initialHeight
        val location = IntArray(2)
        val parentView = rootView.findViewById<View>(R.id.cid_after_sms_content_holder) ?: run {
            parent as View
        }
        parentView.getLocationOnScreen(location)
        val screenY = location[1]

        if (!expanded) {
            smsTextView.maxLines = Int.MAX_VALUE
            smsTextView.measure(
                MeasureSpec.makeMeasureSpec(smsTextView.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val targetHeight = min(smsTextView.measuredHeight, screenY)

            animateHeightChange(
                smsTextView,
                smsTextView.height,
                targetHeight,
                null
            )

            expandButton.rotateUp180()
            expanded = true
        } else {
            // Restores the three-line limit before shrinking back to the captured height.
            smsTextView.maxLines = 3
            animateHeightChange(smsTextView, smsTextView.height, initial) {
                // Posted so the scroll reset runs after the final layout pass, returning this view
                // to its top-left offset.
                post { scrollTo(0, 0) }
            }
            expandButton.rotateDown180()
            expanded = false
        }
    }

    private fun animateHeightChange(
        textView: TextView,
        from: Int,
        to: Int,
        endAction: (() -> Unit)?
    ) {
        ValueAnimator.ofInt(from, to).apply {
            duration = 150
            addUpdateListener { applyAnimatedHeight(textView, it) }
            addListener(AnimatorEndListenerAdapter(endAction))
            start()
        }
    }

    private fun applyAnimatedHeight(
        textView: View,
        animation: ValueAnimator
    ) {
        val animatedValue = animation.animatedValue as Int
        textView.layoutParams.height = animatedValue
        // Changing layoutParams alone does not trigger a re-layout; requestLayout applies the new
        // height.
        textView.requestLayout()
    }

    /**
     * Static entry points for the lambdas and the presenter that act on a given view.
     */
    companion object {
        fun toggleExpanded(view: AfterSmsTextView) = view.toggleExpanded()

        fun getSmsTextViewOf(view: AfterSmsTextView): TextView = view.smsTextView

        fun updateText(view: AfterSmsTextView, text: CharSequence) = view.setSmsText(text)
    }
}
