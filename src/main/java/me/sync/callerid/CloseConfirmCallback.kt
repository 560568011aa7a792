/*
 * Wraps a cancel callback so each invocation writes a verbose debug log line and then runs
 * onCanceled.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class CloseConfirmCallback(
    private val onCanceled: () -> Unit
) : () -> Unit {
    override fun invoke() {
        Debug.Log.v("CidSetupCloseConfirmDelegate", "SpamBlockingOfferDialog : onCanceled")
        onCanceled.invoke()
    }
}
