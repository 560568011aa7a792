/*
 * The present Optional, wrapping a non-null value.
 */
package me.sync.callerid.calls.flow

data class Some<out T : Any>(override val value: T) : Optional<T>()
