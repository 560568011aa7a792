/*
 * A cold flow that collects upstream anew on each collect and passes on only the events the loader
 * accepts through isExpected. Rejected events are dropped, not buffered or delayed.
 */
package me.sync.admob

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.admob.ads.appopen.loader.AppOpenEvent
import me.sync.admob.ads.appopen.loader.CidAppOpenAdSingleAdLoader

public class FilteredAppOpenAdFlow(
    private val upstream: Flow<AppOpenEvent>,
    private val loader: CidAppOpenAdSingleAdLoader,
) : Flow<AppOpenEvent> {
    override suspend fun collect(collector: FlowCollector<AppOpenEvent>) {
        upstream.collect { event ->
            if (loader.isExpected(event)) {
                collector.emit(event)
            }
        }
    }
}
