/*
 * Delegates every call to one privately held JDK atomic boolean, so reads and writes through value
 * are volatile.
 */
package com.garranor.flowext.internal

/**
 * Boolean value that may be updated atomically.
 *
 * See [java.util.concurrent.atomic.AtomicBoolean].
 */
@Suppress("NOTHING_TO_INLINE")
internal class AtomicBoolean(value: Boolean = false) {
	private val atomic = java.util.concurrent.atomic.AtomicBoolean(value)

	/**
	 * Returns false without writing when the current value differs from expect, so only one of
	 * several racing callers wins.
	 */
	fun compareAndSet(expect: Boolean, update: Boolean): Boolean =
		atomic.compareAndSet(expect, update)

	fun getAndSet(value: Boolean): Boolean = atomic.getAndSet(value)

	var value: Boolean
		inline get() = atomic.get()
		inline set(value) = atomic.set(value)
}
