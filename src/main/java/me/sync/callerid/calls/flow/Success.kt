/*
 * The loaded Async state; invoke returns the stored value.
 */
package me.sync.callerid.calls.flow

data class Success<out T>(val value: T) : Async<T>() {
    override operator fun invoke(): T = value
}
