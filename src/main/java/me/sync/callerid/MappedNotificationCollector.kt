/*
 * Converts each keyed item into a notification with the delegate's notificationMapper and forwards
 * it, giving one output per input in upstream order.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

class MappedNotificationCollector(
    private val collector: FlowCollector<SbnNotification>,
    private val delegate: NotificationListenerDelegate,
) : FlowCollector<KeyedItem> {
    override suspend fun emit(value: KeyedItem) {
        collector.emit(delegate.notificationMapper.map(value))
    }
}
