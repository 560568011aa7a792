/*
 * Flow wrapper that presents keyed items as parsed notifications. Each collect subscribes to the
 * upstream anew through a ParsedNotificationCollector, and nothing runs before that.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

class ParsedNotificationFlow(
    private val upstream: Flow<KeyedItem>,
    private val delegate: NotificationListenerDelegate,
) : Flow<SbnNotification> {
    override suspend fun collect(collector: FlowCollector<SbnNotification>) {
        upstream.collect(ParsedNotificationCollector(collector, delegate))
    }
}
