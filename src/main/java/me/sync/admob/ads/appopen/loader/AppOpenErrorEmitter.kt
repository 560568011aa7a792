/*
 * Wraps a load failure in AppOpenEvent.FailedToLoad and emits it to the given collector,
 * suspending until accepted.
 */
package me.sync.admob.ads.appopen.loader

import kotlinx.coroutines.flow.FlowCollector

class AppOpenErrorEmitter {
    suspend operator fun invoke(
        emitter: FlowCollector<AppOpenEvent>,
        error: Throwable,
    ) {
        emitter.emit(
            AppOpenEvent.FailedToLoad(
                throwable = error
            )
        )
    }
}
