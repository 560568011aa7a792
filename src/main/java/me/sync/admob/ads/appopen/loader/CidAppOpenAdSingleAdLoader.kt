/*
 * Manages loading of one app-open ad for one ad unit and publishes its progress as a StateFlow
 * that starts at Idle. preload launches a coroutine that builds a loader pipeline, posts Loading
 * and starts the request. The first Loaded or FailedToLoad event becomes Success or Error. Every
 * loader, callback and callbackFlow in an instance shares one EventStream, and load, preload and
 * destroy synchronize on the instance. preload and destroy assert the main thread; destroy
 * releases a held ad and resets the state to Idle.
 */
package me.sync.admob.ads.appopen.loader

import android.content.Context
import com.google.android.gms.ads.AdRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.sync.admob.FilteredAppOpenAdFlow
import me.sync.admob.FlowAppOpenAdLoader
import me.sync.admob.LoadAppOpenAdFlowCollector
import me.sync.admob.EventStream
import me.sync.admob.common.Debug
import me.sync.admob.common.assertMainThread
import me.sync.admob.common.watchObject
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.flow.withMainContext
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.AppOpenAdLoadingState
import me.sync.admob.sdk.CidAppOpenAd
import me.sync.admob.sdk.FullScreenContentCallbackState
import me.sync.admob.sdk.ISingleAppOpenAdLoader

