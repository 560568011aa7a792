package me.sync.callerid

import android.service.notification.StatusBarNotification

/**
 * One posted or removed notification, as the listener delegate publishes it for later processing.
 */
data class NotificationEvent(val notification: StatusBarNotification)
