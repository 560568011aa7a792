/*
 * Drives the ad area of a fragment: when the container is ready, it requests ad consent, then
 * loads an ad, shows a consent prompt or falls back to an inflated retention view. The consent
 * result passes through flatMapConcat into a stream of loading states, optionally merged with
 * timer emissions that become NoAdLoadingState, and each state is routed to showRetentionAd or
 * onAdLoadingState. Successful native and banner states are put into the container only after the
 * after-call start animation ends. The resumed flag, set by onPause and onResume, is handed to
 * banners when they are added, and several methods cast the instance to AfterCallAdsDelegate, so
 * only that subclass can use them.
 */
package me.sync.callerid

import android.view.View

import androidx.core.view.isEmpty
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.google.android.gms.ads.nativead.NativeAd
import com.garranor.flowext.flowFromSuspend
import com.garranor.flowext.timer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import me.sync.admob.ads.CidAfterCallActivityNativeAd
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.AdType
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.CidConsentStatus
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoadingState
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidBannerAdView
import me.sync.admob.sdk.NativeAdLoadingState
import me.sync.admob.sdk.NoAddUnitsError
import me.sync.admob.sdk.RequestConsentInProgressException
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.ConsentDialog

/**
 * Base for delegates that fill an AdViewContainer; adViewContainerProvider is invoked anew on
 * every pause and resume, so the container is looked up each time rather than held.
 */
