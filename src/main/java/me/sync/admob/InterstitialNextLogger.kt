/*
 * Logs each interstitial event as it arrives, putting the event's string form into the loader's
 * log line.
 */
package me.sync.admob

import me.sync.admob.ads.appopen.loader.CidInterstitialAdSingleAdLoader
import me.sync.admob.ads.appopen.loader.InterstitialEvent

internal class InterstitialNextLogger(private val loader: CidInterstitialAdSingleAdLoader) {
    suspend operator fun invoke(item: InterstitialEvent) {
        loader.log("loadAd: NEXT: $item")
    }
}
