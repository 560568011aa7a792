package me.sync.callerid

/**
 * Where the call-state receiver controller keeps the call it follows.
 */
typealias ReceiverCallStateRepository = SetupSettings
