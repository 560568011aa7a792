/*
 * Copies the full-screen ad settings out of the remote config and, from them, picks the unit the
 * setup screen loads.
 */
@file:JvmName("AdsLoadingConfigKt")

package me.sync.admob.sdk

fun getAdsLoadingConfig(config: IAdsRemoteConfig): AdsLoadingConfig = AdsLoadingConfig(
    showInterstitial = config.showInterstitial,
    interstitialAdUnit = config.interstitialAdUnit,
    appOpenAdUnit = config.appOpenAdUnit,
    showAdOnSetupStart = config.showAdOnSetupStart,
    showApOpenAdOnAppOpenTrigger = config.showApOpenAdOnAppOpenTrigger,
    interstitialAdsLoadingTimeoutMls = config.interstitialAdsLoadingTimeoutMls,
)

/**
 * Java sees this extension as adsLoadingConfigOf.
 */
@JvmName("adsLoadingConfigOf")
fun IAdsRemoteConfig.getAdsLoadingConfig(): AdsLoadingConfig = getAdsLoadingConfig(this)

/**
 * The unit the setup screen shows: the app-open unit on the first attempt when the app-open
 * trigger is on, the interstitial unit otherwise.
 */
fun getAdUnit(config: AdsLoadingConfig, isFirstAttempt: Boolean): String? =
    if (isFirstAttempt && config.showApOpenAdOnAppOpenTrigger == true) {
        config.appOpenAdUnit
    } else {
        // A null or false trigger lands here too, and so does every later attempt, even with the
        // trigger on.
        config.interstitialAdUnit
    }
