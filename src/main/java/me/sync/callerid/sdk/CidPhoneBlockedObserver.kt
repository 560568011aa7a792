/*
 * Listener registration for blocking events: add one, remove one, or remove all.
 */
package me.sync.callerid.sdk

interface CidPhoneBlockedObserver {

    fun registerPhoneBlockedListener(listener: CidPhoneBlockedListener)

    fun unregisterPhoneBlockedListener(listener: CidPhoneBlockedListener)

    fun unregisterPhoneBlockListeners()
}
