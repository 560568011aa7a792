/*
 * Forwards each FullScreenContentCallback notification of an app open ad into the sink as an
 * AppOpenEvent wrapped in Event, logging it first through AppOpenLog. AppOpenLoader attaches its
 * instance to every ad it loads, so show-side events of all those ads reach this sink.
 */
package me.sync.admob.ads.appopen.loader

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import me.sync.admob.AppOpenLog
import me.sync.admob.Event
import me.sync.admob.EventStream

class AppOpenFullScreenCallback(
    private val sink: EventStream<AppOpenEvent>
): FullScreenContentCallback() {
    
    override fun onAdDismissedFullScreenContent() {
        AppOpenLog.log("onAdDismissedFullScreenContent")
        sink.events.tryEmit(Event(AppOpenEvent.Dismissed))
    }
    
    /**
     * The non-null AdError is kept in FailedToShow.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AppOpenLog.log("onAdFailedToShowFullScreenContent: $adError")
        sink.events.tryEmit(Event(AppOpenEvent.FailedToShow(adError)))
    }
    
    override fun onAdShowedFullScreenContent() {
        AppOpenLog.log("onAdShowedFullScreenContent")
        sink.events.tryEmit(Event(AppOpenEvent.Shown))
    }
    
    override fun onAdClicked() {
        AppOpenLog.log("onAdClicked")
        sink.events.tryEmit(Event(AppOpenEvent.Clicked))
    }
    
    override fun onAdImpression() {
        AppOpenLog.log("onAdImpression")
        sink.events.tryEmit(Event(AppOpenEvent.Impression))
    }
}
