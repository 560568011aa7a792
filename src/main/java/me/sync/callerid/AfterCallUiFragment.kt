package me.sync.callerid

/**
 * The base of the after-call and after-SMS screen fragments, which may consume back presses.
 */
typealias AfterCallUiFragment = BaseCallerIdFragment
