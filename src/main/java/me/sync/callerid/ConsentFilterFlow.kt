/*
 * Cold Flow that, on each collection, collects the Unit flow and feeds every item to a
 * ConsentEventCollector built from the downstream collector and the start event.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConsentFilterFlow(
    private val flow: Flow<Unit>,
    private val info: NotificationListenerDelegate.StartServiceEvent
) : Flow<NotificationListenerDelegate.StartServiceEvent> {
    override suspend fun collect(collector: FlowCollector<NotificationListenerDelegate.StartServiceEvent>) {
        flow.collect(ConsentEventCollector(collector, info))
    }
}
