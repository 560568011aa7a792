/*
 * Logs the completion of a native ad load through the loader; the result value itself is ignored.
 */
package me.sync.admob

import me.sync.admob.ads.nativead.CidNativeSingleAdLoader
import me.sync.admob.ads.nativead.NativeAdLoadResult

internal class NativeLoadDoneAction(
    private val loader: CidNativeSingleAdLoader
) {
    suspend operator fun invoke(result: NativeAdLoadResult) {
        loader.log("loadAd: DONE")
    }
}
