/*
 * Wraps an upstream flow of activity lifecycle events so that collectors receive only events whose
 * class name passes the predicate. Each collect call subscribes to the upstream again through a
 * new filtering collector, so this flow stays cold like its source.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

internal class ActivityLifecycleFlow2(
    private val upstream: Flow<ActivityLifecycleEvent>,
    private val predicate: (activityName: String) -> Boolean,
) : Flow<ActivityLifecycleEvent> {

    private class FilteringCollector(
        private val collector: FlowCollector<ActivityLifecycleEvent>,
        private val predicate: (activityName: String) -> Boolean,
    ) : FlowCollector<ActivityLifecycleEvent> {
        override suspend fun emit(value: ActivityLifecycleEvent) {
            val event = value
            // The predicate runs inside each upstream emission, and rejected events are dropped
            // without signalling anything.
            if (predicate(event.className)) {
                collector.emit(event)
            }
        }
    }
    override suspend fun collect(collector: FlowCollector<ActivityLifecycleEvent>) {
        upstream.collect(
            FilteringCollector(
                collector,
                predicate,
            )
        )
    }
}
