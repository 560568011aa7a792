/*
 * Hands each native result to CidNativeSingleAdLoader.handleResult, then logs it, so the handling
 * always runs before the log line.
 */
package me.sync.admob

import me.sync.admob.ads.nativead.CidNativeSingleAdLoader
import me.sync.admob.ads.nativead.NativeAdLoadResult

internal class NativeNextLogger(private val loader: CidNativeSingleAdLoader) {
    suspend operator fun invoke(item: NativeAdLoadResult) {
        CidNativeSingleAdLoader.handleResult(loader, item)
        loader.log("loadAd: NEXT: $item")
    }
}
