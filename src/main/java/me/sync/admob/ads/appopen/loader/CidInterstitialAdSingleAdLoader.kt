/*
 * Manages the loading and lifecycle of one interstitial ad for a single ad unit, keeping the
 * current load status in a state flow that starts Idle. preload and load decide whether a new
 * attempt is needed and launch it on the main context inside a reusable scope, while destroy
 * releases any loaded ad, clears that scope and resets to Idle. Ad lifecycle events pass through
 * one shared event stream: loadingFlowList turns a load attempt into a one-item flow, and the init
 * block filters and maps the same stream into full-screen callback states. The state-changing
 * entry points are synchronized, and preload and destroy assert that they run on the main thread.
 */
package me.sync.admob.ads.appopen.loader

import android.content.Context
import com.google.android.gms.ads.AdRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import me.sync.admob.EventStream
import me.sync.admob.FlowInterstitialAdLoader
import me.sync.admob.InterstitialAdFilterFlow
import me.sync.admob.InterstitialLoadDoneAction
import me.sync.admob.InterstitialNextLogger
import me.sync.admob.LoadInterstitialAdFlowCollector
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.flow.withMainContext
import me.sync.admob.sdk.AdType
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.FullScreenContentCallbackState
import me.sync.admob.sdk.ISingleInterstitialAdLoader
import me.sync.admob.sdk.InterstitialAdLoadingState

