/*
 * Keeps a service's running flag in an AtomicBoolean, so any thread can set and read it without
 * locking.
 */
package me.sync.callerid.sdk

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether an instance of a service is currently running, for the service's companion object.
 */
abstract class CidServiceActiveState {

    private val active = AtomicBoolean(false)

    val isActive: Boolean
        get() = active.get()

    fun setActive(isActive: Boolean) {
        active.set(isActive)
    }
}
