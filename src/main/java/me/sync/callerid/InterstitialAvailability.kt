package me.sync.callerid

import me.sync.admob.sdk.getAdUnit
import me.sync.admob.sdk.getAdsLoadingConfig

fun CallerIdSettings.isInterstitialAllowed(): Boolean {
    val isFirstAttempt = retryCount == 0
    val adsLoadingConfig = getAdsLoadingConfig(remoteConfig)
    if (!adsLoadingConfig.showInterstitial) {
        return false
    }

    // A null showAdOnSetupStart still allows the interstitial. Only an explicit false blocks it.
    if (adsLoadingConfig.showAdOnSetupStart == false) {
        return false
    }

    if (getAdUnit(adsLoadingConfig, isFirstAttempt) == null) {
        return false
    }
    return true
}
