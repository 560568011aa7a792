/*
 * Exposes keyed items as mapped notifications. Collecting it collects the upstream through
 * MappedNotificationCollector, so no mapping runs until collect is called.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

class MappedNotificationFlow(
    private val upstream: Flow<KeyedItem>,
    private val delegate: NotificationListenerDelegate,
) : Flow<SbnNotification> {
    override suspend fun collect(collector: FlowCollector<SbnNotification>) {
        upstream.collect(MappedNotificationCollector(collector, delegate))
    }
}
