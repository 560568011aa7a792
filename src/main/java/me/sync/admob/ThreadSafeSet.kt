package me.sync.admob

internal class ThreadSafeSet<T> : Iterable<T> {

    private val items = mutableSetOf<T>()

    fun clear() {
        synchronized(this) {
            items.clear()
        }
    }

    override fun iterator(): Iterator<T> {
        // Iteration runs over a copy taken under the lock, so a concurrent clear never disturbs
        // it.
        return synchronized(this) { items.toList() }.iterator()
    }
}
