/*
 * Wraps one lifecycle callback for the lifecycle flow; holding the activity weakly lets it be
 * collected while the event still waits in a buffer or a log.
 */
package me.sync.callerid.calls.flow

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * One lifecycle callback of an activity. The activity is held weakly, so [activity] reads null
 * once it has been collected; [className] stays available.
 */
class ActivityLifecycleEvent(
    val type: ActivityLifecycleEventType,
    activity: Activity,
) {
    private val activityRef = WeakReference(activity)

    val activity: Activity?
        get() = activityRef.get()

    val className: String = activity.javaClass.name

    /**
     * Only the class name is printed, so logging never touches the weak reference.
     */
    override fun toString(): String = "ActivityLifecycleEvent(type=$type, className=$className)"
}
