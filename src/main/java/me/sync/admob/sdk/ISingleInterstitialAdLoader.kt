/*
 * Narrows the single loader to interstitial ads: its states are InterstitialAdLoadingState, its
 * type is fixed to Interstitial, and it exposes the full-screen callbacks.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface ISingleInterstitialAdLoader : ISingleAdLoader, PreloadCapableAdLoader, IFullScreenContentCallbackState {
    override val type: AdType
        get() = AdType.Interstitial

    override val adLoadingState: Flow<InterstitialAdLoadingState>

    override val currentAdLoadingState: InterstitialAdLoadingState

    override fun load(retry: Boolean): Flow<InterstitialAdLoadingState>
}
