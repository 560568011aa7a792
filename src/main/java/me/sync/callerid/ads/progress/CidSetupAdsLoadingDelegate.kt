/*
 * Shows an ad during a setup session. It first secures ads consent, picks an app-open or
 * interstitial loader for the session phase, and loads an ad with a timeout. On success the ad is
 * shown full screen; otherwise the listener's view is hidden. A separate subscription to the
 * chosen loader's full-screen callback states toggles the listener as the ad is shown, dismissed
 * or fails to show. Both subscriptions run in the activity's scope, and the lifecycle hooks
 * register and release a callback provider with the Application and destroy both loaders.
 */
package me.sync.callerid.ads.progress

import android.app.Application
import android.content.Context
import com.garranor.flowext.flowFromSuspend
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.AdType
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.AppOpenAdLoadingState
import me.sync.admob.sdk.CidConsentStatus
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.FullScreenContentCallbackState
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.IAdLoadingState
import me.sync.admob.sdk.IFullScreenContentCallbackState
import me.sync.admob.sdk.ISingleAdLoader
import me.sync.admob.sdk.InterstitialAdLoadingState
import me.sync.admob.sdk.PreloadCapableAdLoader
import me.sync.admob.sdk.getAdsLoadingConfig
import me.sync.callerid.CallerIdSettings
import me.sync.callerid.AfterCallAdsUtils.withTimeoutOrDefault
import me.sync.callerid.CidAdsConsentHelper
import me.sync.callerid.InternalAnalyticsTracker
import me.sync.callerid.SessionPhase
import me.sync.callerid.ViewController2
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.logError
import me.sync.callerid.sdk.CidAppOpenAdLoader
import me.sync.callerid.sdk.CidInterstitialAdLoader
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.ICidSetupAdsLoadingDelegate
import me.sync.callerid.timeOn

