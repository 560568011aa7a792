/*
 * Wraps a lifecycle event flow so that collectors receive only events whose activity's
 * componentName equals the given component; each upstream event is checked as it arrives, inside a
 * wrapping collector.
 */
package me.sync.callerid

import android.content.ComponentName
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

internal class FilteredLifecycleFlow(
    private val upstream: Flow<ActivityLifecycleEvent>,
    private val component: ComponentName?,
): Flow<ActivityLifecycleEvent> {

    override suspend fun collect(
        collector: FlowCollector<ActivityLifecycleEvent>
    ) {

        upstream.collect(ActivityFilterCollector(collector, component))
    }

    private class ActivityFilterCollector(
        private val collector: FlowCollector<ActivityLifecycleEvent>,
        private val component: ComponentName?
    ) : FlowCollector<ActivityLifecycleEvent> {

        override suspend fun emit(value: ActivityLifecycleEvent) {
            val activity = value.activity
            // Events with no activity are dropped, even when component is null.
            if (activity != null && activity.componentName == component) {
                collector.emit(value)
            }
        }
    }
}
