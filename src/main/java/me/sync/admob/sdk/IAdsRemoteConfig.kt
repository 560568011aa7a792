/*
 * Holds values only. The nullable settings may be missing. getAdsLoadingConfig copies the
 * full-screen ones, and getAdUnit treats a null app-open trigger as off.
 */
package me.sync.admob.sdk

/**
 * The ad settings of the server's remote config.
 */
interface IAdsRemoteConfig {
    val retryOnCallEnd: Boolean
    val generalRetryCount: Int
    val delayBetweenRetrySec: Int
    val retryOnCallEndCount: Int
    val adsAfterCallDelay: Int
    val showInterstitial: Boolean
    val interstitialAdUnit: String?
    val appOpenAdUnit: String?
    val retentionAdEnabled: Boolean?
    val retentionAdPercentage: Int?
    val retentionButtonColor: String?
    val retentionTimerTime: Int?
    val showCloseSetupConfirmationDialog: Boolean
    val setupResultNativeAdUnit: String?
    val showAdOnSetupStart: Boolean?
    val showApOpenAdOnAppOpenTrigger: Boolean?
    val interstitialAdsLoadingTimeoutMls: Long?
}
