/*
 * Extension functions that turn a telecom call's details into plain values: a numeric verification
 * code, a CallLog call type and the contact name. The verification code and contact name are read
 * only on Android R and later.
 */
package me.sync.admob

import android.os.Build
import android.provider.CallLog
import android.telecom.Call
import android.telecom.Connection
import androidx.annotation.CheckResult

/** Maps the caller number verification status to 1..3, 5 for other values and 4 below Android R. */
@CheckResult
fun Call.Details.getVerificationCode() = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> when (callerNumberVerificationStatus) {
        Connection.VERIFICATION_STATUS_PASSED -> 2
        Connection.VERIFICATION_STATUS_FAILED -> 3
        Connection.VERIFICATION_STATUS_NOT_VERIFIED -> 1
        else -> 5
    }
    else -> 4
}

/**
 * Outgoing and incoming map to the matching CallLog.Calls types, and any other direction value
 * falls back to MISSED_TYPE.
 */
@CheckResult
fun Call.Details.getDirection() = when (callDirection) {
    Call.Details.DIRECTION_OUTGOING -> CallLog.Calls.OUTGOING_TYPE
    Call.Details.DIRECTION_INCOMING -> CallLog.Calls.INCOMING_TYPE
    else -> CallLog.Calls.MISSED_TYPE
}

/**
 * Returns null below Android R, so callers must handle a missing name.
 */
@CheckResult
fun Call.Details.getContactName() = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> contactDisplayName
    else -> null
}
