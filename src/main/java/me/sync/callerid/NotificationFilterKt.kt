/*
 * Adds a one-call "press this button" helper to any NotificationFilter.
 */
package me.sync.callerid

import android.service.notification.StatusBarNotification

/**
 * Presses the notification's button for [action]. Returns false when there is no such button or
 * its intent was cancelled.
 */
fun NotificationFilter.performAction(sbn: StatusBarNotification, action: CallAction): Boolean {
    val intent = buildAction(sbn, action)?.actionIntent ?: return false
    return try {
        // send throws CanceledException when the PendingIntent was cancelled; that failure and any
        // other is logged and gives false.
        intent.send()
        true
    } catch (t: Throwable) {
        logError(t)
        false
    }
}
