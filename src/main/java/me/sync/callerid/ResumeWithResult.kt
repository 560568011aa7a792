/*
 * A callback that resumes a suspended coroutine with the after-call result it receives, always as
 * a success.
 */
package me.sync.callerid

import kotlin.coroutines.Continuation

class ResumeWithResult(
    private val continuation: Continuation<AfterCallResult>
) : Function1<AfterCallResult, Unit> {
    override fun invoke(result: AfterCallResult) {
        continuation.resumeWith(Result.success(result))
    }
}
