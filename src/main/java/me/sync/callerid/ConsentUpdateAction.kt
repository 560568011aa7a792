/*
 * Writes a verbose start marker for a consent-info update through the delegate's logger.
 */
package me.sync.callerid

import me.sync.callerid.NotificationListenerDelegate.StartServiceEvent

class ConsentUpdateAction(
    private val delegate: NotificationListenerDelegate,
) {
    fun run(event: StartServiceEvent) {
        delegate.logVerbose("updateConsentInfo: START")
    }
}
