/*
 * Wraps an upstream flow so each call state it emits goes through FallbackPhoneNumberCollector,
 * filling a missing phone number before downstream sees it.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FallbackPhoneNumberFlow(
    private val upstream: Flow<*>,
    private val phoneNumberSource: AdDelegateSource,
) : Flow<CallState3> {
    override suspend fun collect(collector: FlowCollector<CallState3>) {
        val internal = FallbackPhoneNumberCollector(collector, phoneNumberSource)
        upstream.collect(internal as FlowCollector<Any?>)
    }
}
