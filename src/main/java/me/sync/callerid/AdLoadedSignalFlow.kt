/*
 * Maps every state the source emits to a single Unit, so collectors only learn that a state
 * arrived; collection runs in the caller's coroutine.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.IAdLoadingState

/**
 * One Unit for each finished load, for waiters that only need to know that it happened.
 */
internal class AdLoadedSignalFlow(
    private val source: Flow<IAdLoadingState>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect { collector.emit(Unit) }
    }
}
