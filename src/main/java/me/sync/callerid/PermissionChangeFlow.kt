/*
 * A cold flow: every collect collects upstream anew and maps each PermissionState to one Boolean.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Whether both permissions blocking needs (answering calls and posting notifications) are
 * granted, for each permission state.
 */
class PermissionChangeFlow(
    private val upstream: Flow<PermissionWatcher.PermissionState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per upstream state even when the result repeats, so two granted states in a
        // row give true, true.
        upstream.collect { state ->
            collector.emit(state.isAnswerCallsGranted && state.isPostNotificationGranted)
        }
    }
}
