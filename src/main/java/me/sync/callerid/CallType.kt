package me.sync.callerid

/**
 * The call direction under the name the caller view model uses.
 */
typealias CallType = CallDirection
