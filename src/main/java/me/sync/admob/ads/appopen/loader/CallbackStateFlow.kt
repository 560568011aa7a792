/*
 * Exposes an event flow as a cold flow of full-screen callback states. Each collection runs the
 * events through a new CallbackStateMapper that wraps the caller's collector.
 */
package me.sync.admob.ads.appopen.loader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.FullScreenContentCallbackState

internal class CallbackStateFlow(
    private val eventFlow: EventFlow,
    private val loader: CidAppOpenAdSingleAdLoader,
) : Flow<FullScreenContentCallbackState> {
    override suspend fun collect(
        collector: FlowCollector<FullScreenContentCallbackState>,
    ) {
        eventFlow.collect(CallbackStateMapper(collector, loader))
    }
}
