package me.sync.callerid

import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallSession

/**
 * The consent state as the phone-state permission controller sees it: the session of the call
 * without a number it follows, kept in the preferences.
 */
interface ConsentSettings {

    fun getSession(): ReceiverCallSession?

    /**
     * Null forgets the session.
     */
    fun saveSession(session: ReceiverCallSession?)
}
