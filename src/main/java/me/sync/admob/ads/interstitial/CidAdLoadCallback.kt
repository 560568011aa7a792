package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.LoadAdError

/**
 * Listener interface for ad load results.
 *
 * @param Ad The ad type (e.g. InterstitialAd, NativeAd).
 */
interface CidAdLoadCallback<Ad> {
    fun onAdLoaded(ad: Ad)
    /**
     * Receives the Mobile Ads SDK error describing why loading failed.
     */
    fun onAdFailedToLoad(adError: LoadAdError)
}
