/*
 * Logs a verbose line marking the consent update as done and ignores the event argument.
 */
package me.sync.callerid

class ConsentUpdateDoneLogger(private val delegate:NotificationListenerDelegate){

    suspend operator fun invoke(info:NotificationListenerDelegate.StartServiceEvent) = let { delegate.logVerbose("updateConsentInfo: DONE") }
}
