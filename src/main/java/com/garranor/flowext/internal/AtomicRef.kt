package com.garranor.flowext.internal

/**
 * Object reference that may be updated atomically.
 *
 * @param T the type of object referred to by this reference
 *
 * See [java.util.concurrent.atomic.AtomicReference].
 */
@Suppress("NOTHING_TO_INLINE")
internal class AtomicRef<T>(initialValue: T) {
	private val atomic = java.util.concurrent.atomic.AtomicReference(initialValue)

	/**
	 * Compares by reference identity, not equals, so an equal but distinct expect object makes
	 * this fail.
	 */
	fun compareAndSet(expect: T, update: T): Boolean =
		atomic.compareAndSet(expect, update)

	var value: T
		inline get() = atomic.get()
		inline set(value) = atomic.set(value)
}
