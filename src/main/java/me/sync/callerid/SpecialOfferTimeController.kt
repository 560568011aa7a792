/*
 * Tracks a countdown for a special offer, either the default offer or the ship offer. Start times
 * are persisted in CallerIdSettings, and the length comes from remote config in minutes. show
 * starts the timer unless one is running, and getDelayMillis reports the time left. isAvailable
 * allows the offer while the timer runs, or once a 12-hour cooldown after expiry has passed, and
 * clears the start time at that point. The public overrides are synchronized on this instance; the
 * helpers they call are not.
 */
package me.sync.callerid

import javax.inject.Inject

import kotlin.math.abs

import me.sync.callerid.calls.debug.Debug

internal class SpecialOfferTimeController @Inject constructor(
    private val repository: CallerIdSettings,
    private val timerType: SpecialOfferType
) : SpecialOfferController {

    @Synchronized
    override fun isShown(): Boolean {
            val result = repository.isSpecialOfferAccepted()
            Debug.Log.v("SpecialOfferTimeController", "isSpecialOfferAccepted: $result")
            return result
    }

    @Synchronized
    override fun getDelayMillis(): Long {
            val currentTime = System.currentTimeMillis()
            if (!isTimerActive(currentTime)) {
                // With no running timer, the full timeout is returned, or 0 when remote config
                // sets no positive length.
                return getTimeoutMillis() ?: 0
            }

            val timeout = getTimeoutMillis() ?: return 0
            // abs treats a start time ahead of the clock like one behind it. For example, a
            // 30-minute timeout (1,800,000 ms) started 600,000 ms ago leaves 1,200,000 ms.
            val timeLeft = timeout - abs(currentTime - getStartTime())
            Debug.Log.v("SpecialOfferTimeController", "getTimerTime: timeLeft: $timeLeft")
            return if (timeLeft <= 0) 0 else timeLeft
    }

    fun getTimeoutMillis(): Long? {
        val minutes = repository.getRemoteConfig().specialOfferTimeInMinutes?.takeIf { it > 0 }
            ?: return null

        // Converts minutes to milliseconds, so 30 gives 1,800,000. A null or non-positive config
        // yields null, which keeps every timer check inactive.
        return minutes.toLong() * 60 * 1000
    }

    @Synchronized
    override fun reset() {
        Debug.Log.v("SpecialOfferTimeController", "onSpecialOfferShown")
        repository.setSpecialOfferAccepted(false)
    }

    @Synchronized
    override fun isAvailable(): Boolean {
        val currentTime = System.currentTimeMillis()

        if (isTimerActive(currentTime)) {
            return true
        }

        val timeout = getTimeoutMillis() ?: return false

        // Expiry needs the timeout plus 12 hours (43,200,000 ms). With 30 minutes, the offer
        // becomes available again 45,000,000 ms after start and is unavailable between 1,800,000
        // ms and that point. A start time of 0 counts as long expired.
        val timerExpired = abs(currentTime - getStartTime()) >= timeout + 1000 * 60 * 60 * 12

        if (timerExpired) {
            when (timerType) {
                SpecialOfferType.Default -> repository.setSpecialOfferStartTime(0L)
                SpecialOfferType.Ship -> repository.setShipOfferStartTime(0L)
            }

            // After this reset, later checks see a start time of 0 and treat the timer as long
            // expired instead of counting from the old start.
            return true
        }

        return false
    }

    @Synchronized
    override fun show() {
        Debug.Log.v("SpecialOfferTimeController", "onSpecialOfferDialogShown")

        // Check if timer already active
        val currentTime = System.currentTimeMillis()
        // Returning while the timer runs keeps show from restarting the countdown.
        if (isTimerActive(currentTime)) return

        when (timerType) {
            SpecialOfferType.Default -> repository.setSpecialOfferStartTime(System.currentTimeMillis())
            SpecialOfferType.Ship -> repository.setShipOfferStartTime(System.currentTimeMillis())
        }
    }

    @Synchronized
    override fun hide() {
        Debug.Log.v("SpecialOfferTimeController", "onSpecialOfferAccepted: $timerType")
        // Only the ship offer is marked accepted.
        when (timerType) {
            SpecialOfferType.Default -> Unit
            SpecialOfferType.Ship -> repository.setSpecialOfferAccepted(true)
        }
    }

    fun isTimerActive(currentTime: Long): Boolean {
        val timeout = getTimeoutMillis() ?: return false

        // The timer is active while the elapsed time, in either direction, is under the timeout.
        val result = abs(currentTime - getStartTime()) < timeout

        Debug.Log.v("SpecialOfferTimeController", "isActive: $result")

        return result
    }

    fun getStartTime(): Long {
        return when (timerType) {
            SpecialOfferType.Default -> repository.getSpecialOfferStartTime()
            SpecialOfferType.Ship -> repository.getShipOfferStartTime()
        }
    }
}
