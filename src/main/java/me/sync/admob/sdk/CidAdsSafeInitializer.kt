/*
 * Only checks and logs: it reads the manifest's app id, treats a read that throws as a missing id,
 * and starts nothing itself.
 */
package me.sync.admob.sdk

import android.content.Context
import me.sync.admob.common.CommonUtils
import me.sync.admob.common.Debug

/**
 * Runs before Mobile Ads starts. Mobile Ads needs the AdMob app id in the host's manifest; a
 * missing one is reported in debug mode instead of surfacing later as a start-up failure.
 */
object CidAdsSafeInitializer {
    private const val TAG = "CidAdsSafeInitializer"

    fun init(context: Context) {
        // runCatching turns any exception from the lookup into null, so init never throws.
        val appId = runCatching { CommonUtils.getAdMobAppId(context) }.getOrNull()
        if (appId == null) {
            Debug.log.debug(TAG, "no com.google.android.gms.ads.APPLICATION_ID in the manifest")
        }
    }
}
