/*
 * Loads native ads for a single ad unit. load and preload start a load in a reusable scope on the
 * main thread. loadingFlow builds a Google AdLoader whose callbacks are pushed as Event values
 * into events, and the flow ends after the first value NativeAdFilterFlow lets through. The state
 * moves from Idle to Loading, then to Success holding a CidNativeAd or to Error. The companion
 * holds the functions that set state from results.
 */
package me.sync.admob.ads.nativead

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.sync.admob.Event
import me.sync.admob.EventStream
import me.sync.admob.FlowNativeAdLoader
import me.sync.admob.LoadNativeAdFlowCollector
import me.sync.admob.NativeAdFilterFlow
import me.sync.admob.NativeLoadDoneAction
import me.sync.admob.NativeNextLogger
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.flow.withMainContext
import me.sync.admob.sdk.AdType
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.CidNativeAd
import me.sync.admob.sdk.ISingleAdLoader
import me.sync.admob.sdk.NativeAdLoadingState
import me.sync.admob.sdk.PreloadCapableAdLoader

/**
 * Loads native ads of one ad unit and holds the latest one in its state.
 */
internal class CidNativeSingleAdLoader @Inject constructor(
    @ApplicationContext
    private val context: Context,
    override val adUnit: AdUnit,
) : ISingleAdLoader, PreloadCapableAdLoader {

    /**
     * destroy clears this scope, and a later preload can launch into it again.
     */
    private val scope = ReusableCallerIdScope.create()

    /**
     * Shared by load, preload, destroy and the companion functions; the check-then-set paths are
     * Synchronized.
     */
    private val loadingState = MutableStateFlow<NativeAdLoadingState>(NativeAdLoadingState.Idle)

    /**
     * One stream shared by every load attempt; the AdLoader callbacks feed it through tryEmit
     * because they cannot suspend.
     */
    private val events = EventStream<NativeAdLoadResult>()

    override val type: AdType
        get() = AdType.Native

    override val adLoadingState: Flow<NativeAdLoadingState> = loadingState

    override val currentAdLoadingState: NativeAdLoadingState
        get() = loadingState.value

    fun log(message: String) {
        Debug.DebugLog.debug(TAG, "${hashCode()} :: native :: ${adUnit.type} ::$message")
    }

    private fun setLoadingState(state: NativeAdLoadingState) {
        log("onLoadingState: $state")
        // update with a constant replaces the value atomically.
        loadingState.update { state }
    }

    /**
     * A failed load is returned as is unless [retry] is set.
     */
    @Synchronized
    override fun load(retry: Boolean): Flow<NativeAdLoadingState> {
        log("load")
        // Example: after a failed load, load(false) returns the flow still holding the Error,
        // while load(true) goes on to preload, which resets to Idle and loads again.
        if (loadingState.value is NativeAdLoadingState.Error && !retry) {
            return loadingState
        }
        // preload asserts the main thread, so load has to be called there too.
        preload()
        return loadingState
    }

    /**
     * Main thread only. A loaded ad is kept until it expires; an expired one is destroyed first.
     */
    @Synchronized
    override fun preload() {
        CommonUtils.assertMainThread()
        val current = loadingState.value
        log("preload : $current")
        // A load already in progress is left alone, so repeated calls never start a second
        // AdLoader.
        if (current is NativeAdLoadingState.Loading) {
            return
        }
        if (current is NativeAdLoadingState.Success) {
            if (!current.ad.shouldGetNewAd()) {
                return
            }
            // An expired ad is destroyed before being replaced, and the new load starts from Idle.
            current.ad.destroy()
        }
        setLoadingState(NativeAdLoadingState.Idle)
        // The scope already runs on Dispatchers.Main, and withMainContext keeps the collection
        // there.
        scope.launch {
            withMainContext {
                // collect() with no action drains the flow; the work happens in the onStart,
                // onEach and catch steps.
                loadingFlow(adUnit.id).collect()
            }
        }
    }

    @Synchronized
    override fun destroy() {
        CommonUtils.assertMainThread()
        log("destroy")
        (loadingState.value as? NativeAdLoadingState.Success)?.ad?.destroy()
        // The held ad is destroyed first; clearing the scope then cancels any load still in
        // progress.
        scope.clear()
        setLoadingState(NativeAdLoadingState.Idle)
    }

    /**
     * One load attempt: it starts when collected and ends with the first load result.
     */
    private fun loadingFlow(unit: String): Flow<NativeAdLoadResult> {
        // A blank unit id fails with IllegalStateException before any AdLoader is built.
        check(unit.isNotBlank()) { "Empty unit" }
        val adLoader = AdLoader.Builder(context, unit)
            .forNativeAd { nativeAd -> events.events.tryEmit(Event(NativeAdLoadResult.Loaded(nativeAd))) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    events.events.tryEmit(Event(NativeAdLoadResult.FailedToLoad(adError)))
                }

                override fun onAdClicked() {
                    events.events.tryEmit(Event(NativeAdLoadResult.Clicked))
                }

                override fun onAdImpression() {
                    events.events.tryEmit(Event(NativeAdLoadResult.Impression))
                }
            })
            .build()
        // Combines the AdLoader with the shared events stream into one flow.
        val loaderFlow = FlowNativeAdLoader(adLoader, events)
        val request = AdRequest.Builder().build()
        val nextLogger = NativeNextLogger(this)
        val doneAction = NativeLoadDoneAction(this)
        // The request goes out from onStart, so it is sent only once collection begins and the
        // chain below is in place. take(1) stops after the first filtered value, doneAction
        // handles that value, and catch turns an upstream failure into an Error state.
        return NativeAdFilterFlow(loaderFlow.onEach { nextLogger(it) }, this)
            .onStart { LoadNativeAdFlowCollector(this@CidNativeSingleAdLoader, loaderFlow, request).load() }
            .take(1)
            .onEach { doneAction(it) }
            .catch { error -> setLoadingState(NativeAdLoadingState.Error(error)) }
    }

    /**
     * Carries the LoadAdError; its message becomes the exception message, and equality follows
     * adError.
     */
    data class UnableToLoadNativeAdError(val adError: LoadAdError) : Exception(adError.message)

    companion object {
        private const val TAG = "CidNativeSingleAdLoader"

        /**
         * Publishes Loading through the same logged setter as every other change.
         */
        fun startLoading(loader: CidNativeSingleAdLoader) {
            loader.setLoadingState(NativeAdLoadingState.Loading)
        }

        /**
         * Only load results end a load attempt; clicks and impressions do not.
         */
        fun shouldPass(loader: CidNativeSingleAdLoader, result: NativeAdLoadResult): Boolean =
            result is NativeAdLoadResult.Loaded || result is NativeAdLoadResult.FailedToLoad

        /**
         * Loaded becomes Success with the NativeAd wrapped in CidNativeAd; FailedToLoad becomes
         * Error with UnableToLoadNativeAdError.
         */
        fun handleResult(loader: CidNativeSingleAdLoader, result: NativeAdLoadResult) {
            when (result) {
                is NativeAdLoadResult.Loaded ->
                    loader.setLoadingState(NativeAdLoadingState.Success(CidNativeAd(result.nativeAd)))

                is NativeAdLoadResult.FailedToLoad ->
                    loader.setLoadingState(NativeAdLoadingState.Error(UnableToLoadNativeAdError(result.adError)))

                // Clicks and impressions leave the state unchanged, so an ad that is shown stays
                // Success.
                NativeAdLoadResult.Clicked, NativeAdLoadResult.Impression -> Unit
            }
        }
    }
}
