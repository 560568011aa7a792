package me.sync.callerid

/**
 * Receives a time picked by the user, in epoch seconds.
 */
typealias TimePickCallback = (Long) -> Unit
