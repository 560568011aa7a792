/*
 * Builds a calls flow from the watcher's source and shares it in the watcher's scope.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import me.sync.callerid.calls.flow.CallsFlow

internal class CallsSharedFlowFactory internal constructor(private val creator: CallsWatcher) :
    () -> SharedFlow<*> {

    override fun invoke(): SharedFlow<*> {
        // Eagerly starts collecting at once, even with no subscribers, and replay 1 hands the
        // latest value to late subscribers.
        return CallsFlow.create(creator.callsSource).shareIn(
            scope = creator.scope,
            started = SharingStarted.Eagerly,
            replay = 1
        )
    }
}
