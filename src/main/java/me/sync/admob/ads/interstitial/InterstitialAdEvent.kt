/*
 * Wraps each interstitial callback as a CidAdEvent value. Events with no data are singleton
 * objects, while a failed load, a failed show and a successful load carry the SDK error or ad.
 * Each subtype fixes its CidAdEventType through the private constructor.
 */
package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The private constructor allows only the subtypes declared here, so a when over them can be
 * exhaustive.
 */
@Suppress("ClassName")
sealed class InterstitialAdEvent private constructor(
    override val type: CidAdEventType,
) : CidAdEvent {

    object OnAdClicked : InterstitialAdEvent(type = CidAdEventType.OnAdClicked)
    object OnAdDismissedFullScreenContent : InterstitialAdEvent(type = CidAdEventType.OnAdDismissedFullScreenContent)
    class OnAdFailedToLoad(val adError: LoadAdError) : InterstitialAdEvent(type = CidAdEventType.OnAdFailedToLoad)
    class OnAdFailedToShowFullScreenContent(val adError: AdError) : InterstitialAdEvent(CidAdEventType.OnAdFailedToShowFullScreenContent)
    object OnAdImpression : InterstitialAdEvent(type = CidAdEventType.OnAdImpression)
    class OnAdLoaded(val interstitialAd: InterstitialAd) : InterstitialAdEvent(CidAdEventType.OnAdLoaded)
    object OnAdShowedFullScreenContent : InterstitialAdEvent(type = CidAdEventType.OnAdShowedFullScreenContent)
}
