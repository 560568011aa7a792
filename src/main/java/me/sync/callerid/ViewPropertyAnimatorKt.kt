/*
 * ViewPropertyAnimator holds a single listener, and a view's animate() returns the same animator
 * each time. This listener replaces any earlier one and stays attached for later animations on
 * that view.
 */
package me.sync.callerid

import android.animation.Animator
import android.view.ViewPropertyAnimator

/**
 * Sets a listener made of the given callbacks; callbacks left null are not called.
 */
fun ViewPropertyAnimator.setListener(
    onStart: ((Animator) -> Unit)? = null,
    onCancel: ((Animator) -> Unit)? = null,
    onEnd: ((Animator) -> Unit)? = null,
): ViewPropertyAnimator = setListener(object : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        onStart?.invoke(animation)
    }

    // A cancelled animation also calls onAnimationEnd after onAnimationCancel, so onEnd runs in
    // both cases.
    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        onCancel?.invoke(animation)
    }

    override fun onAnimationRepeat(animation: Animator) = Unit
})
