/*
 * Broadcasts events from any caller to whoever is collecting events at that moment, through one
 * shared buffered flow.
 */
package me.sync.callerid

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * A hot stream of events. publish never suspends: events reach the collectors present at that
 * moment and are not replayed to later ones.
 */
class EventBus<T> {

    /**
     * With 64 extra slots and DROP_OLDEST, tryEmit always succeeds, and a slow collector loses its
     * oldest pending events instead of holding up publish.
     */
    private val flow = MutableSharedFlow<T>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val events: Flow<T> = flow.asSharedFlow()

    fun publish(event: T) {
        flow.tryEmit(event)
    }
}
