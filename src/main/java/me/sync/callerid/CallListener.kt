/*
 * Implemented by the call-following side. The delegate calls onNotificationCall when a call
 * notification first shows, onNotificationCallUpdated when it changes, and onCallFinished when it
 * disappears.
 */
package me.sync.callerid

import me.sync.callerid.calls.notificationlistener.SbnPerson

/**
 * What the notification listener delegate reports about calls it reads from notifications.
 */
interface CallListener {

    /**
     * A call notification appeared. Returns true when the listener itself follows the call, so the
     * call-state service start is only emulated.
     */
    fun onNotificationCall(phone: String, isUserContact: Boolean, isOutgoing: Boolean): Boolean

    /**
     * Unlike onNotificationCall it returns nothing, so an update cannot change who follows the
     * call.
     */
    fun onNotificationCallUpdated(phone: String, isUserContact: Boolean, isOutgoing: Boolean)

    /**
     * The call notification went away. [outgoingCall] is the caller's person when known,
     * [outgoingEndedCall] tells an ended outgoing call, and [canBeRemoved] whether the call may be
     * followed by the after-call screen (false for a blocked call). Returns whether it was handled.
     */
    fun onCallFinished(
        phoneNumber: String,
        outgoingCall: SbnPerson?,
        outgoingEndedCall: Boolean,
        canBeRemoved: Boolean,
    ): Boolean
}
