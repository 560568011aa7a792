/*
 * Wraps a UiState flow so collectors never receive EmptyState: each collect call wraps the
 * collector in FilteringCollector, which forwards every other value unchanged and in order.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StateFlowWrapper(val upstream: Flow<UiState>) : Flow<UiState> {

    override suspend fun collect(collector: FlowCollector<UiState>) =
        upstream.collect(FilteringCollector(collector))

    class FilteringCollector(
        private val collector: FlowCollector<UiState>
    ) : FlowCollector<UiState> {

        override suspend fun emit(value: UiState) {
            if (value !is UiState.EmptyState) {
                collector.emit(value)
            }
        }
    }
}
