/*
 * Logs each notification change at verbose level, leaving it unchanged.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class NotificationChangeLogger {
    suspend operator fun invoke(nc: NotificationChange) {
        Debug.Log.v("NotificationListenerServiceDelegate", "onNotificationPosted: Notification change: $nc")
    }
}
