/*
 * Wraps one Google Mobile Ads AdView. load builds the view and reports progress through a state
 * flow (Idle, then Loading, then Success or Error). addViewToContainer moves the view into an
 * AdViewContainer, and destroy tears it down and returns the state to Idle. Each load and its
 * outcome are also tracked through ServerLoggerStub with the unit id.
 */
package me.sync.admob.ads.banner

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.ICidBannerAdView

/**
 * One banner of [adUnitId]: a medium rectangle when inline, a standard banner otherwise.
 */
class CidBannerAdView(
    private val adUnitId: String,
    private val isInlineBanner: Boolean,
    private val serverLoggerStub: ServerLoggerStub,
) : ICidBannerAdView {

    /**
     * Readers get this state either as a flow or as its current value.
     */
    private val state = MutableStateFlow<BannerAdLoadingState>(BannerAdLoadingState.Idle)

    private var view: AdView? = null

    override val adView: AdView?
        get() = view

    fun loadingState(): Flow<BannerAdLoadingState> = state

    fun currentLoadingState(): BannerAdLoadingState = state.value

    /**
     * Main thread only: creates the banner view and starts its load.
     */
    fun load(context: Context) {
        // Built once per load, so every event of this load carries the same unit id.
        val params = mapOf(ServerLoggerStub.PARAM.AD_UNIT to adUnitId)
        val newView = AdView(context)
        newView.setAdSize(if (isInlineBanner) AdSize.MEDIUM_RECTANGLE else AdSize.BANNER)
        newView.adUnitId = adUnitId
        // Each callback tracks its event first and then publishes the new state.
        newView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                serverLoggerStub.trackEvent(ServerLoggerStub.EVENTS.LOADING_BANNER_AD_SUCCESS, params)
                state.value = BannerAdLoadingState.Success(this@CidBannerAdView)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                serverLoggerStub.trackEvent(
                    ServerLoggerStub.EVENTS.LOADING_BANNER_AD_FAILED,
                    params + (ServerLoggerStub.PARAM.ERROR to adError.toString()),
                )
                state.value = BannerAdLoadingState.Error(Exception("Banner ad failed to load: $adError"))
            }
        }
        // The new view becomes adView before loading, so it can be placed in a container while it
        // is still loading.
        view = newView
        // Loading is published before loadAd, so it is always seen before any Success or Error
        // from the listener.
        state.value = BannerAdLoadingState.Loading
        serverLoggerStub.trackEvent(ServerLoggerStub.EVENTS.START_LOADING_BANNER_AD, params)
        newView.loadAd(AdRequest.Builder().build())
    }

    override fun addViewToContainer(container: AdViewContainer, isResumed: Boolean) {
        // There is nothing to place before load runs or after destroy.
        val banner = view ?: return
        (banner.parent as? ViewGroup)?.removeView(banner)
        // The view is first detached from its old parent because a View can have only one parent;
        // addView throws IllegalStateException for a child that still has one.
        container.addView(banner)
        // The container clears this reference again when the banner's view is removed from it.
        container.bannerAdView = this
        // The view's pause or resume follows the caller's lifecycle state at the moment of
        // placing.
        if (isResumed) banner.resume() else banner.pause()
    }

    override fun pause() {
        view?.pause()
    }

    override fun resume() {
        view?.resume()
    }

    fun destroy() {
        view?.let { banner ->
            (banner.parent as? ViewGroup)?.removeView(banner)
            // The view is detached from its parent before it is destroyed.
            banner.destroy()
        }
        // With view null, later pause, resume and addViewToContainer calls do nothing.
        view = null
        state.value = BannerAdLoadingState.Idle
    }
}
