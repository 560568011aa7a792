package me.sync.admob.sdk

/**
 * The remote settings of the setup screen's full-screen ads (interstitial and app-open).
 */
data class AdsLoadingConfig(
    val showInterstitial: Boolean,
    val interstitialAdUnit: String?,
    val appOpenAdUnit: String?,
    val showAdOnSetupStart: Boolean?,
    val showApOpenAdOnAppOpenTrigger: Boolean?,
    val interstitialAdsLoadingTimeoutMls: Long?,
)
