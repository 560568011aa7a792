package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.notificationlistener.SbnNotification

internal class IoMappedFlow(
    private val upstream: Flow<SbnNotification>,
    private val delegate: NotificationListenerDelegate,
) : Flow<NotificationChange> {

    override suspend fun collect(collector: FlowCollector<NotificationChange>) {
        upstream.collect(IoMappingCollector(collector, delegate))
    }

    private class IoMappingCollector(
        private val collector: FlowCollector<NotificationChange>,
        private val delegate: NotificationListenerDelegate,
    ) : FlowCollector<SbnNotification> {
        override suspend fun emit(value: SbnNotification) {
            // phone may be null here, so shouldBlocked accepts a nullable number. The check runs
            // inside withIoContext, and the emit after it runs back in the collector's context.
            val shouldBlock = withIoContext { delegate.shouldBlocked(value.phone) }
            collector.emit(NotificationChange(value, shouldBlock))
        }
    }

}
