/*
 * Decides whether to preload an ad. When enabled, it returns a flow that logs and calls
 * preloader.adLoader.preload() for each event from
 * updateConsentBeforePreloadUseCase.cleanupEvents. When disabled, the result is an empty flow, so
 * callers can collect it either way.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext

class PreloadHandler(
    private val preloader: SmsMessageHandler
) {
    fun shouldPreload(
        shouldPreload: Boolean,
    ): Flow<Unit> {
        Debug.Log.v(
            TAG,
            "preloadAd::shouldPreload: $shouldPreload"
        )
        return if (shouldPreload) {
            preloader.updateConsentBeforePreloadUseCase.cleanupEvents
                .doOnNext {
                    Debug.Log.v(
                        TAG,
                        "preloadAd::updateConsentInfo: DONE -> preload"
                    )
                    preloader.adLoader.preload()
                }
        } else {
            emptyFlow()
        }
    }

    private companion object {
        private const val TAG = "IncomingSmsMessageHandler"
    }
}
