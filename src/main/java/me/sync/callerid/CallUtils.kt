package me.sync.callerid

import android.os.Build
import android.telecom.Call

fun Call.getCallerNumber(): String? {
    val gatewayInfo = details?.gatewayInfo
    // Prefers the gateway's original address, the number dialled before a gateway rewrote it.
    if (gatewayInfo != null && gatewayInfo.originalAddress?.schemeSpecificPart != null) {
        return gatewayInfo.originalAddress.schemeSpecificPart
    }
    return details?.handle?.schemeSpecificPart
}

fun Call.getCallState(): Int {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        state
    } else {
        // Call.state is deprecated from S on; -1 means details were null.
        details?.state
    } ?: -1
}

fun Call.toCallInfo(): CallInfo? = getCallerNumber()?.let {
    CallInfo(
        callerNumber = it,
        isIncoming = getCallState() == Call.STATE_RINGING,
    )
}

fun Call.isRinging(): Boolean {
    return getCallState() == Call.STATE_RINGING
}
