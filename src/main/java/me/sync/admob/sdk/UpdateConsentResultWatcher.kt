/*
 * Singleton hub that lets any collector observe consent-update results pushed by
 * UpdateConsentUseCase.
 */
package me.sync.admob.sdk

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import me.sync.admob.Event
import me.sync.admob.EventStream

@Singleton
class UpdateConsentResultWatcher @Inject constructor() {

    private val onResult = EventStream<ConsentResult>()

    fun observe(): Flow<ConsentResult> = onResult.filtered

    /**
     * Returns tryEmit's result, so false means this result was not emitted.
     */
    fun onResult(result: ConsentResult): Boolean = onResult.events.tryEmit(Event(result))
}
