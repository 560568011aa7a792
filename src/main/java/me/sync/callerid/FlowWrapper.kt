/*
 * Filters a Boolean flow down to its true values.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the true values, such as the moments every permission is verified.
 */
internal class FlowWrapper(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // False values are dropped and every true passes on again; upstream completion and
        // exceptions reach the collector unchanged.
        upstream.collect { if (it) collector.emit(true) }
    }
}
