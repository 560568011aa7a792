/*
 * Maps the AdPreloadPolicy methods onto retention settings whose names do not match them:
 * getPreloadCount is the timer, getMaxCacheSize the button colour, and reset and clear the two
 * shown-counters. Every value is read again on each call, taking the host's retention config
 * first, then the remote config, then a default.
 */
package me.sync.callerid

import android.content.SharedPreferences
import android.graphics.Color
import javax.inject.Inject
import javax.inject.Named
import kotlin.random.Random
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidRetentionConfigProvider

/**
 * The retention rule of the after-call ad slot: when retention is on, the given percentage of
 * screens show the host app's promotion (the retention view) instead of an ad, and a screen whose
 * ad is late shows it after the timer. The host's retention config wins over the remote config.
 * How often each was shown is kept in preferences.
 */
class RetentionAdPreloadPolicy @Inject constructor(
    private val configProvider: CidRetentionConfigProvider,
    private val internalSettings: CallerIdSettings,
    private val applicationType: CidApplicationType,
    @param:Named("cid") private val preferences: SharedPreferences,
) : AdPreloadPolicy {

    /**
     * A getter, so a refreshed remote config is used on the next call without rebuilding this
     * policy.
     */
    private val remoteConfig get() = internalSettings.getRemoteConfig()

    /**
     * Host value first, then remote, then 0, clamped to 0..100: 150 becomes 100 and -5 becomes 0.
     */
    private val percentage: Int
        get() = (configProvider.retentionConfig.percentage ?: remoteConfig.retentionAdPercentage ?: 0).coerceIn(0, 100)

    /**
     * Whether retention is on.
     */
    override fun isPreloadEnabled(): Boolean =
        configProvider.retentionConfig.isEnabled ?: remoteConfig.retentionAdEnabled ?: false

    /**
     * Whether this screen may show an ad; drawn anew on every call.
     */
    override fun isRefreshEnabled(): Boolean {
        // With retention off every screen may show an ad, and no random draw is made.
        if (!isPreloadEnabled()) return true
        // nextInt(100) gives 0..99, so ads show in 100 minus percentage of draws: at 30, draws 30
        // to 99 show one, 70 in 100.
        val showAd = Random.nextInt(100) >= percentage
        Debug.Log.v(TAG, "canShowAd: $showAd ($applicationType, $percentage%)")
        return showAd
    }

    /**
     * How long, in milliseconds, the slot waits for an ad before it shows the retention view.
     */
    override fun getPreloadCount(): Int =
        configProvider.retentionConfig.timerTime ?: remoteConfig.retentionTimerTime ?: DEFAULT_TIMER_MS

    /**
     * The colour of the retention view's button; null keeps the layout's colour.
     */
    override fun getMaxCacheSize(): Int? {
        // The first non-null colour wins even if it fails to parse, so a bad host colour gives
        // null rather than falling back to the remote one.
        val color = configProvider.retentionConfig.buttonColor ?: remoteConfig.retentionButtonColor ?: return null
        return try {
            // parseColor takes #RRGGBB, #AARRGGBB and some colour names; anything else throws and
            // gives null.
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * An ad was shown in the slot.
     */
    override fun reset() {
        // Starts from 0 when the key is missing, so the first ad shown stores 1.
        preferences.edit().putInt(KEY_ADS_SHOWN, preferences.getInt(KEY_ADS_SHOWN, 0) + 1).apply()
    }

    /**
     * The retention view was shown in the slot.
     */
    override fun clear() {
        preferences.edit().putInt(KEY_RETENTION_SHOWN, preferences.getInt(KEY_RETENTION_SHOWN, 0) + 1).apply()
    }

    /**
     * Ads are not preloaded when every screen shows the retention view anyway.
     */
    override fun shouldPreloadCurrentAd(): Boolean = !(isPreloadEnabled() && percentage >= 100)

    private companion object {
        const val TAG = "RetentionAdPreloadPolicy"
        const val DEFAULT_TIMER_MS = 3000
        // Both counters share the "cid" preferences with the PrefKeys entries, kept apart by their
        // cid_retention_ prefix.
        const val KEY_ADS_SHOWN = "cid_retention_ads_shown"
        const val KEY_RETENTION_SHOWN = "cid_retention_views_shown"
    }
}