internal class CidSetupAdsLoadingDelegate @Inject constructor(
    @ApplicationContext val context: Context,
    private val adsConsentManager: ICidAdsConsentManager,
    private val adsPrefsHelper: AdsPrefsHelper,
    private val interstitialAdLoader: CidInterstitialAdLoader,
    private val appOpenAdLoader: CidAppOpenAdLoader,
    private val repo: CallerIdSettings,
    private val activity: CidSetupActivity,
    internal val analyticsTracker: InternalAnalyticsTracker,
) : ICidSetupAdsLoadingDelegate {

    /**
     * Built lazily, so the helper exists only once consent is first read or requested. It never
     * gets a consent dialog, because the provider always returns null.
     */
    private val consentDelegate: CidAdsConsentHelper by lazy {
        CidAdsConsentHelper(
            activityProvider = { activity },
            consentDialogProvider = { null },
            adsConsentManager = adsConsentManager,
            adsPrefsHelper = adsPrefsHelper,
        )
    }

    /**
     * Holds the single active full-screen watcher, which is replaced on each watchFullScreenState
     * call.
     */
    private var fullScreenStateJob: Job? = null

    internal val app by lazy { context.applicationContext as Application }

    /**
     * Kept as a Lazy object rather than only a delegated property, so onDestroy can check
     * isInitialized() and avoid creating the provider just to unregister it.
     */
    private val setFullScreenCallbackLazy = lazy {
        FullScreenCallbackProvider(delegate = this)
    }

    private val setFullScreenCallback: FullScreenCallbackProvider by setFullScreenCallbackLazy

    /**
     * Key for distinctUntilChangedBy: Error and Success both map to 0, so after one terminal state
     * passes, a directly following Error or Success is dropped. For example, a Success followed by
     * the timeout Error both give 0, so the Error never reaches the handlers. Other states use
     * their hashCode.
     */
    internal fun distinctByTerminalEvent(state: IAdLoadingState): Int {
        return when (state.type) {
            AdLoadingStateType.Error,
            AdLoadingStateType.Success -> 0

            else -> state.hashCode()
        }
    }

    /**
     * The End phase always uses the interstitial loader. Other phases use the app-open loader only
     * when retryCount is 0 and the remote flag is true, and a null flag counts as false. For
     * example, with retryCount 1 the interstitial loader is used whatever the config says.
     */
    private fun getAdLoader(step: SessionPhase): ISingleAdLoader = when (step) {
        SessionPhase.End -> interstitialAdLoader
        else -> {
            val firstTime = repo.retryCount == 0
            // The remote config is only consulted on the first attempt
            val showAp = repo.retryCount == 0 &&
                (repo.remoteConfig.getAdsLoadingConfig().showApOpenAdOnAppOpenTrigger ?: false)

            if (firstTime && showAp) appOpenAdLoader else interstitialAdLoader
        }
    }

    /**
     * Recomputed on every read from the remote config. A null or non-positive value falls back to
     * 3 seconds, so 0 gives 3000 ms and 5000 stays 5000 ms.
     */
    private val loaderTimeout: Long
        get() {
            val remote = repo.remoteConfig
            val remoteTimeoutMls = remote.getAdsLoadingConfig().interstitialAdsLoadingTimeoutMls
            val timeoutMls = remoteTimeoutMls
                .takeIf { it != null && it > 0 }
                ?: 3.seconds.inWholeMilliseconds
            return timeoutMls
        }

    /**
     * UNKNOWN, which consentStatus returns when reading fails, counts as no consent, as does any
     * status other than OBTAINED or NOT_REQUIRED.
     */
    private fun hasConsent(): Boolean {
        val status = this.consentStatus
        Debug.Log.v(TAG, "hasConsent: $status")
        return status == CidConsentStatus.OBTAINED ||
                status == CidConsentStatus.NOT_REQUIRED
    }

    private fun watchFullScreenState(
        state: IFullScreenContentCallbackState,
        listener: ViewController2,
    ) {
        // Cancelling first keeps repeated loadAndShowAd calls from stacking watchers that would
        // each toggle the listener.
        fullScreenStateJob?.cancel()
        fullScreenStateJob = state
            .fullScreenContentCallbackState
            .doOnNext { fullScreenState ->
                when (fullScreenState) {
                    FullScreenContentCallbackState.OnAdDismissedFullScreenContent -> {
                        listener.setVisible(true)
                    }

                    is FullScreenContentCallbackState.OnAdFailedToShowFullScreenContent -> {
                        listener.setVisible(false)
                    }

                    FullScreenContentCallbackState.OnAdShowedFullScreenContent -> {
                        listener.show()
                    }

                    FullScreenContentCallbackState.None -> {}
                    FullScreenContentCallbackState.OnAdClicked -> {}
                    FullScreenContentCallbackState.OnAdImpression -> {}
                    FullScreenContentCallbackState.OnAdSwipeGestureClicked -> {}
                    else -> {
                        // ignore
                    }
                }
            }.launchIn(activity.scope)
    }

    /**
     * Any exception from the consent manager is logged and turned into UNKNOWN, so callers never
     * see the throw.
     */
    override val consentStatus: CidConsentStatus get() {
        return runCatching {
            consentDelegate.consentManager.getConsentManagerState().consentStatus
        }.onFailure {
            logError(it)
        }.getOrDefault(CidConsentStatus.UNKNOWN)
    }

    /**
     * Uses the same loader choice as loadAndShowAd, so the answer depends on retryCount and the
     * remote flag at call time. It is true only when that loader's current state is Success.
     */
    override fun hasPreloadedAd(step: SessionPhase): Boolean {
        return getAdLoader(step).currentAdLoadingState.type == AdLoadingStateType.Success
    }

    override fun loadAndShowAd(
        step: SessionPhase,
        listener: ViewController2,
    ) {
        Debug.Log.v(TAG, "show: $activity")

        // Existing consent short-circuits to Success without prompting the user.
        flowFromSuspend {
            if (hasConsent()) {
                ConsentResult.Success
            } else {
                consentDelegate.requestConsent(activity)
            }
        }
            .timeOn(msg = "handle consent")
            .doOnNext { consentResult ->
                Debug.Log.v(
                    TAG,
                    "showAd: consent result : $consentResult :: ${(consentResult as? ConsentResult.Error)?.error} = ${(consentResult as? ConsentResult.Error)?.error}"
                )
            }
            .flatMapConcat { result ->
                if (result != ConsentResult.Success) {
                    // Any consent result other than Success hides the view and ends the chain
                    // without loading an ad.
                    listener.setVisible(false)
                    emptyFlow()
                } else {
                    val adLoader = getAdLoader(step)
                    // The cast requires every loader from getAdLoader to also expose full-screen
                    // callback states. Watching starts before loading so that the show and dismiss
                    // events of this ad are observed.
                    watchFullScreenState(adLoader as IFullScreenContentCallbackState, listener)
                    val timeout = loaderTimeout
                    val error = TimeoutException("Timeout: $timeout")
                    // The timeout fallback matches the loader's type, so doOnNext routes it to the
                    // matching handler, whose Error branch hides the view.
                    val fallbackOnTimeout = when (adLoader.type) {
                        AdType.AppOpen -> AppOpenAdLoadingState.Error(error = error)
                        else -> InterstitialAdLoadingState.Error(error = error)
                    }
                    val raw = adLoader.load(promo = true)
                    raw.withTimeoutOrDefault(
                        timeoutMs = timeout,
                        valueOnTimeout = fallbackOnTimeout,
                    ).distinctUntilChangedBy { distinctByTerminalEvent(it) }

                }
            }
            .doOnNext { loadingState ->
                when (loadingState) {
                    is InterstitialAdLoadingState -> {
                        onInterstitialAdState(loadingState, listener)
                    }

                    is AppOpenAdLoadingState -> {
                        onAppOpenAdState(loadingState, listener)
                    }

                    else -> {
                        // A state of neither known type hides the view.
                        listener.setVisible(false)
                    }
                }
            }
            .launchIn(activity.scope)
    }

    fun onAppOpenAdState(
        state: AppOpenAdLoadingState,
        listener: ViewController2,
    ) {
        Debug.Log.v(TAG, "onAppOpenAdState: $state")
        when (state) {
            is AppOpenAdLoadingState.Success -> {
                // A Success that carries no ad object is treated like a failure and hides the
                // view.
                val ad = state.ad.ad
                if (ad != null) {
                    // start fullscreen
                    ad.show(activity)
                } else {
                    Debug.Log.w(TAG, "onAppOpenAdState: ad == null")
                    listener.setVisible(false)
                }
            }

            is AppOpenAdLoadingState.Error -> {
                Debug.Log.w(TAG, "onAppOpenAdState: Error : ${state.error}")
                listener.setVisible(false)
            }

            is AppOpenAdLoadingState.Idle -> {
                // Idle and Loading only log, and visibility stays as it is until a terminal state
                // arrives.
                Debug.Log.v(TAG, "onAppOpenAdState: AdLoadingState.Idle ")
            }

            AppOpenAdLoadingState.Loading -> {
                Debug.Log.v(TAG, "onAppOpenAdState: AdLoadingState.Loading ")
            }
        }
    }

    override fun onCreate() {
        Debug.Log.v(TAG, "onCreate")
    }

    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        // Skipping this when the provider was never created avoids building it just to unregister
        // it.
        if (setFullScreenCallbackLazy.isInitialized()) {
            app.unregisterActivityLifecycleCallbacks(setFullScreenCallback)
        }
        // Both loaders are destroyed whichever one this session used.
        interstitialAdLoader.destroy()
        appOpenAdLoader.destroy()
    }

    fun onInterstitialAdState(
        state: InterstitialAdLoadingState,
        listener: ViewController2,
    ) {
        when (state) {
            is InterstitialAdLoadingState.Success -> {
                val ad = state.ad.ad
                if (ad != null) {
                    // start fullscreen
                    ad.show(activity)

                } else {
                    Debug.Log.w(TAG, "onInterstitialAdState: ad == null")
                    listener.setVisible(false)
                }
            }

            is InterstitialAdLoadingState.Error -> {
                Debug.Log.w(TAG, "onInterstitialAdState: Error : ${state.error}")
                listener.setVisible(false)
            }

            is InterstitialAdLoadingState.Idle -> {
                Debug.Log.v(TAG, "onInterstitialAdState: AdLoadingState.Idle ")
            }

            InterstitialAdLoadingState.Loading -> {
                Debug.Log.v(TAG, "onInterstitialAdState: AdLoadingState.Loading ")
            }
        }
    }

    override fun onPause() {
        Debug.Log.v(TAG, "onPause")
        // Unregistering before registering keeps the provider registered at most once, even across
        // repeated pauses.
        app.unregisterActivityLifecycleCallbacks(setFullScreenCallback)
        app.registerActivityLifecycleCallbacks(setFullScreenCallback)
    }

    override fun onResume() {
        Debug.Log.v(TAG, "onResume")
    }

    override fun onStop() {
    }

    override fun preloadAd(step: SessionPhase) {
        Debug.Log.v(TAG, "preloadAd")
        // Without consent nothing is preloaded, so no ad request is made.
        if (!hasConsent()) {
            Debug.Log.v(TAG, "preloadAd: no consent: skip")
            return
        }

        (getAdLoader(step) as? PreloadCapableAdLoader)?.let { preloadCapableAdLoader ->
            Debug.Log.v(TAG, "preloadAd: START")
            // Only loaders implementing PreloadCapableAdLoader preload; any other loader is
            // skipped silently.
            preloadCapableAdLoader.preload()
        }
    }

    companion object {
        private const val TAG = "CidSetupAdsLoadingDelegate"
    }
}
