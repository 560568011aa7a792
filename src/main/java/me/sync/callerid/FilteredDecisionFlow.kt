/*
 * Cold flow that wraps an upstream of notifications so that each one collected comes out as a
 * NotificationChange carrying its block decision.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

// Map each mapped notification to a decision pair (notification + shouldBlock)
class FilteredDecisionFlow(
    private val upstream: Flow<SbnNotification>,
    private val delegate: NotificationListenerDelegate,
) : Flow<NotificationChange> {
    /**
     * Every collect starts a fresh upstream collection through a new FilteredDecisionCollector.
     */
    override suspend fun collect(collector: FlowCollector<NotificationChange>) {
        upstream.collect(FilteredDecisionCollector(collector, delegate))
    }
}
