/*
 * Adapts an Int flow, such as the preload timer, into a flow that emits NoAdLoadingState once for
 * each source value.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TimerFlow(
    private val source: Flow<Int>,
) : Flow<AdsDelegate.NoAdLoadingState> {

    override suspend fun collect(collector: FlowCollector<AdsDelegate.NoAdLoadingState>) {
        source.collect(TimerFlowCollector(collector))
    }
}
