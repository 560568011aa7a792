/*
 * Builds, on each invoke, a flow that loads top spammers and stores them, but only when the use
 * case allows it. It then forwards that flow into the given collector.
 */
package me.sync.callerid

import com.garranor.flowext.flowFromSuspend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import me.sync.callerid.calls.flow.doOnNext

class SourceFlowCollector(
    private val holder: SpamBlockerStateHolder,
) {
    // Emits the loaded top spammers when the check passes, otherwise nothing
    suspend operator fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        // The permission check runs once per invoke, before any loading starts.
        val sourceFlow: Flow<Any?> = if (holder.checkGetTopSpammersUseCase.canGetTopSpammers()) {
            flowFromSuspend { holder.loadTopSpammers() }
                .doOnNext { holder.storeTopSpammers(it) }
        } else {
            emptyFlow()
        }
        // Suspends until the source completes. An empty flow completes at once without emitting.
        collector.emitAll(sourceFlow)
    }
}
