/*
 * Listeners added during a call are cleared together once start finds the call over, and they are
 * not kept for the next call.
 */
package me.sync.callerid

/**
 * Tidies up after a call the SDK followed: hides what is left of the call views and clears the
 * registered listeners once the call is really over.
 */
interface CallEventNotifier {

    fun addListener(listener: Clearable)

    /**
     * A call was reported finished. When no call notification is left and every SIM is idle, the
     * call views are hidden and the listeners cleared.
     */
    fun start()
}
