/*
 * Swaps an ImageView's drawable at one end of an animation. When enabled, the swap happens at the
 * start; otherwise it happens at the end, so the new image appears before or after the motion.
 */
package me.sync.callerid.calls.setup.popup.dialog.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ToggleImageAnimatorListener(
    val enabled: Boolean,
    val imageView: ImageView,
    val imageResId: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!enabled) imageView.setImageResource(imageResId)
    }

    override fun onAnimationStart(animation: Animator) {
        if (enabled) imageView.setImageResource(imageResId)
    }
}
