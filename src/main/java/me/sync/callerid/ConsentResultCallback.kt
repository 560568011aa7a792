package me.sync.callerid

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import me.sync.admob.sdk.ConsentResult

// Resumes the continuation with the received consent result
class ConsentResultCallback(
    private val continuation: Continuation<ConsentResult>,
) : Function1<ConsentResult, Unit> {
    /**
     * Call at most once, because resuming the same continuation twice throws
     * IllegalStateException.
     */
    override fun invoke(result: ConsentResult) {
        continuation.resume(result)
    }
}
