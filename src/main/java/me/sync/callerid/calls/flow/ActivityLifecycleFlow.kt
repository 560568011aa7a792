/*
 * Turns application-wide activity lifecycle callbacks into a cold flow: each collector registers
 * its own callback object on the Application and removes it when collection ends. Only callbacks
 * after registration arrive; activities already running produce nothing until their next callback.
 */
package me.sync.callerid.calls.flow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object ActivityLifecycleFlow {

    /**
     * Lifecycle events of every activity of the application, from the moment of collection on.
     * With [onMain] the callbacks are registered and unregistered on the main thread.
     */
    fun create(context: Context, onMain: Boolean = false): Flow<ActivityLifecycleEvent> {
        val flow = callbackFlow {
            val app = context.applicationContext as Application
            val callbacks = object : Application.ActivityLifecycleCallbacks {
                private fun send(type: ActivityLifecycleEventType, activity: Activity) {
                    // trySend never blocks the main-thread callback; when the collector lags and
                    // the buffer is full, the event is dropped.
                    trySend(ActivityLifecycleEvent(type, activity))
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                    send(ActivityLifecycleEventType.CREATE, activity)

                override fun onActivityStarted(activity: Activity) =
                    send(ActivityLifecycleEventType.START, activity)

                override fun onActivityResumed(activity: Activity) =
                    send(ActivityLifecycleEventType.RESUME, activity)

                override fun onActivityPaused(activity: Activity) =
                    send(ActivityLifecycleEventType.PAUSE, activity)

                override fun onActivityStopped(activity: Activity) =
                    send(ActivityLifecycleEventType.STOP, activity)

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

                override fun onActivityDestroyed(activity: Activity) =
                    send(ActivityLifecycleEventType.DESTROY, activity)
            }
            app.registerActivityLifecycleCallbacks(callbacks)
            // awaitClose keeps the producer alive until the collector cancels, then unregisters,
            // so no callback outlives the collection.
            awaitClose { app.unregisterActivityLifecycleCallbacks(callbacks) }
        }
        // flowOn changes only where the upstream producer runs, so registration and unregistration
        // move to main while the collector keeps its own context.
        return if (onMain) flow.flowOnMain() else flow
    }
}
