/*
 * Turns the listener-based app-open observer into a cold Kotlin Flow. Each collection builds its
 * own listener, registers it with the observer, and forwards every SDK callback as the matching
 * AppOpenAdEvent. The listener stays registered until the collector cancels, and is then removed.
 * Every event is logged at verbose level before it reaches the collector.
 */
package me.sync.admob.ads.appopen

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

import me.sync.admob.common.Debug

fun CidAppOpenAdObserver.asFlow(): Flow<AppOpenAdEvent> = callbackFlow<AppOpenAdEvent> {

    val callback = object : CidAddOpenAdListener {

        override fun onAdClicked() {
            // trySend never suspends the SDK callback; if the channel cannot accept the event, the
            // event is dropped.
            trySend(AppOpenAdEvent.ClickedEvent)
        }

        override fun onAdDismissedFullScreenContent() {
            trySend(AppOpenAdEvent.DismissedEvent)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            trySend(AppOpenAdEvent.FailedToLoadEvent(adError))
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            trySend(AppOpenAdEvent.FailedToShowEvent(adError))
        }

        override fun onAdImpression() {
            trySend(AppOpenAdEvent.ImpressionEvent)
        }

        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            trySend(AppOpenAdEvent.LoadedEvent(appOpenAd))
        }

        override fun onAdShowedFullScreenContent() {
            trySend(AppOpenAdEvent.ShowedEvent)
        }

    }
    registerAdListener(callback)
    // Suspends the producer until collection ends; unregistering here means a cancelled collector
    // leaves no listener attached to the observer.
    awaitClose {
        unregisterAdListener(callback)
    }
}
        .onEach { event ->
            Debug.verbose("CidAppOpenAdObserver", "next: $event")
        }
