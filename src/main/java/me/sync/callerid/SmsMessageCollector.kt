/*
 * Builds an SMS record from each notification's latest message and forwards it. A notification
 * with no latest message, or whose message has no phone number, produces nothing downstream.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification
import me.sync.callerid.sdk.CidSmsMessage

class SmsMessageCollector(
    private val collector: FlowCollector<CidSmsMessage>,
) : FlowCollector<SbnNotification> {
    override suspend fun emit(value: SbnNotification) {
        val msg = value.latestMessage
        // When the message has no time, the current Unix time from getNowUnixLong is used instead.
        val sms = msg?.let { m ->
            m.phoneNumber?.let { phone ->
                CidSmsMessage
                    .builder()
                    .setPhone(phone)
                    .setBody(m.text)
                    .setTimestamp(m.time ?: getNowUnixLong())
                    .setSbnPerson(m.person)
                    .build()
            }
        }
        sms?.let { collector.emit(it) }
    }
}
