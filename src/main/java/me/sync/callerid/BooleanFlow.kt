/*
 * Exposes a MutableSharedFlow as a flow of only its true emissions, filtered through
 * BooleanFilterCollector; collection never completes on its own.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

internal class BooleanFlow(
    private val flow: MutableSharedFlow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(BooleanFilterCollector(collector))
    }
}
