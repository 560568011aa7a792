/*
 * Wraps another flow of activity lifecycle events; each collection collects the source through a
 * ResumeEventCollector built around the caller's collector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class ActivityLifecycleFlow4(
    private val source: Flow<ActivityLifecycleEvent>
) : Flow<ActivityLifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<ActivityLifecycleEvent>) {
        source.collect(ResumeEventCollector(collector))
    }
}
