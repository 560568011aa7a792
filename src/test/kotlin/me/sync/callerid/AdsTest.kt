/*
 * A single test walks the ads path in order. Consent from the dialog starts the ads initializer.
 * Loaders taken from the shared AppComponent graph are then driven to a final state by settle, and
 * full-screen ads are shown and dismissed inside showAndDismiss, which records their callbacks.
 * The loaders use ad units from the config fetched after consent, so the test waits for that
 * config first. All steps share one SDK and one activity.
 */
package me.sync.callerid

import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.StandInAds
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import me.sync.admob.R
import me.sync.admob.ads.CidAfterCallActivityNativeAd
import me.sync.admob.sdk.AdLoadingStateType
import me.sync.admob.sdk.AppOpenAdLoadingState
import me.sync.admob.sdk.BannerAdLoadingState
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.FullScreenContentCallbackState
import me.sync.admob.sdk.IAdLoadingState
import me.sync.admob.sdk.InterstitialAdLoadingState
import me.sync.admob.sdk.NativeAdLoadingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * J9: in a GDPR country ads start only after consent; then the ad units the SDK fetched from the
 * backend load interstitial, app-open, native and banner ads, which show, dismiss and render.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun consentLoadShowAndRender() {
        Locale.setDefault(Locale.GERMANY)
        val sdk = SdkHost.start { withPrivacyPolicyAndTermsOfServiceAccepted(true) }
        val graph = CidSdkImpl.sharedComponent as AppComponent
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The German locale must make the SDK see a GDPR country, and no ads may start before
        // consent.
        assertTrue(sdk.isGdprCountry)
        assertFalse(sdk.getAdsInitializer().isInitialized())
        assertFalse(sdk.isAdsConsentGranted)

        var consent: ConsentResult? = null
        sdk.consentDialog.show(activity) { consent = it }
        assertTrue(SdkHost.waitUntil { consent != null })
        assertEquals(ConsentResult.Success, consent)
        assertTrue(sdk.isAdsConsentGranted)
        assertTrue(sdk.getAdsInitializer().isInitialized())

        // init() fetched the config; its units are stored before its remote config.
        assertTrue(SdkHost.waitUntil { graph.adLoaderSettingsRepository.get().adsRemoteConfig.appOpenAdUnit != null })

        val interstitial = graph.cidInterstitialAdLoader.get()
        // The loader must use the interstitial unit id from the fetched config.
        assertEquals("stub-interstitial", interstitial.adUnit.id)
        // settle returns the first Success or Error state; the cast fails the test if the load
        // ended in Error.
        val interstitialAd = (settle(interstitial.load(false)) as InterstitialAdLoadingState.Success).ad.ad!!
        // show is passed in as a lambda so it runs only after the collector is listening.
        assertEquals(shownAndDismissed, showAndDismiss(interstitial.fullScreenContentCallbackState) { interstitialAd.show(activity) })

        val appOpen = graph.cidAppOpenAdLoader.get()
        assertEquals("stub-app-open", appOpen.adUnit.id)
        // Only the next app-open load fails, with no fill.
        StandInAds.failNextLoad(AdRequest.ERROR_CODE_NO_FILL)
        assertTrue(settle(appOpen.load(false)) is AppOpenAdLoadingState.Error)
        // This expects a load(false) after a failure to give Error again rather than retry, and
        // load(true) to load afresh.
        assertTrue(settle(appOpen.load(false)) is AppOpenAdLoadingState.Error)
        val appOpenAd = (settle(appOpen.load(true)) as AppOpenAdLoadingState.Success).ad.ad!!
        assertEquals(shownAndDismissed, showAndDismiss(appOpen.fullScreenContentCallbackState) { appOpenAd.show(activity) })

        val composite = graph.iAdCompositeLoader.get()
        sdk.setShowAds(false)
        composite.loadOnCallEnd(false)
        assertTrue(SdkHost.waitUntil { !composite.isLoading })
        // With showing ads switched off, the composite load must end Idle, neither Success nor
        // Error.
        assertEquals(AdLoadingStateType.Idle, composite.currentAdLoadingState.type)
        sdk.setShowAds(true)
        // Switched back on, the same composite returns the native ad, whose toString names the
        // after-call native unit.
        val nativeAd = (settle(composite.loadOnCallEnd(false)) as NativeAdLoadingState.Success).ad.ad!!
        assertEquals("NativeAd(stub-native-after-call)", nativeAd.toString())
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        CidAfterCallActivityNativeAd.addNativeAdToContainer(activity, activity.lifecycle, container, nativeAd)
        // The ad is rendered into the container asynchronously, hence the wait for a child view.
        assertTrue(SdkHost.waitUntil { container.childCount > 0 })
        assertEquals("Test ad", container.findViewById<TextView>(R.id.activity_after_call__native_ad__headlineTextView).text)

        // A banner unit that fails to load hands on to the next one.
        val bannerUnits = SdkHost.await { graph.iAdUnitsRepository.get().getBannerAdUnits() }
        val banners = graph.adLoaderFactory.get().createLoader(bannerUnits)
        StandInAds.failNextLoad(AdRequest.ERROR_CODE_NO_FILL)
        val banner = settle(banners.loadOnCallEnd(false)) as BannerAdLoadingState.Success
        // Ending on the second banner unit shows that the first unit's failure moved the loader
        // on; at least two banner units must exist.
        assertEquals(bannerUnits[1].id, (banner.bannerAdView.adView as AdView).adUnitId)
    }

    /**
     * assertEquals compares whole lists, so exactly these callbacks must arrive, in this order.
     */
    private val shownAndDismissed = listOf(
        FullScreenContentCallbackState.OnAdShowedFullScreenContent,
        FullScreenContentCallbackState.OnAdImpression,
        FullScreenContentCallbackState.OnAdDismissedFullScreenContent,
    )

    /** The full-screen callbacks seen while [show] shows an ad and the user closes it. */
    private fun showAndDismiss(callbacks: Flow<FullScreenContentCallbackState>, show: () -> Unit): List<FullScreenContentCallbackState> {
        // CopyOnWriteArrayList lets the collector append while the list is being read.
        val seen = CopyOnWriteArrayList<FullScreenContentCallbackState>()
        // Collection starts before show, so no callback is missed; each idleMainLooper runs the
        // main-thread work queued so far.
        val job = MainScope().launch { callbacks.collect { seen += it } }
        ShadowLooper.idleMainLooper()
        show()
        ShadowLooper.idleMainLooper()
        // Closes the shown ad as the user would, which should bring the dismissed callback.
        StandInAds.dismissShownAd()
        ShadowLooper.idleMainLooper()
        // The job is cancelled so the collector cannot record callbacks of the next ad shown.
        job.cancel()
        return seen
    }

    /**
     * Suspends until the first Success or Error state and skips any other; SdkHost.await returns
     * that state.
     */
    private fun <T : IAdLoadingState> settle(states: Flow<T>): T =
        SdkHost.await { states.first { it.type == AdLoadingStateType.Success || it.type == AdLoadingStateType.Error } }
}
