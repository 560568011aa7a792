/*
 * Packages one native ad render as a no-argument function that, when invoked, hands the captured
 * ad, container and loading state to the after-call delegate.
 */
package me.sync.callerid

import com.google.android.gms.ads.nativead.NativeAd
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.NativeAdLoadingState

internal class AdRenderAction(
    private val renderer: AfterCallAdsDelegate,
    private val container: AdViewContainer,
    private val loadingState: NativeAdLoadingState,
    private val nativeAd: NativeAd,
): ()-> Unit {
    override fun invoke() {
        renderer.addNativeAdToContainer(
            container = container,
            adLoadingState = loadingState,
            ad = nativeAd,
        )
    }
}
