/*
 * Passes the upstream interstitial events through InterstitialAdFilterCollector, so a downstream
 * collector sees only events of kind 1. Each collect call wraps that caller's collector afresh, so
 * every collection filters on its own.
 */
package me.sync.admob

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.ads.appopen.loader.CidInterstitialAdSingleAdLoader
import me.sync.admob.ads.appopen.loader.InterstitialEvent

internal class InterstitialAdFilterFlow(
    private val upstream: Flow<InterstitialEvent>,
    private val loader: CidInterstitialAdSingleAdLoader
) : Flow<InterstitialEvent> {
    override suspend fun collect(collector: FlowCollector<InterstitialEvent>) {
        upstream.collect(InterstitialAdFilterCollector(collector, loader))
    }
}
