/*
 * Wraps an AdMob AppOpenAd together with its creation time, so callers can tell when to fetch a
 * replacement and can release the ad. The ad getter, the expiry check and destroy each lock on the
 * instance. Once the wrapper is destroyed, ad returns null and shouldGetNewAd returns true.
 */
package me.sync.admob.sdk

import android.os.SystemClock
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import me.sync.admob.CallType
import me.sync.admob.common.Debug

data class CidAppOpenAd(private var wrappedAd : AppOpenAd?,
                        private val timeCreated: Long = SystemClock.elapsedRealtime()) : IExpirableAd, IDesroyableAd, IAdHolder<AppOpenAd> {
    override fun toString(): String {

        val res =  if (Debug.isDebugMode){
            "CidAppOpenAd[${wrappedAd.toString()}: \n ${CallType.format(wrappedAd, "")},\n created: $timeCreated ]"
        } else {
            super.toString()
        }
        return res
    }

    companion object {
        const val TAG = "WrappedAppOpenAd"

        /**
         * Sixty minutes becomes 3,600,000 ms in shouldGetNewAd.
         */
        val InvalidationTime: Duration = 60.minutes
    }

    /**
     * When set, this starts a second 60-minute window, and expiry in either window asks for a new
     * ad.
     */
    private var timeStampOfFirstTimeBeingUsed: Long? = null


    private val isDestroyed = AtomicBoolean(false)

    override val ad: AppOpenAd?
        @Synchronized
        get() = if (isDestroyed.get()) {
            null
        } else {
            wrappedAd
        }

    @Synchronized
    override fun shouldGetNewAd(): Boolean {
        Debug.log.debug(TAG, "shouldGetNewAd")
        if (isDestroyed.get()) {
            return true
        }
        val currentTime = SystemClock.elapsedRealtime()

        val invalidationTimeInMillis = InvalidationTime.toDouble(DurationUnit.MILLISECONDS)
        // Requiring currentTime to be past timeCreated stops a creation stamp later than the clock
        // from counting as expired. For example, an ad created at 1,000 ms expires from 3,601,000
        // ms.
        if (currentTime > timeCreated && (currentTime - timeCreated) >= invalidationTimeInMillis) {
            return true
        }
        if (timeStampOfFirstTimeBeingUsed != null) {
            val timeStampOfFirstTimeBeingUsed = timeStampOfFirstTimeBeingUsed ?: return false
            if (currentTime > timeStampOfFirstTimeBeingUsed && currentTime - timeStampOfFirstTimeBeingUsed >= invalidationTimeInMillis) {
                return true
            }
        }
        return false
    }

    @Synchronized
    override fun destroy() {
        Debug.log.debug(TAG, "destroy")
        // compareAndSet lets only the first call go on, so later calls return early.
        if (!isDestroyed.compareAndSet(false, true)) {
            return
        }
        wrappedAd = null
    }
}
