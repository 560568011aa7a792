/*
 * Handles the outcome of an interstitial load request and emits it as a kind-1 InterstitialEvent
 * on the sink.
 */
package me.sync.admob.ads.appopen.loader

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import me.sync.admob.Event
import me.sync.admob.EventStream
import me.sync.admob.InterstitialLog
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug

class InterstitialLoader(
    private val sink: EventStream<InterstitialEvent>,
    private val fullScreenCallback: InterstitialFullScreenCallback
): InterstitialAdLoadCallback() {
  
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        InterstitialLog.log("Ad was loaded.")
        // Set before Loaded is emitted so the ad handed to consumers already routes show, dismiss,
        // click and impression events to the sink.
        interstitialAd.fullScreenContentCallback = fullScreenCallback
        sink.events.tryEmit(Event(InterstitialEvent.Loaded(interstitialAd, CommonUtils.currentEpochSeconds())))
    }
  
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Failures go to Debug.verbose under TAG, not InterstitialLog; the emitted event has no
        // throwable and is stamped at construction.
        Debug.verbose(TAG, "onAdFailedToLoad: $adError")
        sink.events.tryEmit(Event(InterstitialEvent.FailedToLoad(adError)))
    }
  
    companion object {
        private const val TAG = "FlowInterstitialAdLoader"
    }
}
