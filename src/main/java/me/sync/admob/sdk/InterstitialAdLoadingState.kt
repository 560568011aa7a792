/*
 * Loading states of an interstitial ad. Each subtype fixes its AdLoadingStateType, adType is
 * always Interstitial, and only Success carries the loaded ad.
 */
package me.sync.admob.sdk

sealed class InterstitialAdLoadingState(override val type: AdLoadingStateType) : IAdLoadingState {
    override val adType: AdType
        get() = AdType.Interstitial

    object Idle : InterstitialAdLoadingState(AdLoadingStateType.Idle)

    object Loading : InterstitialAdLoadingState(AdLoadingStateType.Loading)

    data class Success(val ad: CidInterstitialAd) : InterstitialAdLoadingState(AdLoadingStateType.Success)

    data class Error(val error: Throwable) : InterstitialAdLoadingState(AdLoadingStateType.Error)
}
