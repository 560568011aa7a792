/*
 * Turns a flow of ad loading states into a Unit flow through UnitMappingCollector, one Unit per
 * upstream element, completing when upstream does.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.IAdLoadingState

internal class UnitMappingFlow(
    private val upstream: Flow<IAdLoadingState>,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(UnitMappingCollector(collector))
    }
}
