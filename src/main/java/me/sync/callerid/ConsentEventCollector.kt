package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.NotificationListenerDelegate.StartServiceEvent

// Emits the given event for every upstream signal
class ConsentEventCollector(
    private val collector: FlowCollector<StartServiceEvent>,
    private val event: StartServiceEvent,
) : FlowCollector<Unit> {
    /**
     * The upstream value is ignored, and the same fixed event instance is emitted each time.
     */
    override suspend fun emit(value: Unit) {
        collector.emit(event)
    }
}
