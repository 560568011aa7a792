/*
 * Forwards a NoAdLoadingState downstream for each received value, ignoring the value itself;
 * TimerFlow collects its source with it.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class TimerFlowCollector<T : Int>(
    private val downstream: FlowCollector<AdsDelegate.NoAdLoadingState>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        downstream.emit(AdsDelegate.NoAdLoadingState)
    }
}
