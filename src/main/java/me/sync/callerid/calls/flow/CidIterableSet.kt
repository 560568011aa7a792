package me.sync.callerid.calls.flow

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A thread-safe set that can be iterated while other threads change it: each iteration sees the
 * elements as they were when it began.
 */
class CidIterableSet<T> : MutableSet<T> by CopyOnWriteArraySet<T>()
