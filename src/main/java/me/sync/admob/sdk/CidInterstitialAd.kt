/*
 * Holds an AdMob InterstitialAd together with the elapsedRealtime at which it was wrapped, reports
 * whether it is stale, and lets it be released. After destroy, ad yields null and shouldGetNewAd
 * reports true. All three of these lock on the instance.
 */
package me.sync.admob.sdk

import android.os.SystemClock
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import me.sync.admob.CallType
import me.sync.admob.common.Debug

/**
 * As a data class, its equals and hashCode compare wrappedAd and timeCreated, so destroy changes
 * the result by setting wrappedAd to null.
 */
data class CidInterstitialAd(private var wrappedAd : InterstitialAd?,
                        private val timeCreated: Long = SystemClock.elapsedRealtime()) : IExpirableAd, IDesroyableAd, IAdHolder<InterstitialAd> {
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

        val InvalidationTime: Duration = 60.minutes
    }

    private var timeStampOfFirstTimeBeingUsed: Long? = null


    /**
     * This atomic flag lets only the first destroy call proceed, and it also gates ad and
     * shouldGetNewAd.
     */
    private val isDestroyed = AtomicBoolean(false)

    override val ad: InterstitialAd?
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

        // The limit is held as a Double (3,600,000.0 for 60 minutes), and the Long differences are
        // widened to compare with it.
        val invalidationTimeInMillis = InvalidationTime.toDouble(DurationUnit.MILLISECONDS)
        if (currentTime > timeCreated && (currentTime - timeCreated) >= invalidationTimeInMillis) {
            return true
        }
        // When a first-use stamp is present, the same 60-minute limit applies, measured from that
        // moment.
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
        if (!isDestroyed.compareAndSet(false, true)) {
            return
        }
        wrappedAd = null
    }
}
