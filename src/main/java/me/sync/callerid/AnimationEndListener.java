/*
 * Adapts a Kotlin no-argument callback to AnimationEndListener2: when the animation ends it
 * invokes onDone, and a null callback makes the end event a no-op.
 */
package me.sync.callerid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationEndListener implements AnimationEndListener2 {
    public final Function0<Unit> onDone;

    public AnimationEndListener(Function0<Unit> onDone) {
        this.onDone = onDone;
    }

    @Override // me.sync.callerid.AnimationEndListener2
    public final void onAnimationEnd() {
        Function0<Unit> function0 = this.onDone;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
