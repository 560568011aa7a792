/*
 * Uses elapsedRealtime, so a call's length is unaffected by wall-clock changes and includes time
 * the device spent asleep.
 */
package me.sync.callerid

import android.os.SystemClock

/**
 * Notes when the current call started, so its length can be reported when it ends.
 */
class CallStateTimeoutListener {

    @Volatile
    private var callStartedAt: Long? = null

    fun onCallStarted() {
        callStartedAt = SystemClock.elapsedRealtime()
    }

    /**
     * Milliseconds since the call started; null when no start was seen.
     */
    fun onCallFinished(): Long? {
        val startedAt = callStartedAt ?: return null
        // Cleared on read, so a second finish without a new start returns null.
        callStartedAt = null
        return SystemClock.elapsedRealtime() - startedAt
    }
}
