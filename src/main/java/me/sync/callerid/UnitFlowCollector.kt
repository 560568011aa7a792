package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

// Forwards Unit downstream for every upstream value
class UnitFlowCollector<T>(
    private val collector: FlowCollector<Unit>
) : FlowCollector<T> {
    /**
     * Suspends until downstream handles Unit, so the source waits on the collector.
     */
    override suspend fun emit(value: T) {
        collector.emit(Unit)
    }
}
