package me.sync.callerid

import me.sync.callerid.calls.common.getDefaultDialerPackage

// Reports a removed call notification to the call listener
class NotificationRemovedHandler(
    private val change: NotificationChange,
    private val delegate: NotificationListenerDelegate,
) {
    fun handle() {
        val notification = change.sbn
        val shouldBlock = change.shouldBlock
        // Locked on the delegate so that removal handling cannot interleave with other code locked
        // on it.
        synchronized(delegate) {
            verifyMain()
            delegate.logVerbose(
                "onNotificationRemoved: isDefaultCallerApId: " +
                        "${notification.isDefaultCallerApp} :: ${getDefaultDialerPackage(delegate.context)}",
            )
            delegate.logVerbose("onNotificationRemoved: shouldBeBlocked: $shouldBlock")
            val phoneNumber = delegate.getCallPhoneNumber(notification)
            when {
                // A restriction, a missing number or an active blocker skips the callback, but
                // tracking is still cleared below.
                delegate.permissionChecker.isRestricted() -> {}
                phoneNumber == null -> {}
                delegate.hideSpamBlocker.isActive() -> {}
                delegate.disableSpamBlocker.isActive() -> {}
                else -> {
                    val isOutgoingCall = delegate.isOutgoingCall(notification, null) &&
                            !isDismissed(delegate.callTracker, notification)
                    val handled = delegate.callListener
                        ?.onCallFinished(
                            phoneNumber = phoneNumber,
                            outgoingCall = null,
                            outgoingEndedCall = isOutgoingCall,
                            canBeRemoved = !shouldBlock || isOutgoingCall ||
                                    isClearable(delegate.callTracker, notification),
                        ) ?: false
                    delegate.logDebug("onCallEvent: onCallFinished: handled= $handled")
                }
            }
            // Runs on every branch, so the tracker never keeps a removed notification.
            delegate.callTracker.remove(notification)
        }
    }
}
