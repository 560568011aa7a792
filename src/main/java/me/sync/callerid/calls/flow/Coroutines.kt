/*
 * Small coroutine helpers: dispatcher shortcuts, a non-cancellable runner, a five-way await and an
 * IOException retry with doubling pauses.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import me.sync.callerid.calls.debug.Debug

/**
 * Both dispatcher helpers suspend until block finishes and return its value.
 */
suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.IO, block)

suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.Main, block)

/**
 * Runs [block] to its end even when the calling coroutine is cancelled meanwhile.
 */
suspend fun <T> withNonCancelableContext(block: suspend CoroutineScope.() -> T): T =
    withContext(NonCancellable, block)

/**
 * Waits for all five results, in order; the first failure is thrown.
 */
suspend fun <A, B, C, D, E> zip(
    a: Deferred<A>,
    b: Deferred<B>,
    c: Deferred<C>,
    d: Deferred<D>,
    e: Deferred<E>,
): Tuple5<A, B, C, D, E> = Tuple5(a.await(), b.await(), c.await(), d.await(), e.await())

/**
 * Runs [function] up to [maxTries] times while it fails with an [IOException], pausing 1 s before
 * the second try and twice as long before each further one. The last IOException, and any other
 * exception at once, reach the caller. [context] is not read.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun <T> backoffIOException(
    context: Context,
    maxTries: Int = 3,
    function: suspend () -> T,
): T {
    var pauseMs = 1_000L
    // maxTries 3 traces as: try 1 fails, wait 1 s; try 2 fails, wait 2 s; try 3 runs below with no
    // catch. With maxTries of 1 or less the loop does nothing and the function runs once.
    repeat(maxTries - 1) { attempt ->
        try {
            return function()
        } catch (e: IOException) {
            Debug.Log.w("backoffIOException", "try ${attempt + 1} of $maxTries failed", e)
            // delay is cancellable, so cancelling the caller during a pause ends the retries.
            delay(pauseMs)
            pauseMs *= 2
        }
    }
    return function()
}
