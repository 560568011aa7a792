/*
 * Drives ads for the after-call screen, holding back work until the screen's start animation has
 * finished and choosing how to release the ad loader on destroy. onStop sets a StateFlow that
 * whenStartAnimationEnds waits on, and destroy sets a flag that stops pending blocks from running.
 * onStart sets another flag that destroy reads to decide whether to destroy the loader outright or
 * only pause an existing banner.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.ConsentDialog

class AfterCallAdsDelegate(
    fragment: BaseCallerIdFragment,
    consentDialog: () -> ConsentDialog?,
    adViewContainer: () -> AdViewContainer,
    adsConsentManager: ICidAdsConsentManager,
    adsPrefsHelper: AdsPrefsHelper,
    loader: IAdCompositeLoader,
    adsViewStubAdapter: ViewFactory2,
    cidAdsRetention: AdPreloadPolicy,
    tracker: IAnalyticsTracker,
    scope: ReusableCallerIdScope,
) : AdsDelegate(
    fragment,
    consentDialog,
    adViewContainer,
    adsConsentManager,
    adsPrefsHelper,
    loader,
    adsViewStubAdapter,
    cidAdsRetention,
    tracker,
    scope
), CompositeListener {

    private val adsLoader: IAdCompositeLoader = loader
    private val scope2: CoroutineScope = scope

    /**
     * Only onStart sets this, and only to true. destroy reads it to choose between destroying the
     * loader and pausing the banner.
     */
    private var actionDestroyed: Boolean = false

    /**
     * Set as the last step of destroy and read by the preCheck in whenStartAnimationEnds.
     */
    internal var destroyed: Boolean = false

    /**
     * Starts false and only onStop sets it to true. A StateFlow keeps its latest value, so a block
     * queued after onStop still sees true.
     */
    private val animationEndedFlow = MutableStateFlow(false)
    internal val adType = NavigationTarget.AfterCall

    override fun onStart() {
        Debug.Log.v("CidAfterCallAdsDelegate", "onActionDestroy")
        actionDestroyed = true
    }

    // Runs the block once the start animation has ended, unless the delegate was destroyed meanwhile.
    fun whenStartAnimationEnds(
        block: () -> Unit,
    ) {
        // The condition lets only true values through, which means onStop has already run.
        whenActive(
            flow = animationEndedFlow,
            scope = scope2,
            condition = { it },
            preCheck = {
                val result = !destroyed

                Debug.Log.d(
                    "CidAfterCallAdsDelegate",
                    "whenStartAnimationEnds: preCheck : $result"
                )

                result
            },
            action = {
                Debug.Log.d("CidAfterCallAdsDelegate", "whenStartAnimationEnds: done")
                block()
            },
        )
    }

    override fun onStop() {
        Debug.Log.v("CidAfterCallAdsDelegate", "onAnimationEnds")

        // A StateFlow conflates equal values, so calling onStop again emits nothing new.
        animationEndedFlow.value = true
    }

    override fun destroy() {
        resumed = false
        val callServiceActive = CidCallStateService.isActive

        Debug.Log.d(
            "CidAfterCallAdsDelegate",
            "onDestroy: isCallServiceActive: ${callServiceActive}: isActionDestroy: $actionDestroyed"
        )

        val loader = adsLoader

        // If onStart never ran, the loader is destroyed. Otherwise it is kept, and a banner is
        // paused only when hasBanner is true and the view is non-null.
        if (!actionDestroyed) {
            loader.destroy()
        } else if (adViewContainerProvider().hasBanner &&
            adViewContainerProvider().bannerAdView != null
        ) {
            adViewContainerProvider().bannerAdView?.pause()
        }

        // Set last, so any block whose preCheck runs from now on is skipped.
        destroyed = true
    }

}
