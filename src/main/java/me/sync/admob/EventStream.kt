/*
 * Holds a shared flow of nullable Event<T> values and exposes a second flow that drops nulls and
 * unwraps each event to its data, so producers emit into events while collectors of filtered
 * receive only the payloads.
 */
package me.sync.admob

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull

class EventStream<T>(
    replay: Int = 0
) {

    /**
     * One extra buffer slot with DROP_OLDEST means tryEmit never fails; with a slow collector the
     * oldest pending event is discarded instead.
     */
    val events: MutableSharedFlow<Event<T>?> = MutableSharedFlow(
        replay = replay,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * A null emitted into events is skipped here but still takes a replay slot.
     */
    val filtered: Flow<T> = FilteredFlow(events.filterNotNull())

    private class FilteredFlow<T>(private val flow: Flow<Event<T>>) : Flow<T> {

        override suspend fun collect(collector: FlowCollector<T>) {
            flow.collect(UnwrappingCollector(collector))
        }
    }

    private class UnwrappingCollector<T>(
        private val collector: FlowCollector<T>
    ) : FlowCollector<Event<T>> {

        override suspend fun emit(value: Event<T>) {
            collector.emit(value.data)
        }
    }
}
