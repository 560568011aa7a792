/*
 * Hands each ad unit in turn to a single-unit loader and mirrors the outcome in one state flow.
 * preload and loadOnCallEnd both go through startLoad, which runs at most one load job at a time
 * in a reusable scope. startLoad skips the start when a still-fresh ad is loaded, or, without
 * retry, after an error. The job checks the display setting and Mobile Ads init, then walks the
 * units. currentLoader holds the loader in use so that destroy and the next waterfall can release
 * it. Subclasses supply the unit list and may override the context.
 */
package me.sync.admob.ads.composite

import android.content.Context
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import me.sync.admob.ads.banner.CidBannerSingleAdLoader
import me.sync.admob.ads.nativead.CidNativeSingleAdLoader
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.AdType
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository
import me.sync.admob.sdk.IAdLoadingState
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.admob.sdk.ISingleAdLoader
import me.sync.admob.sdk.IShouldPreloadAdCondition
import me.sync.admob.sdk.NativeAdLoadingState
import me.sync.admob.sdk.NoAddUnitsError

/**
 * Loads one native or banner ad as a waterfall: the units of [getAdUnits] are tried in order until
 * one loads. Nothing loads while ads are not to be displayed or Mobile Ads has not been started.
 */
abstract class AbstractAdLoader(
    context: Context,
    private val adsInitializer: ICidAdsInitializer,
    private val serverLoggerStub: ServerLoggerStub,
    private val settingsRepository: IAdLoaderSdkInternalSettingsRepository,
    private val shouldPreloadAdCondition: IShouldPreloadAdCondition,
) : IAdCompositeLoader, ICompositeAdLoader {

    /**
     * Used to build the single loaders unless getContext is overridden.
     */
    private val defaultContext: Context = context

    /**
     * Reusable, so destroy can cancel a running waterfall and later loads can still launch.
     */
    private val scope = ReusableCallerIdScope.create()

    private val state = MutableStateFlow<IAdLoadingState>(Idle)

    /**
     * The running waterfall; startLoad and isLoading both read it.
     */
    private var loadJob: Job? = null

    /**
     * Shared by the waterfall and destroy; it is always read or written inside synchronized(this).
     */
    private var currentLoader: ISingleAdLoader? = null

    abstract suspend fun getAdUnits(): List<AdUnit>

    open fun getContext(): Context = defaultContext

    override val adLoadingState: Flow<IAdLoadingState>
        get() = state

    override val currentAdLoadingState: IAdLoadingState
        get() = state.value

    /**
     * Becomes false once the waterfall returns, fails or is cancelled, and is false before the
     * first load.
     */
    override val isLoading: Boolean
        get() = loadJob?.isActive == true

    override fun preload() {
        if (!shouldPreloadAdCondition.shouldPreloadCurrentAd()) {
            log("preload: skip")
            return
        }
        // Preload always passes retry, so a previous error never blocks it.
        startLoad(retry = true)
    }

    override fun loadOnCallEnd(retry: Boolean): Flow<IAdLoadingState> {
        // The returned StateFlow gives a new collector the current state first, then every change.
        startLoad(retry)
        return state
    }

    override fun destroy() {
        log("destroy")
        // Cancels the running waterfall; the scope stays usable, which the launch below relies on.
        scope.clear()
        // The field is read and cleared in one locked step.
        val loader = synchronized(this) {
            currentLoader.also { currentLoader = null }
        }
        // Single loaders are destroyed on the main thread.
        if (loader != null) {
            scope.launch { loader.destroy() }
        }
        // Back to Idle, so the next startLoad loads again.
        state.value = Idle
    }

    /**
     * Synchronized, so two callers cannot both see no active job and start two waterfalls.
     */
    @Synchronized
    private fun startLoad(retry: Boolean) {
        if (loadJob?.isActive == true) {
            return
        }
        val current = state.value
        // Only a native Success can expire here. Example: a Success whose ad reports
        // shouldGetNewAd true falls through and reloads; any other Success returns.
        val isExpired = (current as? NativeAdLoadingState.Success)?.ad?.shouldGetNewAd() == true
        if (current.type == AdLoadingStateType.Success && !isExpired) {
            return
        }
        // After an Error, only a call with retry set starts a new waterfall.
        if (current.type == AdLoadingStateType.Error && !retry) {
            return
        }
        loadJob = scope.launch { loadWaterfall() }
    }

    private suspend fun loadWaterfall() {
        // Both early returns leave the state as it was, so no Error is published for these cases.
        if (!settingsRepository.shouldDisplayAds()) {
            log("load: ads are not displayed")
            return
        }
        // Suspends until the ads initializer reports; the check after it decides whether to go on.
        adsInitializer.waitInit(breakIdCanNotRequestAds = true)
        if (!adsInitializer.isInitialized()) {
            log("load: ads not initialized")
            return
        }
        val adUnits = getAdUnits()
        // An empty unit list ends the waterfall with a NoAddUnitsError error.
        if (adUnits.isEmpty()) {
            state.value = BannerAdLoadingState.Error(NoAddUnitsError)
            return
        }
        serverLoggerStub.trackEvent(ServerLoggerStub.EVENTS.LOAD_WATERFALL)
        // A loader kept from an earlier waterfall is taken under the lock and destroyed outside
        // it, before any new unit is tried.
        synchronized(this) { currentLoader.also { currentLoader = null } }?.destroy()

        var lastError: IAdLoadingState = BannerAdLoadingState.Error(NoAddUnitsError)
        for (adUnit in adUnits) {
            val params = mapOf(ServerLoggerStub.PARAM.AD_UNIT to adUnit.id)
            val loader = createLoader(adUnit)
            // Published before loading, so destroy can reach this loader while it works.
            synchronized(this) { currentLoader = loader }
            serverLoggerStub.trackEvent(ServerLoggerStub.EVENTS.START_LOADING_AD, params)
            // Loading states are forwarded so observers see progress, and collection of this unit
            // stops at its first Success or Error. Example: for units A, B and C, if A fails and B
            // loads, observers see Loading, Loading and then Success from B, and C is never tried.
            val result = loader.load(false)
                .onEach { if (it.type == AdLoadingStateType.Loading) state.value = it }
                .first { it.type == AdLoadingStateType.Success || it.type == AdLoadingStateType.Error }
            if (result.type == AdLoadingStateType.Success) {
                serverLoggerStub.trackEvent(ServerLoggerStub.EVENTS.LOADING_AD_SUCCESS, params)
                // The successful loader stays in currentLoader, so its ad lives until the next
                // waterfall or destroy.
                state.value = result
                return
            }
            serverLoggerStub.trackEvent(
                ServerLoggerStub.EVENTS.LOADING_AD_FAILED,
                params + (ServerLoggerStub.PARAM.ERROR to result.toString()),
            )
            // Cleared before destroy, so destroy on this class no longer finds the failed loader.
            synchronized(this) { currentLoader = null }
            loader.destroy()
            lastError = result
        }
        // When every unit fails, the state becomes the error of the last unit.
        state.value = lastError
    }

    /**
     * isNative chooses the native loader; every other unit gets a banner loader.
     */
    private fun createLoader(adUnit: AdUnit): ISingleAdLoader = if (adUnit.isNative) {
        CidNativeSingleAdLoader(getContext(), adUnit)
    } else {
        CidBannerSingleAdLoader(getContext(), adUnit, serverLoggerStub)
    }

    private fun log(message: String) {
        // The hash code prefix tells apart the log lines of different instances.
        Debug.DebugLog.debug(TAG, "${hashCode()} :: $message")
    }

    /**
     * The state before any load, and after destroy.
     */
    private object Idle : IAdLoadingState {
        override val type: AdLoadingStateType
            get() = AdLoadingStateType.Idle

        override val adType: AdType
            get() = AdType.None
    }

    private companion object {
        const val TAG = "AbstractAdLoader"
    }
}
