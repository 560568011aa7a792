/*
 * Holds a set of listeners and, on init, hands itself to ListenerNotifier, which does the
 * notifying; listeners and permissionChecker are public, so that notifier can reach both through
 * this watcher.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tells its listeners that the phone-state permission is granted, so they can start following
 * the phone state they could not read before.
 */
@Singleton
class PhoneStateWatcher @Inject constructor(
    @ApplicationContext private val context: Context,
    val permissionChecker: PermissionChecker,
) {

    interface Listener {
        fun onPhoneGranted()
    }

    /**
     * Copy-on-write, so listeners can be added or removed while a notification iterates the set,
     * without a ConcurrentModificationException.
     */
    val listeners: MutableSet<Listener> = CopyOnWriteArraySet()

    /**
     * Called on the main thread when the SDK starts; listeners already registered hear of a grant
     * made before.
     */
    fun init() {
        // A new notifier is built on each call and keeps no state here between calls.
        ListenerNotifier(this).notifyListeners()
    }
}
