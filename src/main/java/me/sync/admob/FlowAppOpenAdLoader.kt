/*
 * A Flow of app-open ad events whose collect delegates to the filtered stream of the held
 * EventStream, while the context, ad unit id and loader are only carried as data and unused by
 * collect.
 */
package me.sync.admob

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.ads.appopen.loader.AppOpenEvent
import me.sync.admob.ads.appopen.loader.AppOpenLoader

internal data class FlowAppOpenAdLoader(
    val context: Context,
    val adUnitId: String,
    val adLoadCallback: AppOpenLoader,
    val events: EventStream<AppOpenEvent>
) : Flow<AppOpenEvent> {

    override suspend fun collect(
        collector: FlowCollector<AppOpenEvent>
    ) {
        events.filtered.collect(collector)
    }
}
