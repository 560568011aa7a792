/*
 * After screening a call, asks the screening delegate whether the after-call screen should show.
 * If it should, subscribes to cleanup events and preloads composite ads on each event. The
 * subscription runs in the delegate's scope, so invoke returns without waiting for any event.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext

internal class SendDestroyAction(
    private val callDirection: CallOrigin,
    private val callScreeningService: CallScreeningDelegate,
    private val callerNumber: String,
    private val consentFlowSource: CleanupEventSource,
) {

    suspend operator fun invoke() {
        val shouldShow = callScreeningService.shouldShowAfterCall(
            phoneNumber = callerNumber,
            isIncoming = callDirection == CallOrigin.INCOMING,
        )

        if (shouldShow) {
            Debug.Log.v(
                "CallScreeningServiceDelegate",
                "onScreenCall::updateConsentInfo: START"
            )
            // Each emitted event triggers another preload, and collection lasts as long as
            // callScreeningService.scope. When shouldShow is false, nothing subscribes.
            consentFlowSource.cleanupEvents
                .doOnNext {
                    Debug.Log.v(
                        "CallScreeningServiceDelegate",
                        "onScreenCall::updateConsentInfo: DONE -> preload"
                    )
                    callScreeningService.compositeAdLoader.preload()
                }
                .launchIn(callScreeningService.scope)

        }
    }
}
