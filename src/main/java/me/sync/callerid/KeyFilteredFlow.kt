/*
 * Narrows a stream of keyed items to those whose notification key equals a grouped flow's key, so
 * each group sees only its own notifications. Items with other keys are dropped without a trace,
 * and every collect re-collects upstream.
 */
package me.sync.callerid

import com.garranor.flowext.GroupedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class KeyFilteredFlow<K>(
    private val upstream: Flow<KeyedItem>,
    private val group: GroupedFlow<K, *>
) : Flow<KeyedItem> {

    override suspend fun collect(collector: FlowCollector<KeyedItem>) {
        upstream.collect(KeyFilteringCollector(collector, group))
    }

    private class KeyFilteringCollector<K>(
        private val collector: FlowCollector<KeyedItem>,
        private val group: GroupedFlow<K, *>,
    ) : FlowCollector<KeyedItem> {
        override suspend fun emit(value: KeyedItem) {
            if (value.notification.key == group.key) {
                collector.emit(value)
            }
        }
    }
}
