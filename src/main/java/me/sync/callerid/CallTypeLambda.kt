/*
 * Callback that logs each reported call direction and forwards it unchanged to the ActivityHost's
 * onCallType.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class CallTypeLambda(val callTypeHandler: ActivityHost) : (CallDirection) -> Unit {
    override fun invoke(callType: CallDirection) {
        Debug.Log.v("Sdk", "callType: $callType")
        callTypeHandler.onCallType(callType)
    }
}
