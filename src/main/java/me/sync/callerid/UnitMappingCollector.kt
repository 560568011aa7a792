/*
 * Drops each ad loading state and emits Unit instead, so downstream learns only that an emission
 * happened.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.admob.sdk.IAdLoadingState

internal class UnitMappingCollector<T : IAdLoadingState>(
    private val collector: FlowCollector<Unit>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Unit)
    }
}
