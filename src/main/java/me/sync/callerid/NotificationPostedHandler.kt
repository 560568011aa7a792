/*
 * Decides what to do with a posted notification change while holding the delegate's lock. A
 * notification without a phone number is ignored. Otherwise the delegate is told of a call update,
 * a new outgoing call or a block-or-proceed decision, unless the phone is idle. In each of these
 * three cases the call tracker first records the notification together with its block decision.
 */
package me.sync.callerid

import me.sync.callerid.calls.common.defaultDialerPackage

internal class NotificationPostedHandler(
    private val delegate: NotificationListenerDelegate,
) {
    suspend operator fun invoke(event: NotificationChange) {
        val sbnNotification = event.sbn
        val shouldBlock = event.shouldBlock
        with(NotificationListenerDelegate.Companion) {
            // Locking on the delegate keeps these reads of call and phone state, and the calls
            // that follow, from interleaving with other code that synchronizes on the same
            // delegate.
            synchronized(delegate) {
                delegate.apply {
                    verifyMain()
                    val phone = sbnNotification.phone
                    if (phone != null) {
                        val isDefaultCallerApp = sbnNotification.isDefaultCallerApp

                        logVerbose("onNotificationPosted: isDefaultCallerApId: $isDefaultCallerApp :: ${context.defaultDialerPackage}")

                        val call = callState.value
                        logVerbose("onNotification : $call :: ${sbnNotification.phone} :: ${sbnNotification.sbnPerson}")
                        val spamState = phoneState.value
                        when {
                            // This case is checked first, so a notification for the active call's
                            // number is handled as an update even when the idle check below would
                            // also hold.
                            call is NotificationListenerDelegate.ActiveCallState.Active && call.phone == phone -> {
                                logVerbose("onNotification : skip")
                                callTracker.saveNotification(sbnNotification, shouldBlock)
                                onCallUpdated(sbnNotification, spamState, shouldBlock)
                            }

                            // the spam state is read again here; state 0 means idle
                            checkPermissionUseCase.isPhoneStateGranted() && this.phoneState.value.state == 0 -> logVerbose(
                                "onNotification : isIdle : skip"
                            )

                            else -> {
                                // Both branches save the notification before dispatching, while
                                // the idle case above saves nothing.
                                if (isOutgoingCall(sbnNotification, spamState)) {
                                    callTracker.saveNotification(sbnNotification, shouldBlock)
                                    onCall(sbnNotification, spamState)
                                } else {
                                    callTracker.saveNotification(sbnNotification, shouldBlock)
                                    onBlockOrProceed(sbnNotification, spamState)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
