/*
 * Manages one interstitial ad at a time: load() requests an ad from the mobile ads SDK when remote
 * config enables it and none is held or loading, and the load callback stores the result and
 * passes it to the registered listeners. showAd() attaches a fresh full-screen callback through
 * setCallback and then shows the held ad. Dismissal or a failed show clears the ad and reports to
 * both the caller's onDone and the listeners, and a dismissal calls load() again when
 * setReload(true) was set. The flags are plain fields shared by these callbacks, and destroy()
 * sends analytics on how far the ad got before resetting them.
 */
package me.sync.admob.ads.interstitial

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.admob.ThreadSafeSet
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.common.Debug
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository

@Singleton
internal class InterstitialAdDelegate @Inject constructor(
    @ApplicationContext val context: Context,
    private val repo: IAdLoaderSdkInternalSettingsRepository,
    private val analytics: IAnalyticsTracker,
) : IInterstitialAdDelegate {

    companion object {
        private const val TAG = "InterstitialAdDelegate"
    }

    /**
     * Non-null only from a successful load until the next dismissal, failed show or destroy;
     * load() does nothing while it is set.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set before the SDK load call and cleared in both load callbacks, so overlapping load() calls
     * send only one request.
     */
    private var isLoading = false
    private var reload = false
    /**
     * adLoaded and adShown are read only by destroy(), to choose its analytics events, and are
     * reset there.
     */
    private var adLoaded = false
    private var adShown = false
    private val listenerSet = ThreadSafeSet<CidInterstitialAdListener>()

    /**
     * Read on every load, so a remote config change applies to the next request; a null config
     * value falls back to the fixed unit id.
     */
    private val adUnit: String
        get() = repo.adsRemoteConfig.interstitialAdUnit
            ?: "ca-app-pub-3940256099942544/1033173712"

    /**
     * Calls onEvent once for each registered listener, in the set's iteration order.
     */
    private fun onAdEvent(onEvent: (CidInterstitialAdListener) -> Unit) =
        listenerSet.apply {
            forEach {
                onEvent(it)
            }
        }

    /**
     * Replaces the ad's callback on each show, so onShowed and onDone belong to the latest showAd
     * call; does nothing when no ad is held.
     */
    private fun setCallback(onShowed: () -> Unit = {}, onDone: (Boolean) -> Unit) {
        interstitialAd?.fullScreenContentCallback =
            object : FullScreenContentCallback() {

                override fun onAdDismissedFullScreenContent() {
                    Debug.log.verbose(TAG, "Ad dismissed fullscreen content.")
                    // Must be cleared before the reload below, because load() returns early while
                    // an ad is still held.
                    interstitialAd = null
                    onDone(true)
                    // The reload starts before listeners hear of the dismissal, so a listener may
                    // already see a load in progress.
                    if (reload) {
                        Debug.log.verbose(TAG, "Reload ad.")
                        load()
                    }
                    onAdEvent { it.onAdDismissedFullScreenContent() }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    if (Debug.isDebug || Debug.isDebugMode) {
                        Log.e(TAG, "Ad failed to show fullscreen content.", null)
                    }
                    // Unlike dismissal, a failed show never reloads, even when the reload flag is
                    // set.
                    interstitialAd = null
                    onDone(false)
                    onAdEvent { it.onAdFailedToShowFullScreenContent(adError) }
                }

                override fun onAdImpression() {
                    Debug.log.verbose(TAG, "Ad recorded an impression.")
                    onAdEvent { it.onAdImpression() }
                    analytics.trackEvent("interstitial_impression")
                }

                override fun onAdShowedFullScreenContent() {
                    Debug.log.verbose(TAG, "Ad showed fullscreen content.")
                    // The caller's onShowed runs before the registered listeners are told.
                    onShowed()
                    onAdEvent { it.onAdShowedFullScreenContent() }
                }

                override fun onAdClicked() {
                    Debug.log.verbose(TAG, "Ad was clicked.")
                    onAdEvent { it.onAdClicked() }
                }
            }
    }

    private val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            Debug.log.verbose(TAG, "Ad was loaded.")
            isLoading = false
            analytics.trackEvent("interstitial_loaded")
            interstitialAd = ad
            adLoaded = true
            onAdEvent { it.onAdLoaded(ad) }
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Debug.log.verbose(TAG, "$adError")
            isLoading = false
            interstitialAd = null
            onAdEvent { it.onAdFailedToLoad(adError) }
        }
    }

    override fun destroy() {
        Debug.log.verbose(TAG, "destroy")

        analytics.trackEvent("interstitial_destroy")
        // Example: destroy after a load but no show sends interstitial_destroy and
        // interstitial_destroy_before_shown; destroy before any load completes sends
        // interstitial_destroy and interstitial_destroy_before_loaded.
        if (adLoaded && !adShown)
            analytics.trackEvent("interstitial_destroy_before_shown")
        if (!adLoaded)
            analytics.trackEvent("interstitial_destroy_before_loaded")

        // Detaching the callback means a later dismissal of this ad cannot clear state, call
        // onDone or trigger a reload.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        reload = false
        isLoading = false
        adLoaded = false
        adShown = false
    }

    override fun isEnabled(): Boolean {
        return repo.adsRemoteConfig.showInterstitial
    }

    override fun load() {
        Debug.log.verbose(TAG, "load")

        if (!isEnabled()) {
            Debug.log.verbose(TAG, "load : disabled")
            return
        }

        if (isLoading) {
            Debug.log.verbose(TAG, "load : loading: skip")
            return
        }

        // A loaded but unshown ad is kept, so repeated load() calls reuse it instead of requesting
        // another.
        if (interstitialAd != null) {
            Debug.log.verbose(TAG, "load : loaded: skip")
            return
        }

        analytics.trackEvent("interstitial_request")
        isLoading = true
        val adRequest = AdRequest.Builder().build()
        // The result arrives later through interstitialAdLoadCallback, which clears isLoading
        // either way.
        InterstitialAd.load(
            context,
            adUnit,
            adRequest,
            interstitialAdLoadCallback,
        )
    }

    override fun registerAdListener(listener: CidInterstitialAdListener) {
        listenerSet.synchronized {
            add(listener)
        }
    }

    /** Set status to reload. This will be taken into account when the shown ad is dismissed. */
    override fun setReload(reload: Boolean) {
        Debug.log.verbose(TAG, "setReload: $reload")
        this.reload = reload
    }

    /**
     * Try to show an ad.
     * @return true if the ad will be shown, otherwise false, after [onDone] was called with false.
     */
    override fun showAd(
        activity: Activity,
        onShowed: () -> Unit,
        onDone: (isSuccessful: Boolean) -> Unit
    ): Boolean {
        Debug.log.verbose(TAG, "showAd")

        // Check if for remote config, enabled or disabled.
        if (!isEnabled()) {
            Debug.log.verbose(TAG, "showAd : disabled")
        } else if (interstitialAd?.let { ad ->
                setCallback(onShowed, onDone)
                ad.setImmersiveMode(true)
                // Set before show(), so adShown stays true even if the show then fails.
                adShown = true
                ad.show(activity)
                true
            } ?: run {
                Debug.log.verbose(TAG, "The interstitial ad wasn't ready yet.")
                analytics.trackEvent("interstitial_not_available")
                false
            }
        ) {
            return true
        }

        onDone(false)
        return false
    }

    override fun unregisterAdListener(listener: CidInterstitialAdListener) {
        listenerSet.synchronized {
            remove(listener)
        }
    }

    /**
     * Removes every listener, so none of them receives further events.
     */
    override fun unregisterAdListeners() = listenerSet.clear()
}
