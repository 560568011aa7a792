package me.sync.callerid

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.WorkerFlow

/**
 * Wraps a flow of WorkInfo lists as a flow of WorkerFlow.State. Each collection re-collects the
 * source through a new StateMappingCollector.
 */
class WorkerStateFlow(
    private val source: Flow<List<WorkInfo>>,
) : Flow<WorkerFlow.State> {
    override suspend fun collect(collector: FlowCollector<WorkerFlow.State>) {
        source.collect(StateMappingCollector(collector))
    }
}
