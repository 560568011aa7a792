/*
 * Defines the closed set of app-open ad events that the flow adapter emits. Each event carries a
 * shared CidAdEventType, so consumers written for the generic ad events can switch on type alone.
 * Callbacks without data map to singleton objects, while load and failure callbacks create a new
 * instance for each call.
 */
package me.sync.admob.ads.appopen

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import me.sync.admob.ads.interstitial.CidAdEvent
import me.sync.admob.ads.interstitial.CidAdEventType

sealed class AppOpenAdEvent(override val type: CidAdEventType) : CidAdEvent {

    object ImpressionEvent : AppOpenAdEvent(CidAdEventType.OnAdImpression)
    object ClickedEvent : AppOpenAdEvent(CidAdEventType.OnAdClicked)
    object DismissedEvent : AppOpenAdEvent(CidAdEventType.OnAdDismissedFullScreenContent)
    object ShowedEvent : AppOpenAdEvent(CidAdEventType.OnAdShowedFullScreenContent)

    /**
     * Built anew on each onAdLoaded call, so two loads give two distinct events that compare
     * unequal, unlike the singleton objects above.
     */
    class LoadedEvent(appOpenAd: AppOpenAd) : AppOpenAdEvent(CidAdEventType.OnAdLoaded)
    class FailedToLoadEvent(adError: LoadAdError) :
            AppOpenAdEvent(CidAdEventType.OnAdFailedToLoad)

    class FailedToShowEvent(adError: AdError) :
            AppOpenAdEvent(CidAdEventType.OnAdFailedToShowFullScreenContent)

}