abstract class AdsDelegate(
    internal val fragment: Fragment,
    protected val consentDialogProvider: () -> ConsentDialog?,
    protected val adViewContainerProvider: () -> AdViewContainer,
    protected val adsConsentManager: ICidAdsConsentManager,
    protected val adsPrefsHelper: AdsPrefsHelper,
    protected val adLoader: IAdCompositeLoader,
    protected val adsViewStubAdapter: ViewFactory2,
    protected val cidAdsRetention: AdPreloadPolicy,
    protected val analyticsTracker: IAnalyticsTracker,
    internal val scope: ReusableCallerIdScope,
) : AdContainerListener, ResumableController {

    /**
     * True between onResume and onPause; addBannerToContainer passes it on so a banner added later
     * learns the host's current state.
     */
    protected var resumed = false

    /**
     * Built on first access; the activity lambda calls requireActivity only when the helper
     * invokes it, so the fragment must be attached at that moment.
     */
    protected val adsConsentHelper: CidAdsConsentHelper by lazy {
        CidAdsConsentHelper(
            activityProvider = { fragment.requireActivity() },
            consentDialogProvider = consentDialogProvider,
            adsConsentManager = adsConsentManager,
            adsPrefsHelper = adsPrefsHelper,
        )
    }

    /**
     * Entry point when the container can host an ad. With refresh disabled it goes straight to the
     * retention view; otherwise it runs consent and then loading in a flow launched in scope. The
     * returned job is not kept, so each call, including those from the consent view's allow
     * button, starts another collection that lives as long as scope.
     */
    override fun onAdContainerReady(container: AdViewContainer): Unit = with(container) {
        Debug.Log.v(tag = "AdsDelegate", message = "showAd")

        if (cidAdsRetention.isRefreshEnabled.not()) {
            Debug.Log.v(tag = "AdsDelegate", message = "showAd -> showRetention")
            showRetentionAd(container)
            return@with
        } else if (adLoader.currentAdLoadingState.type == AdLoadingStateType.Success) {
            changeVisibility(View.VISIBLE)
        }

        // Wraps the suspending consent request as a single-value flow so that its result drives
        // the rest of the chain.
        val consentFlow = flowFromSuspend {
            adsConsentHelper.requestConsent(fragment.requireActivity())
        }

        consentFlow
            .timeOn(msg = "handle consent")
            .doOnNext { result ->
                val error = (result as? ConsentResult.Error)?.error
                Debug.Log.v(
                    tag = "AdsDelegate",
                    message = "showAd: consent result : $result :: $error = $error",
                )

                // The allow prompt is considered only when the consent dialog was not shown during
                // this request.
                if (!adsConsentHelper.isConsentShown) {
                    // A failure to read the consent state is logged and treated as UNKNOWN, which
                    // does not permit loading.
                    val consentStatus = try {
                        adsConsentHelper.consentManager.getConsentManagerState().consentStatus
                    } catch (e: Throwable) {
                        e.logError()
                        CidConsentStatus.UNKNOWN
                    }

                    // Loading is allowed only when consent is not required or another request is
                    // already in progress. For example, a REQUIRED status with no error gives
                    // false, so an after-call container gets the consent view.
                    val isNeedStartAdLoading =
                        consentStatus == CidConsentStatus.NOT_REQUIRED || error == RequestConsentInProgressException

                    // Because of short-circuiting, the cast runs only when loading is not allowed,
                    // and it requires the instance to be an AfterCallAdsDelegate; other targets
                    // leave the container untouched.
                    if (!isNeedStartAdLoading &&
                        (this@AdsDelegate as AfterCallAdsDelegate).adType == NavigationTarget.AfterCall
                    ) {
                        removeAllViews()

                        val allowConsentView = ConsentView(context = fragment.requireContext())

                        // Tapping allow restarts the whole sequence on the same container, asking
                        // for consent again.
                        allowConsentView.allowButton.setDebounceClickListener {
                            onAdContainerReady(container)
                        }

                        Debug.Log.d(
                            tag = "AdsDelegate",
                            message = "displayAllowConsentView: $container",
                        )

                        addView(allowConsentView)
                        changeVisibility(View.VISIBLE)
                    }
                }
            }.flatMapConcat { result ->
                when (result) {
                    // Only a successful consent starts loading; the call-end load flow supplies
                    // the states handled below.
                    ConsentResult.Success -> {
                        var loadingState: Flow<IAdLoadingState> = adLoader.loadOnCallEnd(true)
                        // With preload on, timer emissions are merged in as NoAdLoadingState
                        // values, each of which asks for the retention view; showRetentionAd
                        // ignores them once the loader reports Success.
                        if (cidAdsRetention.isPreloadEnabled) {
                            val timer = timer(
                                0,
                                cidAdsRetention.preloadCount.toDuration(DurationUnit.MILLISECONDS),
                            )
                            loadingState =
                                merge(
                                    loadingState,
                                    TimerFlow(timer)
                                )
                        }
                        loadingState
                    }

                    else -> if (cidAdsRetention.isPreloadEnabled) {
                        // Without consent, preload mode still shows the retention view once;
                        // otherwise the chain completes without emitting.
                        flowOf(
                            NoAdLoadingState
                        )
                    } else {
                        emptyFlow()
                    }
                }
            }.doOnNext {
                // The marker is checked first, so it never reaches onAdLoadingState even though
                // its type reads as Success.
                if (it is NoAdLoadingState) {
                    showRetentionAd(container)
                } else {
                    onAdLoadingState(container, it)
                }
            }.launchIn(scope)
    }

    /**
     * Routes one loading state to the container. Errors fall back to the retention view when
     * preload is on; otherwise a success resets the retention policy before the ad-specific
     * branch. Native and banner states are cast according to adType, so a state's adType must
     * match its class.
     */
    fun onAdLoadingState(container: AdViewContainer, adLoadingState: IAdLoadingState): Unit = with(container) {
        Debug.Log.v(tag = "AdsDelegate", message = "onAdState: ${adLoadingState::class.java}")

        if (adLoadingState.type == AdLoadingStateType.Error && cidAdsRetention.isPreloadEnabled) {
            Debug.Log.v(tag = "AdsDelegate", message = "onAdStateError: ${adLoadingState::class.java}")
            showRetentionAd(container = container)
        } else {
            if (adLoadingState.type == AdLoadingStateType.Success) {
                cidAdsRetention.reset()
            }
            when (adLoadingState.adType) {
                AdType.Native -> {
                    val castState = adLoadingState as NativeAdLoadingState
                    // Needed for whenStartAnimationEnds, which defers inserting the ad until the
                    // opening animation finishes.
                    val afterCallDelegate = this@AdsDelegate as AfterCallAdsDelegate

                    Debug.Log.d(
                        tag = "CidAfterCallAdsDelegate",
                        message = "onNativeAdState: $castState",
                    )

                    if (castState is NativeAdLoadingState.Success) {
                        val ad = castState.ad.ad

                        // A success without an ad object hides the container but keeps its space
                        // in the layout.
                        if (ad != null) {
                            afterCallDelegate.whenStartAnimationEnds {
                                addNativeAdToContainer(container, castState, ad)
                            }
                        } else {
                            Debug.Log.w(
                                tag = "CidAfterCallAdsDelegate",
                                message = "onNativeAdState: ad == null",
                            )
                            changeVisibility(View.INVISIBLE)
                        }
                    } else {
                        Debug.Log.d(
                            tag = "AdsDelegate",
                            message = "onNativeAdState: $castState",
                        )
                        when (castState) {
                            is NativeAdLoadingState.Error -> {
                                Debug.Log.w(
                                    tag = "AdsDelegate",
                                    message = "onNativeAdState: Error : ${castState.error}",
                                )
                            }

                            is NativeAdLoadingState.Idle -> {
                                Debug.Log.v(
                                    tag = "AdsDelegate",
                                    message = "onNativeAdState: AdLoadingState.Idle ",
                                )
                            }

                            NativeAdLoadingState.Loading -> {
                                Debug.Log.v(
                                    tag = "AdsDelegate",
                                    message = "onNativeAdState: AdLoadingState.Loading ",
                                )
                            }

                            else -> Unit
                        }

                    }
                }

                AdType.Banner -> {
                    val castState = adLoadingState as BannerAdLoadingState
                    val afterCallDelegate = this@AdsDelegate as AfterCallAdsDelegate
                    Debug.Log.d(
                        tag = "CidAfterCallAdsDelegate",
                        message = "onBannerAdState: $castState",
                    )
                    if (castState is BannerAdLoadingState.Success) {
                        afterCallDelegate.whenStartAnimationEnds {
                            addBannerToContainer(container, castState, castState.bannerAdView)
                        }
                    } else {
                        Debug.Log.d(
                            tag = "AdsDelegate",
                            message = "onBannerAdState: $castState",
                        )
                        when (castState) {
                            is BannerAdLoadingState.Error -> {
                                Debug.Log.w(
                                    tag = "AdsDelegate",
                                    message = "onBannerAdState: Error : ${castState}",
                                )
                                // A missing ad unit collapses the container entirely; other errors
                                // hide it only if nothing is shown yet, so a banner placed earlier
                                // stays visible.
                                if (castState.throwable == NoAddUnitsError) {
                                    changeVisibility(View.GONE)
                                } else if (isEmpty()) {
                                    changeVisibility(View.INVISIBLE)
                                }
                            }

                            BannerAdLoadingState.Idle -> {
                                Debug.Log.d(
                                    tag = "AdsDelegate",
                                    message = "onBannerAdState: BannerAdLoadingState.Idle ",
                                )
                            }

                            BannerAdLoadingState.Loading -> {
                                Debug.Log.d(
                                    tag = "AdsDelegate",
                                    message = "onBannerAdState: BannerAdLoadingState.Loading ",
                                )
                            }

                            is BannerAdLoadingState.Success -> Unit
                        }
                    }

                }

                // These ad types are not displayed by this delegate.
                AdType.None, AdType.Interstitial, AdType.AppOpen -> Unit
            }
        }
    }

    /**
     * Replaces the container content with the banner and animates the change over 220 ms. Any
     * exception while attaching leaves the container invisible and is logged, not propagated.
     */
    fun addBannerToContainer(
        container: AdViewContainer,
        adLoadingState: BannerAdLoadingState,
        bannerAdView: ICidBannerAdView,
    ) {
        Debug.Log.d(
            tag = "AdsDelegate",
            message = "onBannerAdState: addViewToContainer",
        )

        try {
            container.removeAllViews()

            TransitionManager.beginDelayedTransition(
                container, AutoTransition().setDuration(220)
            )

            // isResumed carries the flag kept by onPause and onResume at the moment of insertion.
            bannerAdView.addViewToContainer(
                container = container,
                isResumed = resumed,
            )

            container.changeVisibility(View.VISIBLE)

            // A relayout is requested 200 ms later; the view is read again and the destroyed flag
            // checked, since the screen may have been torn down in between.
            bannerAdView.adView?.postDelayed({
                val adView = bannerAdView.adView
                if (adView != null && !(this as AfterCallAdsDelegate).destroyed) {
                    Debug.Log.v(tag = "AdsDelegate", message = "requestLayout")
                    adView.requestLayout()
                }
            }, 200)

            analyticsTracker.trackEvent("SHOWING_AD")
        } catch (e: Exception) {
            container.changeVisibility(View.INVISIBLE)
            e.logError()
        }
    }

    /**
     * Clears and shows the container before handing inflation to CidAfterCallActivityNativeAd,
     * which gets the fragment's lifecycle. Layout and view ids come from the AfterCall or
     * SetupResult sets, chosen by adType.
     */
    fun addNativeAdToContainer(
        container: AdViewContainer,
        adLoadingState: NativeAdLoadingState,
        ad: NativeAd
    ) {
        Debug.Log.d(
            tag = "AdsDelegate",
            message = "addNativeAdToContainer"
        )

        container.removeAllViews()
        container.changeVisibility(View.VISIBLE)

        analyticsTracker.trackEvent("SHOWING_AD")
        val adType = (this as AfterCallAdsDelegate).adType
        CidAfterCallActivityNativeAd.addNativeAdToContainer(
            context = fragment.requireContext(),
            lifecycle = fragment.lifecycle,
            container = container,
            nativeAd = ad,
            layoutIds = when (adType) {
                NavigationTarget.AfterCall -> AfterCallAdsUtils.afterCallLayoutIds
                NavigationTarget.SetupResult -> AfterCallAdsUtils.setupResultLayoutIds
            },
            viewIds = when (adType) {
                NavigationTarget.AfterCall -> AfterCallAdsUtils.afterCallViewIds
                NavigationTarget.SetupResult -> AfterCallAdsUtils.setupResultViewIds
            },
        )
    }

    /**
     * Shows the inflated retention view unless the loader already holds a successful ad, so a real
     * ad is never replaced by it. Clearing the retention policy and tracking the view happen only
     * when the view is actually shown.
     */
    fun showRetentionAd(container: AdViewContainer) {
        if (adLoader.currentAdLoadingState.type == AdLoadingStateType.Success) {
            Debug.Log.v(tag = "AdsDelegate", message = "showRetentionAd: skip")
            return
        }

        val view = adsViewStubAdapter.inflate2(container)
        with(container) {
            removeAllViews()
            addView(view)
            changeVisibility(View.VISIBLE)
        }
        cidAdsRetention.clear()
        analyticsTracker.trackEvent("After_Call_Retention_Screen_View")
    }

    /**
     * Clears the destroyed flag so the delayed banner relayout can run again after reattachment.
     */
    override fun attach() {
        (this as AfterCallAdsDelegate).destroyed = false
    }

    override fun onPause() {
        resumed = false

        Debug.Log.v(tag = "AdsDelegate", message = "onPause")
        // Pause and resume are forwarded only when the container currently holds a banner; the
        // provider is queried on each check.
        if (adViewContainerProvider().hasBanner) {
            adViewContainerProvider().bannerAdView?.pause()
        }
    }

    override fun onResume() {
        resumed = true

        Debug.Log.v(tag = "AdsDelegate", message = "onResume")
        if (adViewContainerProvider().hasBanner) {
            adViewContainerProvider().bannerAdView?.resume()
        }
    }

    // Marker state that switches the container to the retention view.
    internal object NoAdLoadingState : IAdLoadingState {
        /**
         * Success with AdType.None means onAdLoadingState, if ever given this object, would only
         * reset the retention policy and then do nothing.
         */
        override val type: AdLoadingStateType
            get() = AdLoadingStateType.Success

        override val adType: AdType
            get() = AdType.None
    }
}
