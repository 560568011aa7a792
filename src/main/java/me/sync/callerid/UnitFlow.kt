/*
 * Adapts any flow into a Flow of Unit that emits one Unit per upstream value; each collect
 * collects the source again.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UnitFlow(
    private val source: Flow<Any?>
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(
            UnitFlowCollector(collector)
        )
    }
}
