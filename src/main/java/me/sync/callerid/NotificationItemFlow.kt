/*
 * Turns an upstream flow of notification lists into a flow of single notifications, collecting
 * upstream through NotificationItemCollector so each non-empty list yields one item.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

class NotificationItemFlow(private val upstream: Flow<List<SbnNotification>>) : Flow<SbnNotification> {

    override suspend fun collect(collector: FlowCollector<SbnNotification>) {
        upstream.collect(NotificationItemCollector(collector))
    }
}
