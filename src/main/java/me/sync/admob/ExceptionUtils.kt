package me.sync.admob

import java.io.IOException

/**
 * Whether the throwable or the root of its cause chain is an [IOException].
 */
fun isIoException(th: Throwable): Boolean = th is IOException || th.rootCause() is IOException

/** Follows the cause chain to its end; a loop in the chain is rejected. */
private fun Throwable.rootCause(): Throwable {
    var throwable = this
    // The slow pointer moves every second step, so a cycle in the cause chain makes the walking
    // pointer meet it.
    var slowPointer: Throwable? = this
    var advanceSlowPointer = false
    while (true) {
        val cause = throwable.cause ?: break
        throwable = cause
        if (throwable === slowPointer) {
            throw IllegalArgumentException("Loop in causal chain detected.", throwable)
        }
        if (advanceSlowPointer) {
            slowPointer = slowPointer!!.cause
        }
        advanceSlowPointer = !advanceSlowPointer
    }
    return throwable
}
