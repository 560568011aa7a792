/*
 * Sends one daily status event once the stored setup timestamp has passed, then moves the stored
 * sync time to the end of the current local day. The event is daily_event_sdk_is_active when
 * permission requirements are met and SMS is not enabled; every other case sends
 * daily_event_sdk_is_disabled.
 */
package me.sync.callerid

import android.content.Context
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.common.currentTimeMs
import me.sync.callerid.calls.debug.Debug
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@Singleton
class DailyAnalyticsTracker @Inject constructor(
    private val settingsRepository: CallerIdSettings,
    checkPermissionUseCase: CheckPermissionUseCase,
    private val analyticsTracker: IAnalyticsTracker,
    private val context: Context
) {

    /**
     * Held through its PermissionChecker type; only checkRequirements is called on it.
     */
    private val permissionChecker: PermissionChecker = checkPermissionUseCase

    fun trackDailyEvent() {
        val trackedTime = settingsRepository.getSetupTimestamp()
        // Used only in the log; negative once the timestamp is past and truncated toward zero, so
        // 90000 ms ahead gives 1.
        val minutesLeft = TimeUnit.MILLISECONDS.toMinutes(trackedTime - currentTimeMs())

        Debug.Log.v("ANALYTICS",
                "check need track on app start: " +
                    "trackedTime $trackedTime " +
                        "currentTimeMs() ${currentTimeMs()}" +
                            "minutes left $minutesLeft")

        // Event - daily_event_sdk_is_active
        // Event - daily_event_sdk_is_disabled
        if (trackedTime < currentTimeMs()) {
            if (permissionChecker.checkRequirements(context).areMet) {
                if (!settingsRepository.isSmsEnabled()) {
                    analyticsTracker.trackEvent("daily_event_sdk_is_active")
                } else {
                    analyticsTracker.trackEvent("daily_event_sdk_is_disabled")
                }
            } else {
                analyticsTracker.trackEvent("daily_event_sdk_is_disabled")
            }
            // LocalTime.MAX on today's date in the system zone is 23:59:59.999999999; toEpochMilli
            // drops the extra nanoseconds, leaving the day's last millisecond.
            val time = ZonedDateTime.of(LocalDate.now(), LocalTime.MAX, ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
            settingsRepository.setLastSyncTime(time)
        }
    }
}
