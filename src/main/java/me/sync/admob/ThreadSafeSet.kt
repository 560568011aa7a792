/*
 * Holds a set guarded by its own monitor, and every member reaches the inner set inside a block
 * synchronized on this instance.
 */
package me.sync.admob

internal class ThreadSafeSet<T> : Iterable<T> {

    private val items = mutableSetOf<T>()

    /**
     * Runs [block] on the set under its lock.
     */
    fun <R> synchronized(block: MutableSet<T>.() -> R): R = synchronized(this) { items.block() }

    fun clear() {
        synchronized(this) {
            items.clear()
        }
    }

    override fun iterator(): Iterator<T> {
        // Iteration walks a list copied under the lock, so changes made later do not affect a loop
        // already running.
        return synchronized(this) { items.toList() }.iterator()
    }
}
