/*
 * Maps a UiState flow to a Unit flow by replacing each state collected from the source with one
 * Unit emission. Collectors learn that a state arrived without seeing it, and each collect call
 * collects the source anew.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DoOnNextFlow(private val source: Flow<UiState>) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(UnitFlowCollector(collector))
    }

    private class UnitFlowCollector(private val collector: FlowCollector<Unit>) : FlowCollector<UiState> {
        override suspend fun emit(value: UiState) {
            collector.emit(Unit)
        }
    }
}
