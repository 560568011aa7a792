package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

// Emits false when the upstream flow fails
internal class EmitFalseSuspendLambda : suspend (FlowCollector<Boolean>, Throwable) -> Unit {
    /**
     * The error itself is dropped, so collectors never see the exception.
     */
    override suspend fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
        collector.emit(false)
    }
}
