/*
 * Pairs each notification with a block decision. The phone number is read from the notification,
 * shouldBlocked runs inside withIoContext, and the notification goes downstream together with that
 * decision as a NotificationChange.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.notificationlistener.SbnNotification

class FilteredDecisionCollector(
    private val collector: FlowCollector<NotificationChange>,
    private val delegate: NotificationListenerDelegate,
) : FlowCollector<SbnNotification> {
    override suspend fun emit(value: SbnNotification) {
        val n = value
        val phone = delegate.getCallPhoneNumber(n)
        val shouldBlock = withIoContext { delegate.shouldBlocked(phone) }
        collector.emit(NotificationChange(n, shouldBlock))
    }
}
