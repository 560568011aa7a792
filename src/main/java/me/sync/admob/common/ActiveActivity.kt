/*
 * Tracks the most recently started activity for the whole app by registering a lifecycle callback
 * once, when the singleton is built, and keeping that activity in a weak reference.
 */
package me.sync.admob.common

import android.app.Activity
import android.app.Application
import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import me.sync.admob.NullActivityLifecycleCallbacks
import me.sync.admob.common.Debug.DebugLog.verbose

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ActiveActivity @Inject constructor(
    @ApplicationContext val context: Context
) {
    private val activeActivity = AtomicReference(WeakReference<Activity?>(null))

    init {
        (context.applicationContext as Application)
            .registerActivityLifecycleCallbacks(object : NullActivityLifecycleCallbacks() {
                override fun onActivityStarted(activity: Activity) {
                    activeActivity.set(WeakReference(activity))
                    verbose("Sdk", "onActivityStarted $activity")
                }
            })
    }

    /**
     * Returns null before any activity has started or after it is garbage collected; the reference
     * is not cleared on stop, so a stopped activity can still be returned.
     */
    fun getActivity(): Activity? {
        return activeActivity.get().get()
    }
}
