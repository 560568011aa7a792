package me.sync.admob.ads.appopen.loader

import kotlinx.coroutines.flow.FlowCollector

/**
 * Events with any other type are dropped here, not queued for later.
 */
internal class LoadedEventFilter(
    private val collector: FlowCollector<AppOpenEvent>,
) : FlowCollector<AppOpenEvent> {
    override suspend fun emit(value: AppOpenEvent) {
        // Only events with type code 2 are passed on.
        if (value.kind == 2) {
            collector.emit(value)
        }
    }
}
