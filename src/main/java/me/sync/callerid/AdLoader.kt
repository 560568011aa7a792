/*
 * Hands one banner load result to the after-call delegate. checkAdsConditionAndStart passes the
 * banner on only when the load succeeded and the delegate is still alive; otherwise it does
 * nothing.
 */
package me.sync.callerid

import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.BannerAdLoadingState

/**
 * Puts a loaded banner into the after-call ad slot, unless the slot's delegate was destroyed in
 * the meantime.
 */
internal class AdLoader(
    private val delegate: AfterCallAdsDelegate,
    private val container: AdViewContainer,
    private val loadingState: BannerAdLoadingState,
) {
    fun checkAdsConditionAndStart() {
        if (delegate.destroyed) return
        val success = loadingState as? BannerAdLoadingState.Success ?: return
        delegate.addBannerToContainer(container, loadingState, success.bannerAdView)
    }
}
