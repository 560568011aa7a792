/*
 * Filters notification changes by the time the call tracker reports since the notification's
 * removal, so a change that arrives too soon after a removal is suppressed. Each collect wraps the
 * downstream collector and asks the delegate's tracker once per item.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.debug.Debug

internal class DelayFilteredFlow(
    private val upstream: Flow<NotificationChange>,
    private val delegate: NotificationListenerDelegate,
) : Flow<NotificationChange> {

    override suspend fun collect(collector: FlowCollector<NotificationChange>) {
        upstream.collect(DelayFilteringCollector(collector, delegate))
    }

    private class DelayFilteringCollector(
        private val collector: FlowCollector<NotificationChange>,
        private val delegate: NotificationListenerDelegate,
    ) : FlowCollector<NotificationChange> {
        override suspend fun emit(value: NotificationChange) {
            with(NotificationListenerDelegate.Companion) {
                val delay = delegate.callTracker.getTimeSinceRemoval(value.sbn) ?: 0L
                Debug.Log.v("NotificationListenerServiceDelegate", "onNotificationPosted: $delay")
                // A null time becomes 0 and passes. Otherwise, if callDelayMs were 500, a change
                // 300 ms after removal is dropped and one 700 ms after passes.
                if (delay == 0L || delay >= callDelayMs) {
                    collector.emit(value)
                }
            }
        }
    }
}
