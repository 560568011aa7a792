/*
 * Uses elapsedRealtime, which counts through deep sleep and ignores wall-clock changes.
 */
package me.sync.callerid

import android.os.SystemClock

/**
 * Milliseconds since the last reset (or creation), for timing logs.
 */
class TimeCounter {
    /**
     * Volatile, so a reset on one thread is seen by total on another.
     */
    @Volatile
    private var startMs: Long = SystemClock.elapsedRealtime()

    fun reset() {
        startMs = SystemClock.elapsedRealtime()
    }

    fun total(): Long = SystemClock.elapsedRealtime() - startMs
}
