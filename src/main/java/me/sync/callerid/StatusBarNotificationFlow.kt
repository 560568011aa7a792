package me.sync.callerid

import android.service.notification.StatusBarNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the current status bar call notification on each upstream signal; a missing one is skipped
class StatusBarNotificationFlow(
    private val upstream: Flow<Unit>,
    private val delegate: NotificationListenerDelegate,
) : Flow<StatusBarNotification> {
    /**
     * Upstream values carry no data. They only trigger a lookup of the active call notification.
     */
    override suspend fun collect(collector: FlowCollector<StatusBarNotification>) {
        upstream.collect(StatusBarNotificationCollector(collector, delegate))
    }
}
