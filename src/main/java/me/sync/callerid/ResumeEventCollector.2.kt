package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.ActivityLifecycleEvent
import me.sync.callerid.calls.flow.ActivityLifecycleEventType

internal class ResumeEventCollector(
    private val collector: FlowCollector<ActivityLifecycleEvent>
) : FlowCollector<ActivityLifecycleEvent> {

    /**
     * Other event types are dropped, not buffered, and RESUME events keep their order.
     */
    override suspend fun emit(value: ActivityLifecycleEvent) {
        if (value.type == ActivityLifecycleEventType.RESUME) {
            collector.emit(value)
        }
    }
}
