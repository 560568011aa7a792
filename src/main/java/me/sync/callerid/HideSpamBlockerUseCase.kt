/*
 * Decides whether the spam blocker is hidden by checking whether the stored first-run time lies
 * within one day of now. isEnabled reads the first-run time, while enable and disable write the
 * backoff time. All three methods are synchronized on this instance.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.abs

import me.sync.callerid.calls.debug.Debug

@Singleton
class HideSpamBlockerUseCase @Inject constructor(
    private val settingsRepository: CallerIdSettings,
) : HideSpamBlockerRepository {

    @Synchronized
    override fun isEnabled(): Boolean {
        val time = settingsRepository.getFirstRunTime()
        // A null, zero or negative first-run time means not hidden, with no write.
        if (time == null || time <= 0) return false

        // abs counts times up to a day in either direction: a first-run time 23 hours ago gives
        // true, and 25 hours ago gives false.
        val isHidden = abs(System.currentTimeMillis() - time) <= DAY
        if (!isHidden) {
            // Once outside the window, every call resets the backoff time to -1.
            settingsRepository.setBackoffTime(-1)
        }
        Debug.Log.v(TAG, "isSpamBlockerHidden: $isHidden")
        return isHidden
    }

    @Synchronized
    override fun enable() {
        Debug.Log.v(TAG, "clearHiddenStatus")
        settingsRepository.setBackoffTime(-1)
    }

    @Synchronized
    override fun disable() {
        Debug.Log.v(TAG, "hideSpamBlocker")
        settingsRepository.setBackoffTime(System.currentTimeMillis())
    }

    companion object {
        private const val TAG = "HideSpamBlockerUseCase"

        /**
         * 86,400,000 ms, one day.
         */
        private const val DAY = 24 * 60 * 60 * 1000L
    }
}
