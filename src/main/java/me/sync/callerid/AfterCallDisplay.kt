/*
 * While holding the receiver's lock, treats it as a CallStateManager, reports the finished call
 * with the after-call screen requested, then clears that manager's state.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

fun SdkMarker.showAfterCall(detectedPhoneNumber: String, isIncoming: Boolean) {
    synchronized(this) {
        Debug.Log.v(
            "ReceiverController",
            "showAfterCall: $detectedPhoneNumber :isIncoming: $isIncoming"
        )
        val stateManager = this as CallStateManager
        stateManager.onPhoneCallFinished(
            detectedPhoneNumber,
            isIncoming,
            null,
            null,
            openAfterCall = true
        )
        stateManager.clear()
    }
}
