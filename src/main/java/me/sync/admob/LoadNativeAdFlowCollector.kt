/*
 * Starts a native ad load. It logs the start, then marks this loader through
 * CidNativeSingleAdLoader.startLoading. It prints the request at verbose level and finally calls
 * loadAd on the ad loader held in params.
 */
package me.sync.admob

import com.google.android.gms.ads.AdRequest
import me.sync.admob.ads.nativead.CidNativeSingleAdLoader
import me.sync.admob.common.Debug

internal class LoadNativeAdFlowCollector(
    private val loader: CidNativeSingleAdLoader,
    private val params: FlowNativeAdLoader,
    private val request: AdRequest
) {
    suspend fun load() {
        loader.log("loadAd: start")
        CidNativeSingleAdLoader.startLoading(loader)
        Debug.verbose("FlowAdLoader", "load: $request :: ${params.loader}")
        params.loader.loadAd(request)
    }
}
