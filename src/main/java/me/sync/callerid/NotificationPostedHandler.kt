package me.sync.callerid

import me.sync.callerid.calls.common.getDefaultDialerPackage

internal class NotificationPostedHandler(
    private val delegate: NotificationListenerDelegate,
) {
    suspend operator fun invoke(event: NotificationChange) {
        val sbnNotification = event.sbn
        val shouldBlock = event.shouldBlock
        with(NotificationListenerDelegate.Companion) {
            // Handling is serialised on the delegate, so the state reads, tracking and dispatch
            // below all run under its lock.
            synchronized(delegate) {
                delegate.apply {
                    verifyMain()
                    val phone = sbnNotification.phone
                    // Notifications without a phone number are dropped with no log.
                    if (phone != null) {
                        val isDefaultCallerApp = sbnNotification.isDefaultCallerApp

                        logVerbose("onNotificationPosted: isDefaultCallerApId: $isDefaultCallerApp :: ${context.getDefaultDialerPackage()}")

                        // spamState is captured once here and handed to every branch, but the idle
                        // check reads it again.
                        val call = callState.value
                        logVerbose("onNotification : $call :: ${sbnNotification.phone} :: ${sbnNotification.sbnPerson}")
                        val spamState = spamState.value
                        when {
                            // The notification belongs to the call already active, so that call is
                            // updated rather than a new one started.
                            call is CallState.Active && call.phone == phone -> {
                                logVerbose("onNotification : skip")
                                callTracker.track(sbnNotification, shouldBlock)
                                onCallUpdated(sbnNotification, spamState, shouldBlock)
                            }

                            // the spam state is read again here; state 0 means idle
                            permissionChecker.hasPermission() && this.spamState.value.state == 0 -> logVerbose(
                                "onNotification : isIdle : skip"
                            )

                            else -> {
                                // Every non-idle branch tracks the notification first, then
                                // dispatches it with the shouldBlock result computed upstream.
                                if (isOutgoingCall(sbnNotification, spamState)) {
                                    callTracker.track(sbnNotification, shouldBlock)
                                    onCall(sbnNotification, spamState)
                                } else {
                                    callTracker.track(sbnNotification, shouldBlock)
                                    blockOrProceed(sbnNotification, spamState)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
