/*
 * Handles one NotificationChange when a call notification goes away. Under a lock on the delegate,
 * it logs state and runs a fixed order of guards that decide whether the call listener hears that
 * the call finished. It then drops the notification from the call tracker.
 */
package me.sync.callerid

import me.sync.callerid.calls.common.defaultDialerPackage

// Reports a removed call notification to the call listener
class NotificationRemovedHandler(
    private val change: NotificationChange,
    private val delegate: NotificationListenerDelegate,
) {
    fun handle() {
        val notification = change.sbn
        val shouldBlock = change.shouldBlock
        synchronized(delegate) {
            verifyMain()
            delegate.logVerbose(
                "onNotificationRemoved: isDefaultCallerApId: " +
                        "${notification.isDefaultCallerApp} :: ${delegate.context.defaultDialerPackage}",
            )
            delegate.logVerbose("onNotificationRemoved: shouldBeBlocked: $shouldBlock")
            val phoneNumber = delegate.getCallPhoneNumber(notification)
            when {
                // Readable phone state (the telephony listeners then report the end of the call),
                // a missing number or an active blocker skips the callback, but tracking is still
                // cleared below.
                delegate.checkPermissionUseCase.isPhoneStateGranted() -> {}
                phoneNumber == null -> {}
                delegate.hideSpamBlockerRepository.isHidden() -> {}
                delegate.disableSpamBlockerRepository.isDisabled() -> {}
                else -> {
                    // The call counts as an outgoing ended call only when the tracker has not
                    // marked this notification dismissed.
                    val isOutgoingCall = delegate.isOutgoingCall(notification, null) &&
                            !delegate.callTracker.isDismissed(notification)
                    // With no listener, handled is false. canBeRemoved is false only for a blocked
                    // incoming call that is not clearable: shouldBlock=true, incoming and not
                    // clearable gives false.
                    val handled = delegate.callListener
                        ?.onCallFinished(
                            phoneNumber = phoneNumber,
                            outgoingCall = null,
                            outgoingEndedCall = isOutgoingCall,
                            canBeRemoved = !shouldBlock || isOutgoingCall ||
                                    delegate.callTracker.isClearable(notification),
                        ) ?: false
                    delegate.logDebug("onCallEvent: onCallFinished: handled= $handled")
                }
            }
            // Runs after every branch of the when, so the tracker forgets the notification even
            // when the callback was skipped.
            delegate.callTracker.removeNotification(notification)
        }
    }
}
