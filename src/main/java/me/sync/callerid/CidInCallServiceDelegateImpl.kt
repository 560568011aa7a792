package me.sync.callerid

/**
 * The in-call service delegate under the name the component wiring uses.
 */
typealias CidInCallServiceDelegateImpl = CallStateHandler2
