package me.sync.callerid

/**
 * A lazy without synchronization; only for values first read on one thread, such as view lookups.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
