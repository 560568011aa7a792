/*
 * Turns one SIM's state transitions into call events. Every new state is first published to the
 * source's phoneCallState ui state and then routed to the CallStateManager according to the
 * previous state. last holds that previous state with its number, and isIncoming records that the
 * call began ringing, so the finish report can tell the direction. Both are reset on IDLE. The
 * method is synchronized so that concurrent reports cannot interleave their reads and writes of
 * last and isIncoming.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson

/**
 * Follows one SIM subscription's call state and reports its calls to the source's
 * CallStateManager: ringing is an incoming call, off-hook after ringing its answer, off-hook from
 * idle an outgoing call, and idle after either the end of the call.
 */
class CachedAdDelegate(private val source: AdDelegateSource) : AdDelegate {

    private var last = PhoneStateWithNumber()
    private var isIncoming = false

    @Synchronized
    override fun onCallStateChanged(
        state: Int,
        subscriptionId: Int,
        phoneNumber: String?,
        person: SbnPerson?,
    ) {
        val previous = last
        val phoneState = AdDelegateSource.PhoneState.of(state)
        // A blank number keeps the one already known for this call.
        val number = phoneNumber?.takeIf { it.isNotBlank() } ?: previous.phoneNumber
        // Repeated states are dropped before last is written. RINGING followed by RINGING gives
        // one onIncomingCall, and a new number that arrives with the repeated state is not
        // recorded.
        if (phoneState == previous.phoneState) {
            Debug.Log.v(TAG, "onCallStateChanged: $phoneState repeated -> skip")
            return
        }
        last = PhoneStateWithNumber(phoneState, number)
        source.phoneCallState.uiState.value = last

        // The SIM listeners report -1 when no subscription is known.
        val subId = subscriptionId.takeIf { it >= 0 }
        val manager = source.callStateManager
        Debug.Log.v(TAG, "onCallStateChanged: ${previous.phoneState} -> $phoneState :: $number :: $subId")
        when (phoneState) {
            AdDelegateSource.PhoneState.RINGING -> {
                isIncoming = true
                manager.onIncomingCall(number, subId, person)
            }

            AdDelegateSource.PhoneState.OFFHOOK -> {
                // OFFHOOK straight after RINGING is an answer and leaves isIncoming true. From
                // IDLE or the reset default state it is a call the user placed.
                if (previous.phoneState == AdDelegateSource.PhoneState.RINGING) {
                    manager.onIncomingCallAnswered(number, subId)
                } else {
                    isIncoming = false
                    manager.onOutgoingCall(number, subId, person)
                }
            }

            AdDelegateSource.PhoneState.IDLE -> {
                manager.onPhoneCallFinished(number, isIncoming, subId, person, true)
                isIncoming = false
                // Starts the next call from the default state instead of this call's state and
                // number.
                last = PhoneStateWithNumber()
                source.onCallEnded()
            }
        }
    }

    private companion object {
        const val TAG = "CachedAdDelegate"
    }
}
