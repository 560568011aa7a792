/*
 * Loads and failures carry the SDK object (the NativeAd or the LoadAdError); clicks and
 * impressions carry nothing and are singletons.
 */
package me.sync.admob.ads.nativead

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * What the native AdLoader reports: a load result, or a click or impression of the loaded ad.
 */
sealed class NativeAdLoadResult {
    data class Loaded(val nativeAd: NativeAd) : NativeAdLoadResult()

    data class FailedToLoad(val adError: LoadAdError) : NativeAdLoadResult()

    object Clicked : NativeAdLoadResult()

    object Impression : NativeAdLoadResult()
}
