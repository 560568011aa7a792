/*
 * Wraps an AdMob NativeAd with the time it was wrapped, reports when it is 60 minutes old, and
 * releases the underlying ad on destroy. A destroyed wrapper returns null from ad and true from
 * shouldGetNewAd. The ad getter, shouldGetNewAd and destroy synchronize on the instance, so these
 * three do not interleave.
 */
package me.sync.admob.sdk

import android.os.SystemClock
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import me.sync.admob.CallType
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug

data class CidNativeAd(private var wrappedAd : NativeAd?,
                       private val timeCreated: Long = SystemClock.elapsedRealtime()) : IExpirableAd, IDesroyableAd, IAdHolder<NativeAd> {

    override fun toString(): String {
        val res =  if (Debug.isDebugMode){
           "CidNativeAd[${wrappedAd.toString()}: \n ${CallType.format(wrappedAd, "")},\n created: $timeCreated ]"
        } else {
            super.toString()
        }
        return res
    }
    companion object {
        const val TAG = "WrappedNativeAd"

        val InvalidationTime: Duration = 60.minutes
    }

    private var timeStampOfFirstTimeBeingUsed: Long? = null


    private val isDestroyed = AtomicBoolean(false)

    override val ad: NativeAd?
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
        // elapsedRealtime is the same clock used for the default timeCreated, and it keeps
        // counting while the device sleeps.
        val currentTime = SystemClock.elapsedRealtime()

        val invalidationTimeInMillis = InvalidationTime.toDouble(DurationUnit.MILLISECONDS)
        // For example, timeCreated 5,000 and currentTime 3,605,000 give a 3,600,000 ms difference,
        // which reaches the limit and returns true.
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
        // Only the caller that flips the flag destroys the NativeAd, and later calls return
        // without touching it.
        if (!isDestroyed.compareAndSet(false, true)) {
            return
        }

     // Exceptions from NativeAd.destroy are logged and swallowed, so the reference below is still
     // cleared.
     try {
         wrappedAd?.destroy()
     } catch (e: Exception) {
         CommonUtils.logError(e)
     }
        wrappedAd = null
    }
}
