/*
 * fadeInView and fadeOutView both cancel any running fade first. Because withEndAction runs only
 * when an animation finishes normally, a newer fade drops the older one's end action and listener.
 */
package me.sync.callerid

import android.view.View

/**
 * Short alpha fades for popups and views. A fade-out leaves the view at [View.INVISIBLE] (or the
 * given visibility) and restores its alpha, so a later fade-in starts from a clean state.
 */
object ViewAnimations {

    private const val FADE_DURATION_MS = 200L

    @JvmStatic
    @JvmOverloads
    fun fadeInView(view: View, duration: Long = FADE_DURATION_MS, listener: AnimationEndListener2? = null) {
        // Cancelling here stops an unfinished fade-out from hiding the view after it is shown.
        view.animate().cancel()
        // Alpha is set to 0 before the view becomes visible, so it never flashes at full opacity.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .withEndAction { listener?.onAnimationEnd() }
            .start()
    }

    @JvmStatic
    @JvmOverloads
    fun fadeOutView(
        view: View,
        duration: Long = FADE_DURATION_MS,
        finishVisibility: Int = View.INVISIBLE,
        listener: AnimationEndListener2? = null,
    ) {
        // Cancels a running fade-in, so its listener is not called. The fade-out starts from the
        // current alpha.
        view.animate().cancel()
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                // Visibility is set before alpha returns to 1, so the view never appears opaque
                // once the fade-out ends.
                view.visibility = finishVisibility
                view.alpha = 1f
                // The listener runs after the view is hidden and its alpha is reset.
                listener?.onAnimationEnd()
            }
            .start()
    }

    /**
     * Stops a running fade without calling its end listener and shows the view fully opaque.
     */
    @JvmStatic
    fun clearAnim(view: View) {
        view.animate().cancel()
        // clearAnimation stops a View Animation, which is separate from the property animator
        // cancelled above.
        view.clearAnimation()
        view.alpha = 1f
    }
}

/**
 * The extensions always use the 200 ms default, and fadeOut always ends at INVISIBLE.
 */
fun View.fadeInView(listener: AnimationEndListener2? = null) =
    ViewAnimations.fadeInView(this, listener = listener)

fun View.fadeOutView(listener: AnimationEndListener2? = null) =
    ViewAnimations.fadeOutView(this, listener = listener)

fun View.clearAnim() = ViewAnimations.clearAnim(this)
