/*
 * Handles an incoming SMS by logging it and then passing it to the delegate's incoming SMS
 * handler, unless the spam blocker is reported hidden.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSmsMessage

internal class IncomingSmsHandler(
    private val delegate: NotificationListenerDelegate,
) {

    suspend operator fun invoke(message: CidSmsMessage) {
        Debug.Log.v("NotificationListenerServiceDelegate", "onIncomingSmsMessage: $message")
        // When hidden, handling ends here after a debug log, and the message is not forwarded.
        if (delegate.hideSpamBlockerRepository.isHidden()) {
            delegate.logDebug("onIncomingSmsMessage:::spam blocker hidden")
            return
        }
        delegate.incomingSmsMessageHandler.onSmsReceived(message)
    }
}
