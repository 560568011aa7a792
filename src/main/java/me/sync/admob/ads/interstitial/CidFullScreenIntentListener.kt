/*
 * Callback contract for the full-screen life of a shown ad: showing, impression, click, and then
 * dismissal or a failure to show.
 */
package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.AdError

/**
 * The full-screen callbacks of a shown ad.
 */
interface CidFullScreenIntentListener {
    fun onAdClicked()

    fun onAdDismissedFullScreenContent()

    fun onAdFailedToShowFullScreenContent(adError: AdError)

    fun onAdImpression()

    fun onAdShowedFullScreenContent()
}
