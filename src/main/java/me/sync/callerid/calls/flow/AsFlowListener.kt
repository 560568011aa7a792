/*
 * Adapts the phone-state callback to a channel: each report becomes one PhoneStateInfo with state,
 * subscription and number.
 */
package me.sync.callerid.calls.flow

import kotlinx.coroutines.channels.SendChannel
import me.sync.callerid.AdDelegate
import me.sync.callerid.PhoneStateInfo
import me.sync.callerid.calls.notificationlistener.SbnPerson

/**
 * Feeds the call states the telephony listeners report into the channel of [asFlow].
 */
internal class AsFlowListener(
    private val channel: SendChannel<PhoneStateInfo>,
) : AdDelegate {

    override fun onCallStateChanged(
        state: Int,
        subscriptionId: Int,
        phoneNumber: String?,
        person: SbnPerson?,
    ) {
        // The person argument is dropped; a full channel drops the event.
        channel.trySend(PhoneStateInfo(state, subscriptionId, phoneNumber))
    }
}
