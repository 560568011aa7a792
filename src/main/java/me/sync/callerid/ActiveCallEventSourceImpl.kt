/*
 * Relays active-call events to two buses. Each event passed to onActiveCallEvent is first
 * published on a local EventBus, whose stream getEvents returns. It is then translated into a
 * CidEvent of the matching type and published on the injected CidEventBus. As a singleton, one
 * publisher instance serves every caller of getEvents.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType

@Singleton
public class ActiveCallEventSourceImpl @Inject constructor(
    val callerIdSkdEvents: CidEventBus
) : ActiveCallEventSource {
    val activeCallEventPublisher = EventBus<ActiveCallEvent>()
    override fun getEvents(): Flow<ActiveCallEvent> = activeCallEventPublisher.events
    override fun onActiveCallEvent(event: ActiveCallEvent) {
        activeCallEventPublisher.publish(event)

        callerIdSkdEvents.publish(
            when (event) {
                is ActiveCallEvent.OnIncomingCall -> CidEvent(type = CidEventType.OnIncomingCall)
                is ActiveCallEvent.OnIncomingCallAnswered -> CidEvent(type = CidEventType.OnIncomingCallAnswered)
                is ActiveCallEvent.OnOutgoingCall -> CidEvent(type = CidEventType.OnOutgoingCall)
                is ActiveCallEvent.OnPhoneCallFinished -> CidEvent(type = CidEventType.OnPhoneCallFinished)
            }
        )
    }
}
