/*
 * Loads one banner ad for a fixed ad unit and publishes the loading state of whichever banner view
 * is current. Each load or preload builds a CidBannerAdView, installs it under the loader's lock,
 * and starts its load on the main context from a coroutine in a reusable scope. Installing a view
 * clears that scope and starts a collector that copies the view's state into a MutableStateFlow.
 * Installing null resets that flow to Idle. load, preload and destroy must be called on the main
 * thread.
 */
package me.sync.admob.ads.banner

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.sync.admob.analytics.ServerLoggerStub
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.ReusableCallerIdScope
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.flow.withIoContext
import me.sync.admob.common.flow.withMainContext
import me.sync.admob.sdk.AdUnit
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.ISingleBannerAdLoader

class CidBannerSingleAdLoader @Inject constructor(
    @ApplicationContext val context: Context,
    override val adUnit: AdUnit,
    private val serverLoggerStub: ServerLoggerStub,
) : ISingleBannerAdLoader {

    private var adView: CidBannerAdView? = null
    /**
     * Hosts both the launched load/preload coroutines and the state-mirroring collector, and is
     * cleared whenever the current view changes and on destroy.
     */
    private val callerIdScope = ReusableCallerIdScope.create()

    /**
     * Starts Idle, then holds the last state mirrored from the current view until the view is set
     * to null.
     */
    private val _adLoadingState = MutableStateFlow<BannerAdLoadingState>(BannerAdLoadingState.Idle)
    override val adLoadingState: Flow<BannerAdLoadingState> = _adLoadingState
    override val currentAdLoadingState: BannerAdLoadingState
        get() = _adLoadingState.value

    override fun getAdView(): CidBannerAdView? = synchronized(this) { adView }

    private fun log(s: String) {
        // The hashCode prefix tells apart log lines from different loader instances sharing one
        // unit.
        Debug.DebugLog.debug(TAG, "${this.hashCode()} :: ${adUnit.adUnitType} :: ${adUnit.type} ::$s")
    }

    @Synchronized
    private fun updateBannerView(value: CidBannerAdView?) {
        fun resetLoadingState() {
            _adLoadingState.update {
                BannerAdLoadingState.Idle
            }
        }

        if (value != null) {
            // Clearing before collecting keeps states from an earlier view from reaching
            // _adLoadingState after the switch.
            callerIdScope.clear()
            // Mirror the banner view's loading state into this loader's state
            value.loadingState().doOnNext { state ->
                _adLoadingState.update { state }
            }.launchIn(callerIdScope)
        } else {
            callerIdScope.clear()
            // A null view leaves no state to mirror, so observers see Idle.
            resetLoadingState()
        }
    }

    private fun setAdView(value: CidBannerAdView?) {
        synchronized(this) {
            // The state mirror is rewired before the field changes, and both happen in one lock,
            // so getAdView never returns a view whose state is not being mirrored.
            updateBannerView(value)
            adView = value
        }
    }

    private fun loadIntoView(id: String, view: CidBannerAdView) {
        log("loadIntoView: $id")
        // The view is installed before load starts so its first state changes are already
        // mirrored.
        setAdView(view)
        view.load(context)
    }

    /**
     * Returns the constructor's unit; preload calls it on the IO context before building the view.
     */
    private fun fetchAdUnit(): AdUnit = adUnit

    private fun preloadInto(unit: AdUnit) {
        log("preload: ${unit.id}")
        val view = CidBannerAdView(
            unit.id,
            unit.isInlineBanner,
            serverLoggerStub,
        )
        setAdView(view)
        view.load(context)
    }

    @Synchronized
    override fun load(retry: Boolean): Flow<BannerAdLoadingState> {
        CommonUtils.assertMainThread()
        log("load: $retry")

        var adView = getAdView()
        // A cached view counts as loaded only when its inner adView is non-null.
        if (adView != null && adView.adView != null) {
            // 1) already loaded in same "adView" - return last value
            return if (retry && adView.currentLoadingState() is BannerAdLoadingState.Error) {
                adView.destroy()
                adView = null

                val newAdView = CidBannerAdView(
                    adUnit.id,
                    adUnit.isInlineBanner,
                    serverLoggerStub,
                )

                callerIdScope.launch {
                    val id = adUnit.id
                    withMainContext { loadIntoView(id, newAdView) }
                }

                // The flow is returned at once, while the actual load runs later on the main
                // context.
                newAdView.loadingState()

            } else {
                adView.loadingState()
            }
        }

        // 2) not loaded in cached "adView" - create new view and try to load into
        val newAdView = CidBannerAdView(
            adUnit.id,
            adUnit.isInlineBanner,
            serverLoggerStub,
        )
        // Reached when there is no cached view or its inner adView is still null, so a pending
        // load is replaced by a new view.
        callerIdScope.launch {
            val id = adUnit.id
            withMainContext { loadIntoView(id, newAdView) }
        }
        return newAdView.loadingState()
    }

    @Synchronized
    override fun preload() {
        CommonUtils.assertMainThread()

        var adView = getAdView()
        // A view that has not produced an inner adView yet does not stop preload, which then
        // installs a fresh view.
        if (adView?.adView != null) {
            return
        }

        callerIdScope.launch {
            val fetchedAdUnit = withIoContext {
                fetchAdUnit()
            }

            withMainContext {
                preloadInto(fetchedAdUnit)
            }
        }
    }

    @Synchronized
    override fun destroy() {
        CommonUtils.assertMainThread()
        log("destroy")

        getAdView()?.let { Debug.isDebug }
        // The view is destroyed before setAdView(null) clears the mirror and resets the state to
        // Idle.
        getAdView()?.destroy()
        setAdView(null)
        callerIdScope.clear()
    }

    companion object {
        private const val TAG = "CidBannerSingleAdLoader"
    }
}
