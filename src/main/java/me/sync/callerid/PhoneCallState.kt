package me.sync.callerid

/**
 * The numbers the call-screening, in-call and notification-listener services saw last, under the
 * name the call-state components use.
 */
typealias PhoneCallState = CallerIdStateHolder
