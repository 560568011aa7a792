/*
 * Callback wrapper that logs a verbose message and then runs the given confirmation action.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class SpamBlockingConfirmAction(
    private val onConfirmed: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        Debug.Log.v("CidSetupCloseConfirmDelegate", "SpamBlockingOfferDialog : onConfirmed")
        onConfirmed()
    }
}
