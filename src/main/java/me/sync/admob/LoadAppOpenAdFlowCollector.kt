/*
 * Starts an app-open ad load. It logs the start, prints the request and ad unit at verbose level,
 * then passes them to the Mobile Ads SDK. The loaded ad or error comes back later through the
 * callback taken from params, not from load.
 */
package me.sync.admob

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import me.sync.admob.ads.appopen.loader.CidAppOpenAdSingleAdLoader
import me.sync.admob.common.Debug

internal class LoadAppOpenAdFlowCollector(
    private val loader: CidAppOpenAdSingleAdLoader,
    private val params: FlowAppOpenAdLoader,
    private val request: AdRequest
) {
    suspend fun load() {
        loader.log("loadAd: start")
        Debug.verbose("FlowAppOpenAdLoader", "load: $request :: ${params.adUnitId}")
        AppOpenAd.load(params.context, params.adUnitId, request, params.adLoadCallback)
    }
}
