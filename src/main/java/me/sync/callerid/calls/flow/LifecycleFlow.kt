/*
 * Exposes a LifecycleOwner's events as a cold flow; each collector adds its own observer and
 * removes it when collection ends.
 */
package me.sync.callerid.calls.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

object LifecycleFlow {

    /**
     * The owner's lifecycle events. A new collector first gets the events that lead up to the
     * owner's current state. The observer is added and removed on the main thread, as the
     * lifecycle requires.
     */
    fun create(owner: LifecycleOwner): Flow<Lifecycle.Event> = callbackFlow {
        // trySend keeps the observer from blocking the lifecycle dispatch.
        val observer = LifecycleEventObserver { _, event -> trySend(event) }
        owner.lifecycle.addObserver(observer)
        awaitClose { owner.lifecycle.removeObserver(observer) }
    }.flowOn(Dispatchers.Main.immediate)
}
