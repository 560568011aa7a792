package me.sync.callerid

/**
 * Where the controller for calls without a number keeps its call session.
 */
typealias ReceiverCallSessionRepository = ConsentSettings
