/*
 * Translates the show-side FullScreenContentCallback notifications of an interstitial into
 * InterstitialEvent values on the sink, logging each through InterstitialLog. InterstitialLoader
 * attaches it to each loaded ad, so one instance serves every interstitial that loader delivers.
 */
package me.sync.admob.ads.appopen.loader

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import me.sync.admob.Event
import me.sync.admob.EventStream
import me.sync.admob.InterstitialLog

class InterstitialFullScreenCallback(
    private val sink: EventStream<InterstitialEvent>
): FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        InterstitialLog.log("onAdDismissedFullScreenContent")
        sink.events.tryEmit(Event(InterstitialEvent.Dismissed))
    }
    
    /**
     * Only this method carries data: the AdError goes into FailedToShow, while the other four emit
     * singleton objects.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        InterstitialLog.log("onAdFailedToShowFullScreenContent: $adError")
        sink.events.tryEmit(Event(InterstitialEvent.FailedToShow(adError)))
    }
    
    override fun onAdShowedFullScreenContent() {
        InterstitialLog.log("onAdShowedFullScreenContent")
        sink.events.tryEmit(Event(InterstitialEvent.Shown))
    }
    
    override fun onAdClicked() {
        InterstitialLog.log("onAdClicked")
        sink.events.tryEmit(Event(InterstitialEvent.Clicked))
    }
    
    override fun onAdImpression() {
        InterstitialLog.log("onAdImpression")
        sink.events.tryEmit(Event(InterstitialEvent.Impression))
    }
}
