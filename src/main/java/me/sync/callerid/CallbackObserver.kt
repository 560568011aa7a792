/*
 * Adapts a Kotlin function to a LiveData Observer, passing each value to it. Equality and hash
 * follow the wrapped function, so a second wrapper of the same lambda compares equal to the first.
 */
package me.sync.callerid

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class CallbackObserver<T : Any>(
    private val callback: (T) -> Unit
): Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        callback(value)
    }

    override fun getFunctionDelegate(): Function<*> = callback

    // Two adapters are equal when they wrap the same callback
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && callback == other.getFunctionDelegate()

    /**
     * Hashes only the callback, matching equals, which compares only the function delegate.
     */
    override fun hashCode(): Int = callback.hashCode()
}
