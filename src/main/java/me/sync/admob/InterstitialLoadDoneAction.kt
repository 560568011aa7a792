/*
 * Records a finished interstitial load by writing a fixed log line through the loader; the event
 * is not inspected.
 */
package me.sync.admob

import me.sync.admob.ads.appopen.loader.CidInterstitialAdSingleAdLoader
import me.sync.admob.ads.appopen.loader.InterstitialEvent

internal class InterstitialLoadDoneAction(
    private val loader: CidInterstitialAdSingleAdLoader
) {
    suspend operator fun invoke(result: InterstitialEvent) {
        loader.log("loadAd: DONE")
    }
}
