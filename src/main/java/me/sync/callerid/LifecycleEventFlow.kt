/*
 * Turns a flow of activity lifecycle events into a flow of Unit ticks, so collectors learn that an
 * event happened but not which one. Each collect call collects the source again through a new
 * wrapping collector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class LifecycleEventFlow(
    private val source: Flow<ActivityLifecycleEvent>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(LifecycleEventCollector(collector))
    }

    // Maps every lifecycle event to Unit.
    private class LifecycleEventCollector(
        private val collector: FlowCollector<Unit>,
    ) : FlowCollector<ActivityLifecycleEvent> {

        override suspend fun emit(value: ActivityLifecycleEvent) {
            collector.emit(Unit)
        }
    }
}
