package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification
import me.sync.callerid.sdk.CidSmsMessage

// Turn each notification's message that has a phone number into a CidSmsMessage
class SmsMessageFlow(
    private val upstream: Flow<SbnNotification>,
) : Flow<CidSmsMessage> {
    /**
     * Output can have fewer items than the upstream, because messages without a phone number are
     * skipped.
     */
    override suspend fun collect(collector: FlowCollector<CidSmsMessage>) {
        upstream.collect(SmsMessageCollector(collector))
    }
}
