package me.sync.callerid

/**
 * The handler of calls read from notifications under the name the component wiring uses.
 */
typealias NotificationCallStateDelegate = CallNotificationHandler
