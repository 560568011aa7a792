/*
 * Treats each upstream Unit as a trigger to look up the active call notification through the
 * delegate. It forwards that notification when one exists and drops the signal otherwise.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification
import kotlinx.coroutines.flow.FlowCollector

class StatusBarNotificationCollector(
    private val collector: FlowCollector<StatusBarNotification>,
    private val delegate: NotificationListenerDelegate,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val notification = delegate.findActiveCallNotification()
        if (notification != null) {
            collector.emit(notification)
        }
    }
}
