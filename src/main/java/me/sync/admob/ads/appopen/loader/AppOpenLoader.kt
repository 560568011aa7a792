/*
 * Turns the result of an app open ad load into a kind-1 AppOpenEvent on the sink.
 */
package me.sync.admob.ads.appopen.loader

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import me.sync.admob.AppOpenLog
import me.sync.admob.Event
import me.sync.admob.EventStream
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug

class AppOpenLoader(
    private val sink: EventStream<AppOpenEvent>,
    private val fullScreenCallback: AppOpenFullScreenCallback
): AppOpenAd.AppOpenAdLoadCallback() {
    
    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        AppOpenLog.log("Ad was loaded.")
        // Attached before Loaded is emitted, so whoever takes the ad from the event gets its
        // show-side events routed to the sink.
        appOpenAd.fullScreenContentCallback = fullScreenCallback
        sink.events.tryEmit(Event(AppOpenEvent.Loaded(appOpenAd, CommonUtils.currentEpochSeconds())))
    }
    
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Debug.verbose(TAG, "onAdFailedToLoad: $adError")
        // throwable stays null and createdAt defaults to the time of this callback.
        sink.events.tryEmit(Event(AppOpenEvent.FailedToLoad(adError)))
    }
    
    companion object {
        private const val TAG = "FlowAppOpenAdLoader"
    }
}
