/*
 * Continuation frame that keeps the suspended locals and label of CallerIdBlocker.blockNumber and
 * calls that function again when the coroutine resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package me.sync.callerid

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ContinuationState(
    val owner: CallerIdBlocker,
    continuation: Continuation<*>,
) : ContinuationImpl(continuation as Continuation<Any?>) {
    /**
     * Label field that starts at 0, and invokeSuspend sets its sign bit before calling back in.
     */
    var i: Int = 0

    var currentRepository: CallerIdBlocker? = null

    /**
     * Holds the outcome of the latest resume, stored before the call back in so that it can be
     * read there.
     */
    var result: Result<Any?> = Result.success(null)

    var phoneNumber: String? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks the continuation as resumed for the state machine
        this.i = this.i or Int.MIN_VALUE
        // Calls blockNumber again with null and this frame, and returns its result to the
        // coroutine machinery.
        return CallerIdBlocker.blockNumber(null, this, owner)
    }
}
