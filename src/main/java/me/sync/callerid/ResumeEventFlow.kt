/*
 * Flow that passes on only RESUME lifecycle events from upstream by wrapping each collector in
 * ResumeEventCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

class ResumeEventFlow(
    private val upstream: Flow<ActivityLifecycleEvent>
) : Flow<ActivityLifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<ActivityLifecycleEvent>) {
        upstream.collect(ResumeEventCollector(collector))
    }
}
