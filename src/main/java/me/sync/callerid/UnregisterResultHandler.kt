/*
 * Translates an unregister result into calls on the SDK's unregister callback.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.result.UnregisterResult

class UnregisterResultHandler(private val callback: CallerIdSdk.IUnregisterCallback) :
    (UnregisterResult) -> Unit {
    override fun invoke(it: UnregisterResult) {
        callback.apply {
            // A plain failure passes the default error, and not-initialized passes code 1. Any
            // other result calls nothing.
            when (it) {
                UnregisterResult.Success -> onUnregisterSuccess()
                UnregisterResult.FailedToUnregister -> onUnregisterError(
                    CallerIdSdk.UnregisterError()
                )

                UnregisterResult.ErrorNotInitializedYet -> onUnregisterError(
                    CallerIdSdk.UnregisterError(1)
                )

                else -> {}
            }
        }
    }
}
