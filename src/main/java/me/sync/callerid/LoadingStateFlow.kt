/*
 * A flow operator that drops every Loading state from an upstream of ad loading states. collect
 * wraps the downstream collector in a filtering collector and collects the upstream through it.
 * Filtering therefore runs in the collector's own coroutine, with no buffer in between.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.IAdLoadingState

/**
 * Passes on only the loading states whose type is not [AdLoadingStateType.Loading].
 */
internal class LoadingStateFlow(
    private val upstream: Flow<IAdLoadingState>
) : Flow<IAdLoadingState> {

    override suspend fun collect(collector: FlowCollector<IAdLoadingState>) {
        val filtering = LoadingStateFilteringCollector(collector)
        upstream.collect(filtering)
    }

    private class LoadingStateFilteringCollector<T>(
        private val downstream: FlowCollector<T>
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            // The cast holds because collect only builds this collector around an IAdLoadingState
            // upstream.
            val state = value as IAdLoadingState

            if (state.type != AdLoadingStateType.Loading) {
                downstream.emit(value)
            }
        }
    }
}
