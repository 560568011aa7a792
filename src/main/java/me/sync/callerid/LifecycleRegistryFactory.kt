/*
 * Supplies LifecycleRegistry instances; each invocation builds a new registry bound to the stored
 * owner.
 */
package me.sync.callerid

import androidx.lifecycle.LifecycleRegistry

class LifecycleRegistryFactory(
    owner: ActivityHost
) : () -> LifecycleRegistry {

    val owner: LifecycleOwner2 = owner

    override fun invoke(): LifecycleRegistry {
        return LifecycleRegistry(this.owner)
    }

}
