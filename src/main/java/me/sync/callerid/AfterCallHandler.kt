/*
 * Sends a destroy signal to the after-call activity, then preloads ads when the delegate says this
 * number needs it.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidAfterCallActivity

class AfterCallHandler(private val delegate:NotificationListenerDelegate) {

    suspend operator fun invoke(info:NotificationListenerDelegate.StartServiceEvent){
        CidAfterCallActivity.sendDestroy(delegate.context)
        // isOutgoingCall is negated, so the second argument is true for incoming calls.
        val needPreload = delegate.shouldPreloadAds(info.phoneNumber, !info.isOutgoingCall)
        if (needPreload) {
            delegate.compositeAdLoader.preload()
        }
    }
}
