/*
 * Extension helpers that read the number and state of a telecom Call and turn them into CallInfo2.
 */
package me.sync.callerid

import android.os.Build
import android.telecom.Call

/**
 * Uses the gateway's original address before the handle, so a call routed through a gateway gives
 * the number as it was first given. Returns null if neither has a scheme-specific part.
 */
fun Call.getCallerNumber(): String? {
    val gatewayInfo = details?.gatewayInfo
    if (gatewayInfo != null && gatewayInfo.originalAddress?.schemeSpecificPart != null) {
        return gatewayInfo.originalAddress.schemeSpecificPart
    }
    return details?.handle?.schemeSpecificPart
}

/**
 * From Android S the state is read from details. A null result becomes -1, which is none of the
 * STATE_ constants.
 */
fun Call.getCallState(): Int {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        state
    } else {
        details?.state
    } ?: -1
}

/**
 * Gives null when no number is found. isIncoming is true only while the call is ringing.
 */
fun Call.toCallInfo(): CallInfo2? = getCallerNumber()?.let {
    CallInfo2(
        phoneNumber = it,
        isIncoming = getCallState() == Call.STATE_RINGING,
    )
}

fun Call.isRinging(): Boolean {
    return getCallState() == Call.STATE_RINGING
}

/**
 * The name of a Call.STATE_* value for the log.
 */
fun getCallStateStr(state: Int): String = when (state) {
    Call.STATE_NEW -> "NEW"
    Call.STATE_DIALING -> "DIALING"
    Call.STATE_RINGING -> "RINGING"
    Call.STATE_HOLDING -> "HOLDING"
    Call.STATE_ACTIVE -> "ACTIVE"
    Call.STATE_DISCONNECTED -> "DISCONNECTED"
    Call.STATE_SELECT_PHONE_ACCOUNT -> "SELECT_PHONE_ACCOUNT"
    Call.STATE_CONNECTING -> "CONNECTING"
    Call.STATE_DISCONNECTING -> "DISCONNECTING"
    Call.STATE_PULLING_CALL -> "PULLING_CALL"
    Call.STATE_AUDIO_PROCESSING -> "AUDIO_PROCESSING"
    Call.STATE_SIMULATED_RINGING -> "SIMULATED_RINGING"
    else -> "UNKNOWN($state)"
}
