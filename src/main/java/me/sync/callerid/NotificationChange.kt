package me.sync.callerid

import me.sync.callerid.calls.notificationlistener.SbnNotification

/** Represents a notification change event. */
public data class NotificationChange(
    val sbn: SbnNotification,
    val shouldBlock: Boolean,
)
