/*
 * Adds timing to call logging. Incoming and outgoing starts stamp the start time in the shared
 * CallStateTimeoutListener, and a finish reads and clears it, so the logged length covers the
 * whole call, answered or not. Each log line also records whether the phone-state permission is
 * granted at that moment.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Logs the call events a CallStateManager handles, with the call's length and whether the phone
 * state could be read.
 */
class CallEventListener(
    private val timeoutListener: CallStateTimeoutListener,
    private val checkPermissionUseCase: PermissionChecker,
) {

    fun onIncomingCall(phoneNumber: String) {
        timeoutListener.onCallStarted()
        log("onIncomingCall: $phoneNumber")
    }

    /**
     * An answer does not restart the timer, so an incoming call's length is counted from ringing.
     */
    fun onIncomingCallAnswered(phoneNumber: String) {
        log("onIncomingCallAnswered: $phoneNumber")
    }

    fun onOutgoingCall(phoneNumber: String) {
        timeoutListener.onCallStarted()
        log("onOutgoingCall: $phoneNumber")
    }

    fun onPhoneCallFinished(phoneNumber: String, isIncoming: Boolean) {
        val durationMs = timeoutListener.onCallFinished()
        log("onPhoneCallFinished: $phoneNumber :: isIncoming: $isIncoming :: after $durationMs ms")
    }

    private fun log(message: String) {
        Debug.Log.v(TAG, "$message :: phoneState: ${checkPermissionUseCase.isPhoneStateGranted()}")
    }

    private companion object {
        const val TAG = "CallEventListener"
    }
}
