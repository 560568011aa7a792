/*
 * Runs one interstitial ad load and reports its progress through the loader's setLoadingState. It
 * sets Loading, then collects the loading flow for the loader's ad unit id, recording each failure
 * event until the first Loaded event arrives. A Loaded event becomes Success wrapping the ad;
 * otherwise an error holding the recorded failures is thrown, caught and set as Error.
 */
package me.sync.admob.ads.appopen.loader

import android.util.Log
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.flow.firstOrNull
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.timeOn
import me.sync.admob.sdk.CidInterstitialAd
import me.sync.admob.sdk.InterstitialAdLoadingState

/**
 * Handles full flow of loading the InterstitialAd.
 */
internal class LoadInterstitialAdLambda(private val loader: CidInterstitialAdSingleAdLoader) {

    suspend operator fun invoke() {
        loader.setLoadingState(InterstitialAdLoadingState.Loading)
        // Filled from the doOnNext callback; without a comparator the skip-list set orders and
        // deduplicates failures by their natural ordering.
        val errors = ConcurrentSkipListSet<InterstitialEvent.FailedToLoad>()
        try {
            // The with block makes CidInterstitialAdSingleAdLoader the receiver so loadingFlowList
            // can be called on loader; firstOrNull stops at the first Loaded event, giving null
            // only if none arrives.
            val event =
                with(CidInterstitialAdSingleAdLoader) { loader.loadingFlowList(loader.adUnit.id) }
                    .doOnNext { event: InterstitialEvent ->
                        loader.log("loadInterstitialAd: loader : NEXT: $event")
                        if (event is InterstitialEvent.FailedToLoad) {
                            // Failures are kept to be reported if no ad gets loaded
                            errors += event
                        }
                    }
                    .timeOn(tag = "loadInterstitialAd") { it is InterstitialEvent.Loaded }
                    .firstOrNull { it is InterstitialEvent.Loaded }
            val result: InterstitialAd? = (event as? InterstitialEvent.Loaded)?.interstitialAd
            if (result == null) {
                val error = CidInterstitialAdSingleAdLoader.UnableToLoadInterstitialAdError(errors = errors.toList())
                loader.log("loadInterstitialAd: loader : ERROR: 0: $error")
                // The catch below receives this too, setting it as Error with the collected
                // failures.
                throw error
            }

            loader.log("loadInterstitialAd: loader : SUCCESS")
            loader.setLoadingState(InterstitialAdLoadingState.Success(CidInterstitialAd(result)))
        } catch (locError: Throwable) {
            loader.log("loadInterstitialAd: loader : ERROR: $locError")
            loader.setLoadingState(InterstitialAdLoadingState.Error(error = locError))
            logLocError(locError)
            CommonUtils.logError(locError)
        }
    }

    /**
     * Prints only the aggregated failure error, and only when a debug flag is set.
     */
    private fun logLocError(locError: Throwable?) {
        if (locError !is CidInterstitialAdSingleAdLoader.UnableToLoadInterstitialAdError) {
            return
        }
        val errors = "Errors: ${locError.errors}"
        val message = "${loader.hashCode()} :: interstitial :: ${loader.adUnit.type} ::$errors"
        if (Debug.isDebug || Debug.isDebugMode) {
            Log.e("CidInterstitialAdSingleAdLoader", message, null)
        }
    }
}
