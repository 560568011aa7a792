/*
 * Passes on to the wrapped collector only interstitial events whose kind is 1, and silently drops
 * every other event.
 */
package me.sync.admob

import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.ads.appopen.loader.CidInterstitialAdSingleAdLoader
import me.sync.admob.ads.appopen.loader.InterstitialEvent

internal class InterstitialAdFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val loader: CidInterstitialAdSingleAdLoader
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not an InterstitialEvent throws ClassCastException here rather than
        // being skipped.
        value as InterstitialEvent
        if (value.kind == 1) collector.emit(value)
    }
}
