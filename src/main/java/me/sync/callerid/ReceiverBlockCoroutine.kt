/*
 * Runs the blocker's decision for an incoming call in the caller-id scope and suspends until it
 * finishes. Ending the call shuts the controller down, and the other callbacks pass the call back
 * to onReceiverCall with the blocker bypassed.
 */
package me.sync.callerid

import kotlinx.coroutines.async

import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallInfo
import me.sync.callerid.calls.debug.Debug

internal suspend fun ReceiverController.blockCallOrContinue(callInfo: ReceiverCallInfo) {
    val isBlocked = callerIdScope.async {
        blocker.block(
            callInfo.phone,
            isPrivateNumber = false,
            blocker = {
                @Suppress("DEPRECATION")
                val isTerminated = telephonyHelper.endCall()
                Debug.Log.v("ReceiverController", "blockCallOrContinue: isInterrupted: $isTerminated")
                if (isTerminated) {
                    // Shutdown runs only when endCall reports true, and that same boolean is
                    // handed back to blocker.block.
                    shutdown()
                }
                isTerminated
            },
            onBlock = {
                onReceiverCall(callInfo, ignoreBlocker = true)
            },
            addToBlacklist = {
                onReceiverCall(callInfo, ignoreBlocker = true)
            },
        )
    }.await()
    Debug.Log.v("ReceiverController", "blockCallOrContinue:isBlocked:$isBlocked")
}
