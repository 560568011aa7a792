/*
 * Turns listener callbacks into InterstitialAdEvent values on a channel, so one consumer can read
 * load, show and click events in the order they arrived.
 */
package me.sync.admob.ads.interstitial

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.channels.SendChannel

/**
 * Sends each callback into [channel] as an [InterstitialAdEvent]; an event the channel cannot take
 * at once is dropped.
 */
internal class InterstitialEventListener(
    private val channel: SendChannel<InterstitialAdEvent>,
) : CidInterstitialAdListener {

    /**
     * trySend never suspends, so the callback returns at once whether or not the event is
     * accepted.
     */
    override fun onAdLoaded(ad: InterstitialAd) {
        // The loaded ad travels inside the event, so the consumer receives the InterstitialAd
        // itself.
        channel.trySend(InterstitialAdEvent.OnAdLoaded(ad))
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The LoadAdError is passed through unchanged for the consumer to inspect.
        channel.trySend(InterstitialAdEvent.OnAdFailedToLoad(adError))
    }

    override fun onAdClicked() {
        // Callbacks without data map to singleton events.
        channel.trySend(InterstitialAdEvent.OnAdClicked)
    }

    override fun onAdDismissedFullScreenContent() {
        channel.trySend(InterstitialAdEvent.OnAdDismissedFullScreenContent)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        channel.trySend(InterstitialAdEvent.OnAdFailedToShowFullScreenContent(adError))
    }

    override fun onAdImpression() {
        channel.trySend(InterstitialAdEvent.OnAdImpression)
    }

    override fun onAdShowedFullScreenContent() {
        channel.trySend(InterstitialAdEvent.OnAdShowedFullScreenContent)
    }
}
