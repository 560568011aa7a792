/*
 * Exposes interstitial events as a flow: collect hands events.filtered straight to the collector,
 * while context, adUnitId and adLoadCallback are only held and count toward data-class equality.
 */
package me.sync.admob

import android.content.Context

import me.sync.admob.ads.appopen.loader.InterstitialEvent
import me.sync.admob.ads.appopen.loader.InterstitialLoader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public data class FlowInterstitialAdLoader(
    val context: Context,
    val adUnitId: String,
    val adLoadCallback: InterstitialLoader,
    val events: EventStream<InterstitialEvent>,
) : Flow<InterstitialEvent> {
    override suspend fun collect(collector: FlowCollector<InterstitialEvent>) {
        events.filtered.collect(collector)
    }
}
