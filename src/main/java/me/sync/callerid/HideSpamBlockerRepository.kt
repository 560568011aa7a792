/*
 * Adds three default methods that only forward to Switchable's isEnabled, disable and enable; it
 * keeps no state of its own.
 */
package me.sync.callerid

/**
 * The spam blocker's "hidden for a day" state under the names its users call; [isEnabled] of
 * [Switchable] means hidden.
 */
interface HideSpamBlockerRepository : Switchable {
    fun isHidden(): Boolean = isEnabled()

    fun hide() = disable()

    fun clear() = enable()
}
