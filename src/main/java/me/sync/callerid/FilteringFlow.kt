/*
 * Wraps an upstream flow and passes on only the ScreenState values the predicate accepts. Each
 * collect collects upstream again.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.ads.ScreenStateFlow
import me.sync.callerid.ads.UserPresentPredicate

internal class FilteringFlow(
    private val upstream: Flow<Any>,
    private val predicate: UserPresentPredicate,
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(object : FlowCollector<Any> {
            override suspend fun emit(value: Any) {
                // The type check comes first, so the predicate only ever sees ScreenState values
                // and is never called for other values.
                if (value is ScreenStateFlow.ScreenState && predicate(value)) collector.emit(value)
            }
        })
    }
}
