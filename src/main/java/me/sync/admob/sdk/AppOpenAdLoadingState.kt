/*
 * Loading states of an app-open ad. Each subtype fixes its AdLoadingStateType, adType is always
 * AppOpen, and only Success carries the loaded ad.
 */
package me.sync.admob.sdk

sealed class AppOpenAdLoadingState(override val type: AdLoadingStateType) : IAdLoadingState {
    override val adType: AdType
        get() = AdType.AppOpen

    object Idle : AppOpenAdLoadingState(AdLoadingStateType.Idle)

    object Loading : AppOpenAdLoadingState(AdLoadingStateType.Loading)

    data class Success(val ad: CidAppOpenAd) : AppOpenAdLoadingState(AdLoadingStateType.Success)

    data class Error(val error: Throwable) : AppOpenAdLoadingState(AdLoadingStateType.Error)
}
