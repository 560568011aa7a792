/*
 * Starts an interstitial ad load. It logs the start and writes the request and ad unit id to the
 * verbose log. It then calls InterstitialAd.load with the context, ad unit id and callback taken
 * from params.
 */
package me.sync.admob

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import me.sync.admob.ads.appopen.loader.CidInterstitialAdSingleAdLoader
import me.sync.admob.common.Debug

internal class LoadInterstitialAdFlowCollector(
    private val loader: CidInterstitialAdSingleAdLoader,
    private val params: FlowInterstitialAdLoader,
    private val request: AdRequest
) {
    suspend fun load() {
        loader.log("loadAd: start")
        Debug.verbose("FlowInterstitialAdLoader", "load: $request :: ${params.adUnitId}")
        // This call returns without the ad; the outcome is delivered later to
        // params.adLoadCallback.
        InterstitialAd.load(params.context, params.adUnitId, request, params.adLoadCallback)
    }
}
