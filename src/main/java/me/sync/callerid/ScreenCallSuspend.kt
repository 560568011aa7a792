/*
 * Screens an incoming call: it passes the number and the anonymous-incoming flag to the blocker,
 * maps the blocker's callbacks onto rejecting or screening the call through onResponse, and logs
 * what the blocker returned.
 */
package me.sync.callerid

import android.telecom.Call
import android.telecom.CallScreeningService
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withNonCancelableContext
import me.sync.callerid.sdk.CidBlockerCaller

internal suspend fun CidAfterCallState.screenCallSuspend(
    number: String,
    details: Call.Details,
    onResponse: (callDetails: Call.Details, response: CallScreeningService.CallResponse) -> Unit,
) {

    // The outcome is only logged; the call response itself goes out from inside the callbacks.
    val isBlocked = withNonCancelableContext {

        blocker.block(
            phoneNumber = number,
            isPrivateNumber = details.isAnonymousIncoming,
            blocker = {
                rejectCall(details, onResponse)
                true
            },
            // The blocker runs onBlock for a call its checks let through, addToBlacklist for one a rule blocks.
            onBlock = {
                screenCall(details, onResponse)
            },
            addToBlacklist = {
                // do nothing
            },
            caller = CidBlockerCaller.CallScreeningService,
        )
    }

    Debug.Log.v("CallScreeningServiceDelegate", "onScreenCall:isBlocked:$isBlocked")
}
