/*
 * Passes each call state downstream, replacing a null or blank phone number with the fallback
 * number read from the source at the moment of that emission.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.debug.Debug

class FallbackPhoneNumberCollector(
    private val collector: FlowCollector<CallState3>,
    private val phoneNumberSource: AdDelegateSource,
) : FlowCollector<CallState3>{
    override suspend fun emit(value: CallState3) {

        var callState = value
        val fallbackNumber = phoneNumberSource.fallbackPhoneNumber
        Debug.Log.v("AbstractCallStateServiceDelegate", "fallbackPhoneNumber: $fallbackNumber vs ${callState.phoneNumber}")

        // Only a missing number is replaced; a non-blank number is kept even when it differs from
        // the fallback.
        if (callState.phoneNumber.isNullOrBlank()) {
            Debug.Log.v("AbstractCallStateServiceDelegate", "copy fallback")

            callState = callState.copy(phoneNumber = fallbackNumber)
        }
        collector.emit(callState)
    }

    
}
