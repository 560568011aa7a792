/*
 * Turns the upstream stream of activity lifecycle events into a Flow<Unit> by wrapping each
 * downstream collector in an adapter that discards the event value.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.ActivityLifecycleEvent

// Emits Unit for every lifecycle event of the upstream flow.
internal class ActivityLifecycleFlow3(private val upstream: ResumeEventFlow) : Flow<Unit> {

  override suspend fun collect(collector: FlowCollector<Unit>) {
    // Nothing is caught here, so upstream errors reach the caller.
    upstream.collect(LifecycleEventCollector(collector))
  }

  private class LifecycleEventCollector(private val collector: FlowCollector<Unit>) :
    FlowCollector<ActivityLifecycleEvent> {

    override suspend fun emit(value: ActivityLifecycleEvent) {
      collector.emit(Unit)
    }
  }
}
