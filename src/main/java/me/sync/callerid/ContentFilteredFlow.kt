/*
 * Filters a stream of posted notifications, passing on those that carry a phone number or a person
 * and dropping any that lack both. Each collect wraps the downstream collector and collects
 * upstream afresh, so the check runs in the collecting coroutine.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

internal class ContentFilteredFlow(
    private val upstream: Flow<SbnNotification>
) : Flow<SbnNotification> {

    override suspend fun collect(collector: FlowCollector<SbnNotification>) {
        upstream.collect(ContentFilteringCollector(collector))
    }

    private class ContentFilteringCollector(
        private val collector: FlowCollector<SbnNotification>,
    ) : FlowCollector<SbnNotification> {
        override suspend fun emit(value: SbnNotification) {
            val person = value.sbnPerson
            val phone = value.phone
            // A notification with a person but no number still passes here.
            if (phone != null || person != null) {
                collector.emit(value)
            }
        }
    }
}
