package me.sync.callerid

/**
 * A notification event under the name the mapping flows use.
 */
typealias KeyedItem = NotificationEvent
