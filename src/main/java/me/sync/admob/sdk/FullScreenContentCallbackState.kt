/*
 * One state per full-screen callback, so a loader can emit them through a Flow. None marks that no
 * callback has come yet, and only the show failure carries data, an AdError that may be null.
 */
package me.sync.admob.sdk

import com.google.android.gms.ads.AdError

/**
 * The full-screen callbacks of a shown app-open or interstitial ad, as states.
 */
sealed class FullScreenContentCallbackState {
    object None : FullScreenContentCallbackState()

    object OnAdClicked : FullScreenContentCallbackState()

    object OnAdDismissedFullScreenContent : FullScreenContentCallbackState()

    data class OnAdFailedToShowFullScreenContent(val adError: AdError?) : FullScreenContentCallbackState()

    object OnAdImpression : FullScreenContentCallbackState()

    object OnAdShowedFullScreenContent : FullScreenContentCallbackState()

    object OnAdSwipeGestureClicked : FullScreenContentCallbackState()
}
