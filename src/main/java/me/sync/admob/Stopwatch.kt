/*
 * Measures elapsed time from currentTimeMs; assigning startMs restarts the count.
 */
package me.sync.admob

import me.sync.admob.common.currentTimeMs

/**
 * Measures wall-clock time from [startMs]. Not thread-safe; callers lock it.
 */
internal class Stopwatch(var startMs: Long) {
    fun elapsedMs(): Long = currentTimeMs() - startMs
}
