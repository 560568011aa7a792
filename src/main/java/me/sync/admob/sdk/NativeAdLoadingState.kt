/*
 * Loading states of a native ad. Each subtype fixes its AdLoadingStateType, adType is always
 * Native, and only Success carries the ad.
 */
package me.sync.admob.sdk

sealed class NativeAdLoadingState(override val type: AdLoadingStateType) : IAdLoadingState {
    override val adType: AdType
        get() = AdType.Native

    object Idle : NativeAdLoadingState(AdLoadingStateType.Idle)

    object Loading : NativeAdLoadingState(AdLoadingStateType.Loading)

    data class Success(val ad: CidNativeAd) : NativeAdLoadingState(AdLoadingStateType.Success)

    data class Error(val error: Throwable) : NativeAdLoadingState(AdLoadingStateType.Error)
}
