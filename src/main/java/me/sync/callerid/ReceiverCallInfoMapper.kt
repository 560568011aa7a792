/*
 * Turns a ReceiverCall broadcast into a ReceiverCallInfo with its direction, call state and
 * number. The previous info is used so that a call already marked incoming stays incoming across
 * later broadcasts.
 */
package me.sync.callerid

import android.content.Intent.ACTION_NEW_OUTGOING_CALL
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.EXTRA_STATE
import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallInfo

internal fun ReceiverCall.toCallInfo(prevCallInfo: ReceiverCallInfo?, force: Boolean): ReceiverCallInfo? {
    val phoneNumber = detectedPhoneNumber
    // With force set, a missing number yields no info. Without force, the info is built with a
    // null number.
    if (phoneNumber == null && force) {
        return null
    }

    val isOutgoingCall =
        isStartServiceCall
                && (currentState == BaseCallStateReceiver.CurrentState.OUTGOING_CALL
                || intent.action == ACTION_NEW_OUTGOING_CALL)

    val firedByStartServiceCall =
        isStartServiceCall
                && (currentState == BaseCallStateReceiver.CurrentState.INCOMING_CALL
                && !isOutgoingCall)

    // A call stays incoming when the previous info had the same number and was incoming. This
    // covers, for example, an idle broadcast that follows a ringing incoming call.
    val isIncomingCall =
        (prevCallInfo?.phone == phoneNumber && prevCallInfo?.isIncoming == true)
                || firedByStartServiceCall

    val callState = when (val stateStr = intent.getStringExtra(EXTRA_STATE)) {
        null -> if (intent.action == ACTION_NEW_OUTGOING_CALL) {
            CallState.RINGING
        } else {
            CallState.UNKNOWN
        }

        TelephonyManager.EXTRA_STATE_IDLE -> CallState.IDLE
        TelephonyManager.EXTRA_STATE_RINGING -> CallState.RINGING
        TelephonyManager.EXTRA_STATE_OFFHOOK -> CallState.OFFHOOK
        else -> CallState.UNKNOWN
    }

    return ReceiverCallInfo(isIncomingCall, callState, phoneNumber)
}
