/*
 * Holds the Async base and two helpers: isLoading tests for Loading, getSuccess unwraps Success or
 * gives null.
 */
package me.sync.callerid.calls.flow

/**
 * The state of a value that is loaded asynchronously.
 */
sealed class Async<out T> {
    /**
     * The loaded value; null in every state but [Success].
     */
    open operator fun invoke(): T? = null
}

fun Async<*>.isLoading(): Boolean = this is Loading<*>

fun <T> Async<T>.getSuccess(): T? = (this as? Success<T>)?.value
