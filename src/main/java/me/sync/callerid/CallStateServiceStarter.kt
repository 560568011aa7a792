/*
 * Runs onStarted in place of a real service start. Any exception it throws is logged and passed to
 * onStartFailed, so callers handle success and failure as they would for a real start.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * For a call that the notification listener service follows itself: the call-state service is
 * not started, only its start is reported as if it had been.
 */
object CallStateServiceStarter {

    private const val TAG = "CallStateServiceStarter"

    fun emulateServiceStart(
        phoneNumber: String,
        isCallStartedByUser: Boolean,
        onStarted: () -> Unit,
        onStartFailed: (Throwable) -> Unit,
    ) {
        Debug.Log.v(TAG, "emulateServiceStart: $phoneNumber :: isCallStartedByUser: $isCallStartedByUser")
        try {
            onStarted()
        } catch (t: Throwable) {
            logError(t)
            onStartFailed(t)
        }
    }
}
