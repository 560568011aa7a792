/*
 * Shows a looping animated setup flow: a layout with three image holders and three labels, where
 * the attached view runs a flow that steps an AnimateState through a scan and hands each state to
 * an applier. Each state names one holder by view id. AnimationController.applyState picks that
 * holder and plays a grow-then-shrink pulse on it, swapping the toggle image for the first two
 * holders. The loop is started in onAttachedToWindow and tracked by attachJob and scope, which
 * onDetachedFromWindow clears. Labels are filled from SDK strings at construction through
 * dispose().
 */
package me.sync.callerid.calls.setup.popup.dialog.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garranor.flowext.repeat
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.scan
import me.sync.callerid.CounterMapper
import me.sync.callerid.Disposable
import me.sync.callerid.calls.common.setSdkAppIcon
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

class AnimateFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Disposable {

    /**
     * Holds the running animation loop so that a repeated attach can cancel it before starting a
     * new one.
     */
    var attachJob: Job? = null

    /**
     * Views are looked up lazily, so findViewById runs only on first use, after the init block has
     * inflated the layout.
     */
    private val logoImageView by unsafeLazy { findViewById<ImageView>(R.id.cid_caller_id_app_image) }
    private val toggleImageView by unsafeLazy { findViewById<ImageView>(R.id.cid_toggle_image) }

    private val findTextView by unsafeLazy { findViewById<TextView>(R.id.cid_find_text) }
    private val enableTextView by unsafeLazy { findViewById<TextView>(R.id.cid_enable_text) }
    private val rewardTextView by unsafeLazy { findViewById<TextView>(R.id.cid_reward_text) }

    /**
     * This is built during construction, before inflate runs; it still works because its holders
     * and initial state are resolved lazily.
     */
    internal val animationViews = AnimationController()
    private val scope = ReusableCallerIdScope.create()

    init {
        inflate(context, R.layout.cid_view_animated_flow, this)
        // Called here to set the initial label texts; dispose() only rewrites the three labels.
        dispose()
        logoImageView.setSdkAppIcon()
    }

    override fun dispose() {
        findTextView.text = CallerIdSdk.getString(R.string.cid_find)
        enableTextView.text = CallerIdSdk.getString(R.string.cid_enable)
        rewardTextView.text = CallerIdSdk.getString(R.string.cid_reward)
    }

    /**
     * One step of the loop: viewId is the id of the holder to pulse, and enabled selects the
     * toggle drawable.
     */
    data class AnimateState(
        val viewId: Int,
        val enabled: Boolean,
        val counter: Int,
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachJob?.cancel()
        /**
         * Cancelling first keeps a single loop per attach. scan emits the initial state (first
         * holder, disabled, counter 0) before anything else. It then ignores each upstream value
         * and asks AnimateFlowTransition for the state after the current one. Every emitted state,
         * the initial one included, is handed to AnimateFlowApplier.
         */
        attachJob = flowOf(1, 1, 2)
            .flatMapConcat(CounterMapper())
            .repeat()
            .scan(
                initial = animationViews.initialState.value,
                operation = { state, _ -> AnimateFlowTransition(view = this).apply { current = state }.nextState() }
            )
            .doOnNext { AnimateFlowApplier(view = this).apply { state = it }.applyAnimateState() }
            .launchIn(scope)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.clear()
    }

    internal inner class AnimationController {

        private val viewHolder1 by unsafeLazy { findViewById<View>(R.id.cid_caller_id_app_image_holder) }

        val viewHolder2 by unsafeLazy { findViewById<View>(R.id.cid_toggle_image_holder) }

        val viewHolder3 by unsafeLazy { findViewById<View>(R.id.cid_reward_image_holder) }

        /**
         * Wrapped in lazy so the first holder's id is read after inflation; callers take .value.
         */
        val initialState = lazy { AnimateState(viewId = getFirstHolder().id, enabled = false, counter = 0) }

        private fun pulseAnimate(
            holder: View,
            targetImageView: ImageView,
            targetImageResource: Int,
            enabled: Boolean,
        ) {
            // Starts from the holder's current scale, so a pulse begun mid-animation grows from
            // where it is to 1.25 rather than jumping.
            val scaleX1 = ObjectAnimator.ofFloat(holder, "scaleX", holder.scaleX, 1.25f)
            val scaleY1 = ObjectAnimator.ofFloat(holder, "scaleY", holder.scaleY, 1.25f)

            val imageChangedListener = ToggleImageAnimatorListener(
                enabled = enabled,
                imageView = targetImageView,
                imageResId = targetImageResource,
            )
            // Only the first grow animator carries the listener, so the image change is bound to
            // the first phase of the pulse.
            scaleX1.addListener(imageChangedListener)

            // Second pulse - return to original size
            val scaleX2 = ObjectAnimator.ofFloat(holder, "scaleX", 1.25f, 1f)
            val scaleY2 = ObjectAnimator.ofFloat(holder, "scaleY", 1.25f, 1f)

            val firstPulse = AnimatorSet().apply { playTogether(scaleX1, scaleY1) }

            val secondPulse = AnimatorSet().apply { playTogether(scaleX2, scaleY2) }

            AnimatorSet().apply {
                playSequentially(firstPulse, secondPulse)
                // Set on the outer set, the duration applies to each child animation, so each
                // phase takes 300 ms and a full pulse takes about 600 ms.
                duration = 300L
            }.start()
        }

        fun getFirstHolder(): View = viewHolder1

        fun applyState(state: AnimateState) {
            // An id matching no holder falls back to viewHolder1 here, but the when below has no
            // else branch, so such a state plays no animation.
            val target = when (state.viewId) {
                getFirstHolder().id -> viewHolder1
                viewHolder2.id -> viewHolder2
                viewHolder3.id -> viewHolder3
                else -> viewHolder1
            }
            when (state.viewId) {
                // Both toggle branches swap toggleImageView. state.enabled picks the drawable,
                // while the enabled argument is fixed per holder: true for the first and false for
                // the second.
                getFirstHolder().id -> pulseAnimate(
                    holder = target,
                    targetImageView = toggleImageView,
                    targetImageResource = if (state.enabled) {
                        R.drawable.cid_ic_animated_toggle_enabled
                    } else {
                        R.drawable.cid_ic_animated_toggle_disabled
                    },
                    enabled = true
                )

                viewHolder2.id -> pulseAnimate(
                    holder = target,
                    targetImageView = toggleImageView,
                    targetImageResource = if (state.enabled) {
                        R.drawable.cid_ic_animated_toggle_enabled
                    } else {
                        R.drawable.cid_ic_animated_toggle_disabled
                    },
                    enabled = false
                )

                // The third holder gets the same two-phase 300 ms pulse, with no image listener.
                viewHolder3.id -> {
                    val scaleX1 = ObjectAnimator.ofFloat(target, "scaleX", target.scaleX, 1.25f)
                    val scaleY1 = ObjectAnimator.ofFloat(target, "scaleY", target.scaleY, 1.25f)

                    val scaleX2 = ObjectAnimator.ofFloat(target, "scaleX", 1.25f, 1f)
                    val scaleY2 = ObjectAnimator.ofFloat(target, "scaleY", 1.25f, 1f)

                    val firstPulse = AnimatorSet().apply { playTogether(scaleX1, scaleY1) }

                    val secondPulse = AnimatorSet().apply { playTogether(scaleX2, scaleY2) }

                    AnimatorSet().apply {
                        playSequentially(firstPulse, secondPulse)
                        duration = 300L
                    }.start()
                }
            }
        }
    }
}
