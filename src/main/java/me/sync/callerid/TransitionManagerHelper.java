/*
 * Reaches by reflection into TransitionManager's private map of running transitions and removes
 * the entry keyed by an activity's decor view.
 */
package me.sync.callerid;

import android.app.Activity;
import android.transition.TransitionManager;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import me.sync.callerid.calls.debug.Debug;

public final class TransitionManagerHelper {

    public static void removeActivityFromTransitionManager(Activity activity) {
        try {
            Field runningTransitions = TransitionManager.class.getDeclaredField("sRunningTransitions");
            runningTransitions.setAccessible(true);
            // The field is static, so the argument to get is ignored. Its value is a ThreadLocal,
            // so only the calling thread's map is changed.
            ThreadLocal sTransitionsThreadLocal = (ThreadLocal) runningTransitions.get(TransitionManager.class);
            // The ThreadLocal, its WeakReference and the referenced map are each checked for null
            // before use.
            if (sTransitionsThreadLocal != null && sTransitionsThreadLocal.get() != null && ((WeakReference) sTransitionsThreadLocal.get()).get() != null) {
                ArrayMap transitions = (ArrayMap) ((WeakReference) sTransitionsThreadLocal.get()).get();
                transitions.remove(activity.getWindow().getDecorView());
            }
        } catch (Throwable ex) {
            // Any failure, such as a missing or inaccessible field, is logged at verbose level and
            // the method returns.
            Debug.Log.INSTANCE.v("Error", "Error", ex);
        }
    }
}
