package me.sync.callerid

/**
 * A SIM's call state under the name the call-state service flows use.
 */
typealias CallState3 = PhoneStateInfo
