/*
 * Runs one block check for a call notification: the notification is saved first, then the blocker
 * decides on its phone number, and the supplied callback runs only when blocking succeeded. The
 * interrupt lambda tries to end the call through telephony and, if that fails, falls back to the
 * delegate's notification-based rejection.
 */
package me.sync.callerid

import me.sync.callerid.calls.notificationlistener.SbnNotification
import me.sync.callerid.sdk.CidBlockerCaller

internal class BlockCheckCoroutine(
    private val blocker: NotificationListenerDelegate,
    private val event: SbnNotification,
    private val onBlocked: () -> Unit
) {
    suspend fun run() {
        // Saved with false before blocking is decided, so the notification is recorded even when
        // the number turns out not to be blocked.
        blocker.callTracker.saveNotification(event, false)
        val isBlocked = blocker.blocker.block(
            event.phone,
            false,
            {
                var isInterrupted = blocker.telephonyHelper.endCall()
                blocker.logVerbose("onBlock: isInterrupted: ${isInterrupted}")
                // Fall back to the notification's own action when the call could not be ended directly.
                if (isInterrupted.not()) {
                    isInterrupted = blocker.shouldRejectCall(event)

                    blocker.logVerbose("onBlock: endCallByAction: isInterrupted: ${isInterrupted}")
                }
                isInterrupted
            },
            {},
            {},
            CidBlockerCaller.NotificationListenerService
        )
        if (isBlocked) {
            onBlocked()
        }
        blocker.logVerbose("onBlock: isBlocked:$isBlocked")
    }

}
