/*
 * Reduces each emitted list of notifications to one item and passes it downstream, preferring an
 * incoming-call notification over the first item; an empty list emits nothing.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

class NotificationItemCollector(private val collector:FlowCollector<SbnNotification>) : FlowCollector<List<SbnNotification>> {
    override suspend fun emit(value: List<SbnNotification>) {
        val n = value.find { it.isIncomingCallByRemoteViewActions }
            ?: value.firstOrNull()
        if (n != null) {
            collector.emit(n)
        }
    }
}
