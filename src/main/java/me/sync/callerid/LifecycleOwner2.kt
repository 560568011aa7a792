package me.sync.callerid

import androidx.lifecycle.LifecycleOwner

/**
 * androidx LifecycleOwner under the name LifecycleRegistryFactory uses.
 */
typealias LifecycleOwner2 = LifecycleOwner
