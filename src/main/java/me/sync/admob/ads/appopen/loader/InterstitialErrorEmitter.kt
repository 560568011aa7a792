/*
 * Wraps a load failure in InterstitialEvent.FailedToLoad and emits it to the given collector,
 * suspending until it is accepted.
 */
package me.sync.admob.ads.appopen.loader

import kotlinx.coroutines.flow.FlowCollector

class InterstitialErrorEmitter {
    suspend operator fun invoke(
        emitter: FlowCollector<InterstitialEvent>,
        error: Throwable,
    ) {
        emitter.emit(
            InterstitialEvent.FailedToLoad(
                throwable = error
            )
        )
    }
}
