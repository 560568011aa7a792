/*
 * Runs one app-open ad load and reports its progress as loading states posted on the loader. It
 * posts Loading, then collects the loader's ad flow for its ad unit id, recording each failure
 * event until the first Loaded event arrives. A Loaded event becomes Success; otherwise an error
 * holding the recorded failures is thrown, caught and posted as Error.
 */
package me.sync.admob.ads.appopen.loader

import android.util.Log
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.flow.firstOrNull
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.timeOn
import me.sync.admob.sdk.AppOpenAdLoadingState
import me.sync.admob.sdk.CidAppOpenAd

/**
 * Handles full flow of loading the AppOpenAd.
 */
internal class LoadAppOpenAdLambda(private val loader: CidAppOpenAdSingleAdLoader) {

    suspend operator fun invoke() {
        loader.postValue(AppOpenAdLoadingState.Loading)
        // Filled from the doOnNext callback; without a comparator the skip-list set orders and
        // deduplicates failures by their natural ordering.
        val errors = ConcurrentSkipListSet<AppOpenEvent.FailedToLoad>()
        try {
            // firstOrNull stops collecting at the first Loaded event, so this is null only when
            // the flow completes without one.
            val event =
                loader.createAdFlow(loader.adUnit.id)
                    .doOnNext { event: AppOpenEvent ->
                        loader.log("loadAppOpenAd: loader : NEXT: $event")
                        if (event is AppOpenEvent.FailedToLoad) {
                            // Failures are kept to be reported if no ad gets loaded
                            errors += event
                        }
                    }
                    .timeOn(tag = "loadAppOpenAd") { it is AppOpenEvent.Loaded }
                    .firstOrNull { it is AppOpenEvent.Loaded }
            val result: AppOpenAd? = (event as? AppOpenEvent.Loaded)?.appOpenAd
            if (result == null) {
                val error = CidAppOpenAdSingleAdLoader.UnableToLoadAppOpenAdError(errors = errors.toList())
                loader.log("loadAppOpenAd: loader : ERROR: 0: $error")
                // The catch below receives this too, posting it as Error with the collected
                // failures.
                throw error
            }

            loader.log("loadAppOpenAd: loader : SUCCESS")
            loader.postValue(AppOpenAdLoadingState.Success(CidAppOpenAd(result)))
        } catch (locError: Throwable) {
            loader.log("loadAppOpenAd: loader : ERROR: $locError")
            loader.postValue(AppOpenAdLoadingState.Error(error = locError))
            logLocError(locError)
            CommonUtils.logError(locError)
        }
    }

    /**
     * Prints only the aggregated failure error, and only when a debug flag is set.
     */
    private fun logLocError(locError: Throwable?) {
        if (locError !is CidAppOpenAdSingleAdLoader.UnableToLoadAppOpenAdError) {
            return
        }
        val errors = "Errors: ${locError.errors}"
        val message = "${loader.hashCode()} :: app_open :: ${loader.adUnit.type} ::$errors"
        if (Debug.isDebug || Debug.isDebugMode) {
            Log.e("CidAppOpenAdSingleAdLoader", message, null)
        }
    }
}
