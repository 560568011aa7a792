/*
 * Decides for each call whether to keep the composite ad loader. Without preloading, the loader is
 * destroyed at once. With preloading, preload runs once for each cleanup event, and the function
 * suspends until that event flow completes.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Runs once the call-state service started for a call of the in-call service: when the after-call
 * screen will show ads for this call, its ad is preloaded after the consent update; otherwise the
 * ad loader is released.
 */
internal suspend fun handleAfterCallDestroy(
    callData: CallInfo2,
    handler: CallStateHandler2,
    phoneNumber: String,
    updateConsentBeforePreloadUseCase: CleanupEventSource,
) {
    val shouldPreload = handler.shouldPreloadAds(phoneNumber, callData.isIncoming)
    Debug.Log.v("InCallService", "shouldPreloadAds: $shouldPreload")
    if (!shouldPreload) {
        handler.compositeAdLoader.destroy()
        return
    }
    updateConsentBeforePreloadUseCase.cleanupEvents.collect {
        handler.compositeAdLoader.preload()
    }
}
