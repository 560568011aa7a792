/*
 * Decides how a call start event continues. When ads should be preloaded, the event goes through
 * ConsentFilterFlow over the consent update's cleanup events. Otherwise a one-item flow emits it
 * unchanged.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class ConsentCheckFlowLambda(private val delegate:NotificationListenerDelegate) {

    suspend operator fun invoke(info:NotificationListenerDelegate.StartServiceEvent): Flow<NotificationListenerDelegate.StartServiceEvent> {
        val needPreload = delegate.shouldPreloadAds(info.phoneNumber, !info.isOutgoingCall)
        return if (needPreload) {
            val flow = delegate.updateConsentBeforePreloadUseCase.cleanupEvents
            ConsentFilterFlow(flow,info)
        } else {
            flowOf(info)
        }
    }
}
