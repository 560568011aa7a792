/*
 * Wraps a Boolean flow so collectors see only its true values; each collection passes through a
 * private collector that drops every false emission.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowFilter(private val flow: Flow<Boolean>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(FilterCollector(collector))
    }

    private class FilterCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value != false) {
                collector.emit(value)
            }
        }
    }
}
