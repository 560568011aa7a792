/*
 * Wraps an upstream flow so that each item it emits goes through CallerInfoCollector, which merges
 * a list of notifications into one SbnNotification for downstream.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.notificationlistener.SbnNotification

class CallerInfoFlow(
    private val upstream: Flow<*>,
    private val helper: NotificationListenerDelegate,
) : Flow<SbnNotification> {
    override suspend fun collect(collector: FlowCollector<SbnNotification>) {
        val internal = CallerInfoCollector(collector, helper)
        upstream.collect(internal as FlowCollector<Any?>)
    }
}
