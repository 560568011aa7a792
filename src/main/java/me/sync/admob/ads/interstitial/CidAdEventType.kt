/*
 * Names the load, click, impression and full-screen callbacks an ad event reports.
 */
package me.sync.admob.ads.interstitial

enum class CidAdEventType {

    OnAdFailedToLoad,
    OnAdLoaded,
    OnAdClicked,
    OnAdDismissedFullScreenContent,
    OnAdFailedToShowFullScreenContent,
    OnAdImpression,
    OnAdShowedFullScreenContent,
}
