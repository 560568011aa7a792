/*
 * Adapts an Animator listener to one end action: only onAnimationEnd does work, running the
 * function when it is non-null.
 */
package me.sync.callerid;

import android.animation.Animator;

import kotlin.jvm.functions.Function0;

public final class AnimatorEndListenerAdapter implements Animator.AnimatorListener {

    public final Function0<?> endAction;

    public AnimatorEndListenerAdapter(
            Function0<?> endAction
    ) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A null action is allowed; the end event is then ignored.
        Function0<?> function0 = this.endAction;
        if (function0 != null) {
            function0.invoke();
        }
    }

    /**
     * A cancelled animator still calls onAnimationEnd afterwards, so the end action also runs
     * after a cancel.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