class CidInterstitialAdSingleAdLoader @Inject constructor(
    @ApplicationContext
    private val context: Context,
    override val adUnit: AdUnit,
) : ISingleInterstitialAdLoader {

    // --- Scope used to launch preloading work; cleared on destroy ---
    private val callerIdScope = ReusableCallerIdScope.create()

    // --- Internal loading state holder (hot state) ---
    private val loadingState = MutableStateFlow<InterstitialAdLoadingState>(InterstitialAdLoadingState.Idle)

    /**
     * Exposed read-only; as a StateFlow it hands each new collector the current state at once,
     * then every later distinct change.
     */
    override val adLoadingState: Flow<InterstitialAdLoadingState> = loadingState

    override val currentAdLoadingState: InterstitialAdLoadingState
        get() = loadingState.value

    /**
     * Assigned in the init block, which runs after events is initialized; an initializer here
     * would run before events exists, because property initializers run in declaration order.
     */
    override val fullScreenContentCallbackState: Flow<FullScreenContentCallbackState>

    // --- Internal event stream for ad lifecycle events ---
    private val events = EventStream<InterstitialEvent>()

    companion object {

        // Builds a cold flow for one load attempt on the given unit id and throws
        // IllegalStateException for a blank id. Each call creates fresh callbacks, but they all
        // publish into this loader's single events stream, so fullScreenContentCallbackState sees
        // events from ads loaded through any call.
        fun CidInterstitialAdSingleAdLoader.loadingFlowList(unit: String): Flow<InterstitialEvent> {
            check(unit.isNotBlank()) { "Empty unit" }
            log("loadingFlowList: $unit")

            // Full-screen callback bound to the shared event stream.
            val fullScreenContentCallback = InterstitialFullScreenCallback(
                sink = events
            )

            // Load callback bound to the shared event stream.
            val adLoadCallback = InterstitialLoader(
                sink = events,
                fullScreenCallback = fullScreenContentCallback,
            )

            val loaderFlow = FlowInterstitialAdLoader(
                context = context,
                adUnitId = unit,
                adLoadCallback = adLoadCallback,
                events = events,
            )

            // Build a single AdRequest for this load attempt.
            val request = AdRequest.Builder().build()

            // Logs every item from the loader before filtering, so items the filter later drops
            // still appear in the log.
            val loggedFlow = loaderFlow.onEach { InterstitialNextLogger(this@loadingFlowList)(it) }

            // Order matters: onStart triggers the load only once a collector subscribes, take(1)
            // ends collection after the first item that passes the filter so the done action runs
            // at most once, and catch sits last so a failure in the load, filter or done action is
            // handed to the error emitter instead of propagating.
            return InterstitialAdFilterFlow(loggedFlow, this@loadingFlowList)
                // Start loading when collection begins.
                .onStart { LoadInterstitialAdFlowCollector(this@loadingFlowList, loaderFlow, request).load() }
                // Complete after the first emitted item.
                .take(1)
                .doOnNext { InterstitialLoadDoneAction(this@loadingFlowList)(it) }
                .catch { InterstitialErrorEmitter()(this, it) }
        }
    }

    init {
        // Keep only events of kind 2.
        val eventFlow = EventFlow(events.filtered)

        // Map those events to fullscreen callback states.
        fullScreenContentCallbackState = CallbackStateFlow(eventFlow, this)
    }


    private class EventFlow(
        private val upstream: Flow<InterstitialEvent>,
    ) : Flow<InterstitialEvent> {
        override suspend fun collect(collector: FlowCollector<InterstitialEvent>) {
            // Forward only events whose kind is 2.
            upstream.collect(ReadyEventFilter(collector))
        }

        private class ReadyEventFilter(
            private val collector: FlowCollector<InterstitialEvent>,
        ) : FlowCollector<InterstitialEvent> {
            override suspend fun emit(value: InterstitialEvent) {
                if (value.kind == 2) {
                    collector.emit(value)
                }
            }
        }
    }

    private class CallbackStateFlow(
        private val upstream: EventFlow,
        private val loader: CidInterstitialAdSingleAdLoader,
    ) : Flow<FullScreenContentCallbackState> {
        override suspend fun collect(collector: FlowCollector<FullScreenContentCallbackState>) {
            upstream.collect(CallbackStateMapper(collector, loader))
        }

        private class CallbackStateMapper(
            private val collector: FlowCollector<FullScreenContentCallbackState>,
            private val loader: CidInterstitialAdSingleAdLoader,
        ) : FlowCollector<InterstitialEvent> {
            /**
             * FailedToLoad and Loaded map to null and are dropped, so collectors see only the six
             * other event types. The when has no else branch, so a new InterstitialEvent subtype
             * will not compile until it is mapped here.
             */
            override suspend fun emit(value: InterstitialEvent) {
                val fullScreenContentCallbackState = loader.let {
                    when (value) {
                        InterstitialEvent.Clicked ->
                            FullScreenContentCallbackState.OnAdClicked

                        InterstitialEvent.Dismissed ->
                            FullScreenContentCallbackState.OnAdDismissedFullScreenContent

                        InterstitialEvent.Empty ->
                            FullScreenContentCallbackState.OnAdSwipeGestureClicked

                        InterstitialEvent.Impression ->
                            FullScreenContentCallbackState.OnAdImpression

                        InterstitialEvent.Shown ->
                            FullScreenContentCallbackState.OnAdShowedFullScreenContent

                        is InterstitialEvent.FailedToShow ->
                            FullScreenContentCallbackState.OnAdFailedToShowFullScreenContent(adError = value.adError)
                        is InterstitialEvent.FailedToLoad -> null
                        is InterstitialEvent.Loaded -> null
                    }
                }
                if (fullScreenContentCallbackState != null) {
                    collector.emit(fullScreenContentCallbackState)
                }
            }
        }
    }

    internal fun log(msg: String) {
        // Prefixes each message with the instance hash code and the ad unit type, so logs from
        // several loaders can be told apart.
        Debug.logger.log("CidInterstitialAdSingleAdLoader", "${hashCode()} :: interstitial :: ${adUnit.type} ::$msg")
    }

    internal fun setLoadingState(state: InterstitialAdLoadingState) {
        log("onLoadingState: $state")
        // Overwrites the state whatever it was before; a StateFlow skips the write when the new
        // state equals the current one, so collectors are not notified twice.
        loadingState.update { state }
    }


    /**
     * Releases an ad only when the state is Success; in Idle, Loading or Error it only clears the
     * scope and resets to Idle.
     */
    @Synchronized
    override fun destroy() {
        CommonUtils.assertMainThread()
        log("destroy")

        val loadingState = loadingState.value
        // Release currently loaded ad (if any).
        (loadingState as? InterstitialAdLoadingState.Success)?.ad?.apply {
            destroy()
        }?.also {
            Debug.isDebug
        }
        // Clear work launched in this loader's scope.
        callerIdScope.clear()

        // Reset state back to Idle after teardown.
        setLoadingState(InterstitialAdLoadingState.Idle)
    }

    override val type: AdType
        get() = super.type

    /**
     * Example: with state Error and force false, the shared flow is returned unchanged and no
     * attempt starts; with force true, or in any non-Error state, preload decides. The returned
     * flow is the shared state flow, so callers keep observing later transitions.
     */
    @Synchronized
    override fun load(force: Boolean): Flow<InterstitialAdLoadingState> {
        log("load")
        if (loadingState.value is InterstitialAdLoadingState.Error)
            if (!force)
                return loadingState
        preload()
        return loadingState
    }

    /**
     * Decision table: Loading returns at once; Success whose ad does not need replacing returns;
     * Success needing a new ad destroys that ad first; Idle, Error and a replaced Success all
     * reset to Idle and launch a new attempt.
     */
    @Synchronized
    override fun preload() {
        CommonUtils.assertMainThread()
        val currAdState = loadingState.value
        log("preload : $currAdState")

        // Do not start parallel loads.
        if (currAdState is InterstitialAdLoadingState.Loading) {
            log("preload: loading -> return")
            return
        }

        // If already success, check whether the existing ad is still valid.
        if (currAdState is InterstitialAdLoadingState.Success) {
            val ad = currAdState.ad
            val shouldNewAd = ad.shouldGetNewAd()
            if (!shouldNewAd) {
                return
            }
            log("preload: shouldGetNewAd ->  ad.destroy()")
            ad.destroy()
        }

        // Reset to Idle before starting a new load.
        setLoadingState(InterstitialAdLoadingState.Idle)

        // launch returns immediately, so preload finishes before the attempt does; the outcome
        // appears only later through adLoadingState.
        callerIdScope.launch {
            log("preload: loadAppOpenAd(): START")
            withMainContext {
                // One load attempt in the main context: the state goes to Loading, then to Success
                // or Error.
                LoadInterstitialAdLambda(this@CidInterstitialAdSingleAdLoader)()
            }
            log("preload: loadAppOpenAd(): DONE")
        }
    }

    /**
     * Carries an optional cause, the collected FailedToLoad events and a retry count; the
     * throwable becomes the Exception's cause, and as a data class it compares by these three
     * fields.
     */
    data class UnableToLoadInterstitialAdError(
        val throwable: Throwable? = null,
        val errors: List<InterstitialEvent.FailedToLoad>? = null,
        val retries: Int = 0,
    ) : Exception(throwable)
}
