package me.sync.callerid.calls.notificationlistener

/**
 * A posted notification with the call and message data read from it, under the name the listener
 * pipeline uses.
 */
typealias SbnNotification = CidSbnNotificationFull
