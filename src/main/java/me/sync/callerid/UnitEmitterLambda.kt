/*
 * Emits a single Unit to the collector and ignores the error it is given.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class UnitEmitterLambda {
    suspend inline operator fun invoke(
        collector: FlowCollector<Unit>,
        error: Throwable
    ) {
        collector.emit(Unit)
    }
}
