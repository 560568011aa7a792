/*
 * Suspending callback that emits a single Unit into the given flow collector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class FlowEmitLambda {
    suspend operator fun invoke(it: FlowCollector<Unit>) { it.emit(Unit) } }
