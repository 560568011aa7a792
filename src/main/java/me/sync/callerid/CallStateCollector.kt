/*
 * Sends a telephony call state to a delegate for its SIM subscription, held in the service's
 * delegate cache. The person is resolved through AdDelegateSource first. Then, holding the cache's
 * lock, the code fetches a delegate for the subscription and forwards the state only when the
 * cache's tracked key equals that subscription id.
 */
package me.sync.callerid

import android.telephony.TelephonyManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson

class CallStateCollector(
    val serviceDelegate: AdDelegateSource,
    val person: SbnPerson?,
) {

    fun onCallState(callState: CallState3) {
        Debug.Log.v(
            "AbstractCallStateServiceDelegate",
            "onCallState: $callState"
        )

        fun onStateUnknown(cache: CallerIdDelegateCache, resolvedPerson: SbnPerson?) {
            val subId: Int = callState.subscriptionId

            val delegate = if (callState.state != TelephonyManager.CALL_STATE_IDLE) {
                // Any non-idle state gets a delegate, creating it if needed; the first SIM with a
                // call becomes the tracked one.
                cache.getDelegate(serviceDelegate, subId)
            } else {
                cache.getOrCreateDelegate(serviceDelegate, subId)
            }

            val cachedSubId = cache.cachedKey
            // Example: cachedKey 1 and a state for subscription 2 returns without forwarding, and
            // a null key drops every state.
            if (cachedSubId == null || cachedSubId != subId) {
                // Only the currently tracked subscription receives the state.
                return
            }

            with(callState) {
                delegate.onCallStateChanged(state, subscriptionId, phoneNumber, resolvedPerson)
            }
        }

        with(serviceDelegate) {
            val cache = delegateCache
            val resolvedPerson = AdDelegateSource.resolvePerson(serviceDelegate, person)
            // Holding the cache's monitor keeps the lookup, the key check and the forwarding
            // together against other callers that lock the same cache.
            synchronized(cache) { onStateUnknown(cache, resolvedPerson) }
        }
    }
}
