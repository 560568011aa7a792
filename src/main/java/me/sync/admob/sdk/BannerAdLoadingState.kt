/*
 * Loading states of a banner. Each subtype fixes its AdLoadingStateType, adType is always Banner,
 * and Success carries the banner view to place.
 */
package me.sync.admob.sdk

sealed class BannerAdLoadingState(override val type: AdLoadingStateType) : IAdLoadingState {
    override val adType: AdType
        get() = AdType.Banner

    object Idle : BannerAdLoadingState(AdLoadingStateType.Idle)

    object Loading : BannerAdLoadingState(AdLoadingStateType.Loading)

    data class Success(val bannerAdView: ICidBannerAdView) : BannerAdLoadingState(AdLoadingStateType.Success)

    data class Error(val throwable: Throwable) : BannerAdLoadingState(AdLoadingStateType.Error)
}