public class CidAppOpenAdSingleAdLoader @Inject public constructor(
    @ApplicationContext
    private val context: Context,
    override val adUnit: AdUnit,
) : ISingleAppOpenAdLoader {

    private val scope = ReusableCallerIdScope.create()

    private val _adLoadingStateFlow = MutableStateFlow<AppOpenAdLoadingState>(AppOpenAdLoadingState.Idle)
    private val stateFlow: StateFlow<AppOpenAdLoadingState>
        get() = _adLoadingStateFlow

    /**
     * This stream is shared by each load's AppOpenLoader, full-screen callback and
     * FlowAppOpenAdLoader, and it feeds callbackFlow. Events from any load therefore reach
     * fullScreenContentCallbackState subscribers.
     */
    private val stream: EventStream<AppOpenEvent> = EventStream()
    private val callbackFlow = CallbackStateFlow(EventFlow(stream.filtered), this)

    internal fun log(message: String) {
        Debug.logger.log(
            TAG,
            "${hashCode()} :: app_open :: ${adUnit.type} ::$message"
        )
    }

    internal fun postValue(event: AppOpenAdLoadingState) {
        log("onLoadingState: $event")
        // StateFlow conflates equal values, so posting the state it already holds, such as Idle
        // twice, emits nothing new.
        _adLoadingStateFlow.update { event }
    }

    override val adLoadingState: Flow<AppOpenAdLoadingState>
        get() = stateFlow

    override val currentAdLoadingState: AppOpenAdLoadingState
        get() = _adLoadingStateFlow.value

    override val fullScreenContentCallbackState: Flow<FullScreenContentCallbackState>
        get() = callbackFlow

    @Synchronized
    override fun load(forceReload: Boolean): Flow<AppOpenAdLoadingState> {
        log("load")

        // A previous Error is handed back as is unless forceReload is set, so a failed unit is not
        // retried automatically. Every other state goes to preload, which decides whether to load.
        if (_adLoadingStateFlow.value is AppOpenAdLoadingState.Error && !forceReload) {
            return stateFlow
        }

        preload()

        return stateFlow
    }

    @Synchronized
    override fun preload() {
        assertMainThread()

        val currentLoadingState = _adLoadingStateFlow.value

        log("preload : $currentLoadingState")

        if (currentLoadingState is AppOpenAdLoadingState.Loading) {
            log("preload: loading -> return")
            return
        }

        // A Success whose ad needs no replacement is kept as is. A stale ad is destroyed first, so
        // it is released before the new load overwrites the state.
        if (currentLoadingState is AppOpenAdLoadingState.Success
            && !currentLoadingState.ad.shouldGetNewAd()
        ) {
            return
        } else if (currentLoadingState is AppOpenAdLoadingState.Success) {
            log("preload: shouldGetNewAd ->  ad.destroy()")
            currentLoadingState.ad.destroy()
        }

        // The state is reset to Idle before launching. The coroutine's flow later posts Loading,
        // then one Success or Error.
        postValue(AppOpenAdLoadingState.Idle)

        scope.launch {
            log("preload: loadAppOpenAd(): START")
            withMainContext {
                loadingFlow(adUnit.id)
                    .collect { state -> postValue(state) }
            }
            log("preload: loadAppOpenAd(): DONE")
        }
    }

    @Synchronized
    override fun destroy() {
        assertMainThread()
        log("destroy")

        // Only a Success holds an ad. For any other state, destroy just clears the scope and posts
        // Idle.
        val ad = (_adLoadingStateFlow.value as? AppOpenAdLoadingState.Success)?.ad

        ad?.destroy()

        if (ad != null) {
            watchObject(any = ad, description = "")
        }

        scope.clear()

        postValue(AppOpenAdLoadingState.Idle)
    }

    private fun loadingFlow(unitId: String): Flow<AppOpenAdLoadingState> {
        // A blank id throws here, before the flow exists, so the flow's catch never turns it into
        // an Error state.
        check(unitId.isNotBlank()) { "Empty unit" }

        log("loadingFlowList: $unitId")

        val loaderFlow = FlowAppOpenAdLoader(
            context,
            unitId,
            AppOpenLoader(stream, AppOpenFullScreenCallback(stream)),
            stream,
        )

        val adRequest = AdRequest.Builder()
            .build()

        // Loaded becomes Success wrapping a CidAppOpenAd. FailedToLoad becomes Error carrying that
        // one event. Other events are dropped. take(1) stops after the first result, and catch,
        // being downstream of onStart, turns any exception, including one thrown while starting
        // the load, into a single Error.
        return loaderFlow
            .onEach { event -> log("==> $event") }
            .mapNotNull { event ->
                when (event) {
                    is AppOpenEvent.Loaded -> AppOpenAdLoadingState.Success(CidAppOpenAd(event.appOpenAd))
                    is AppOpenEvent.FailedToLoad -> AppOpenAdLoadingState.Error(
                        UnableToLoadAppOpenAdError(errors = listOf(event))
                    )
                    else -> null
                }
            }
            .onStart {
                // This runs on each collection before loaderFlow is subscribed: first Loading is
                // posted, then the request is started with adRequest.
                postValue(AppOpenAdLoadingState.Loading)
                LoadAppOpenAdFlowCollector(this@CidAppOpenAdSingleAdLoader, loaderFlow, adRequest).load()
            }
            .take(1)
            .doOnNext { log("load done: $it") }
            .catch { error ->
                emit(AppOpenAdLoadingState.Error(UnableToLoadAppOpenAdError(throwable = error)))
            }
    }

    /**
     * Only load results (kind 1) end a load attempt.
     */
    internal fun isExpected(event: AppOpenEvent): Boolean = event.kind == 1

    /**
     * One load attempt: starts the load when collected and ends with its first load result.
     */
    internal fun createAdFlow(unitId: String): Flow<AppOpenEvent> {
        val loaderFlow = FlowAppOpenAdLoader(
            context,
            unitId,
            AppOpenLoader(stream, AppOpenFullScreenCallback(stream)),
            stream,
        )
        val adRequest = AdRequest.Builder().build()
        // Unlike loadingFlow, this posts no Loading state, does no mapping and has no catch, so
        // failures reach the collector as exceptions.
        return FilteredAppOpenAdFlow(loaderFlow, this)
            .onStart { LoadAppOpenAdFlowCollector(this@CidAppOpenAdSingleAdLoader, loaderFlow, adRequest).load() }
            .take(1)
    }

    /**
     * loadingFlow sets either throwable (from catch) or errors (one FailedToLoad); retries keeps
     * its default of 0 there. throwable also becomes the exception's cause.
     */
    public data class UnableToLoadAppOpenAdError(
        val throwable: Throwable? = null,
        val errors: List<AppOpenEvent.FailedToLoad>? = null,
        val retries: Int = 0,
    ) : Exception(throwable)

    private companion object {
        private const val TAG = "CidAppOpenAdSingleAdLoader"
    }
}
