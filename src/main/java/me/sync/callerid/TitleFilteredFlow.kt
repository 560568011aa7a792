/*
 * Passes on only notifications that carry a phone number and drops the rest, including those that
 * have a person but no number. Each collect wraps the downstream collector and re-collects
 * upstream in the calling coroutine.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

internal class TitleFilteredFlow(
    private val upstream: Flow<SbnNotification>,
) : Flow<SbnNotification> {

    override suspend fun collect(collector: FlowCollector<SbnNotification>) {
        upstream.collect(TitleFilteringCollector(collector))
    }

    private class TitleFilteringCollector(
        private val collector: FlowCollector<SbnNotification>,
    ) : FlowCollector<SbnNotification> {
        override suspend fun emit(value: SbnNotification) {
            if (value.phone != null) {
                collector.emit(value)
            }
        }
    }
}
