/*
 * Narrows the single loader to banners: its states are BannerAdLoadingState, its type is fixed,
 * and getAdView gives the held banner or null.
 */
package me.sync.admob.sdk

import kotlinx.coroutines.flow.Flow

interface ISingleBannerAdLoader : ISingleAdLoader, PreloadCapableAdLoader {
    override val type: AdType
        get() = AdType.Banner

    override val adLoadingState: Flow<BannerAdLoadingState>

    override val currentAdLoadingState: BannerAdLoadingState

    override fun load(retry: Boolean): Flow<BannerAdLoadingState>

    fun getAdView(): ICidBannerAdView?
}
