/*
 * Wraps a FlowCollector so that only true values are forwarded and false values are dropped.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
