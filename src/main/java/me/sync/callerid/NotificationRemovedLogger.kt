package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

// Logs a notification change seen on removal
class NotificationRemovedLogger(
    private val change: NotificationChange,
) {
    /**
     * Verbose log under the listener-service tag that prints the change's string form.
     */
    fun log() {
        Debug.Log.v("NotificationListenerServiceDelegate", "onNotificationRemoved: Notification change: $change")
    }
}
