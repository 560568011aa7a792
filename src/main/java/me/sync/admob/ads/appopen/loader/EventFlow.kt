/*
 * Cold flow that re-collects its source on each collection and forwards only what
 * LoadedEventFilter lets through.
 */
package me.sync.admob.ads.appopen.loader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.EventStream

internal class EventFlow(
    private val filtered: Flow<AppOpenEvent>,
) : Flow<AppOpenEvent> {
    override suspend fun collect(
        collector: FlowCollector<AppOpenEvent>,
    ) {
        filtered.collect(LoadedEventFilter(collector))
    }
}
