package me.sync.callerid

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.WorkerFlow
import me.sync.callerid.calls.flow.toState

/**
 * Adapts a WorkerFlow.State collector to take WorkInfo lists. Each list is reduced by toState and
 * emitted downstream, one state per list.
 */
internal class StateMappingCollector(
    val collector: FlowCollector<WorkerFlow.State>
) : FlowCollector<List<WorkInfo>> {
    override suspend fun emit(value: List<WorkInfo>) {
        val state = value.toState()
        collector.emit(state)
    }
}
