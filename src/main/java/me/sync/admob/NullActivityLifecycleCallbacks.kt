/*
 * A base for activity lifecycle listeners that care about one callback: every other callback is an
 * empty final method, so subclasses cannot override them and implement only the remaining abstract
 * one.
 */
package me.sync.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle

// onActivityStarted is left to subclasses
internal abstract class NullActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    final override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    final override fun onActivityResumed(activity: Activity) {}
    final override fun onActivityPaused(activity: Activity) {}
    final override fun onActivityStopped(activity: Activity) {}
    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    final override fun onActivityDestroyed(activity: Activity) {}
}
