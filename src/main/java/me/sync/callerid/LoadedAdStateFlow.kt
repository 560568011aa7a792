/*
 * Narrows an ad loader's state flow down to finished loads.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.IAdLoadingState

/**
 * The loader's states once a load has finished, with an ad or with an error.
 */
internal class LoadedAdStateFlow(
    private val source: Flow<IAdLoadingState>,
) : Flow<IAdLoadingState> {
    override suspend fun collect(collector: FlowCollector<IAdLoadingState>) {
        source.collect { state ->
            if (state.type == AdLoadingStateType.Success || state.type == AdLoadingStateType.Error) {
                collector.emit(state)
            }
        }
    }
}
