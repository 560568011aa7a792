package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent
import me.sync.callerid.calls.flow.ActivityLifecycleEventType

class ResumeEventCollector<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // If T is not ActivityLifecycleEvent, the cast throws ClassCastException. Only RESUME
        // events are forwarded.
        val parsedEvent = value as ActivityLifecycleEvent
        if (parsedEvent.type == ActivityLifecycleEventType.RESUME) {
            collector.emit(value)
        }
    }
}
