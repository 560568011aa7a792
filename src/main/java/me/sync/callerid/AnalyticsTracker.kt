/*
 * Forwards analytics events to the injected server logger only when the event name is in a fixed
 * allow-list, and drops every other event silently. canHandle runs the same membership test, so
 * callers can check an event before tracking it. trackMainViewShown does nothing.
 */
package me.sync.callerid

import java.util.HashMap

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.analytics.ServerLoggerStub

@Singleton
class AnalyticsTracker @Inject constructor(
    private val serverLogger: ServerLoggerStub,
) : IAnalyticsTracker {

    override fun trackMainViewShown() {
    }

    override fun canHandle(event: String): Boolean {
        return ALLOWED_EVENTS.contains(event)
    }

    /**
     * The map, which may be null, goes to serverLogger as given. For example "SHOWING_AD" reaches
     * serverLogger, while "showing_ad" does not.
     */
    override fun trackEvent(event: String, map: HashMap<String, String>?) {
        if (ALLOWED_EVENTS.contains(event)) {
            serverLogger.trackEvent(event, map)
        }
    }

    companion object {
        /**
         * Matching uses List.contains, so it is exact and case-sensitive. It is a linear scan over
         * these fifteen names.
         */
        private val ALLOWED_EVENTS = listOf(
            "PREPARE_AD",
            "START_LOADING_AD",
            "SUCCESS_LOADING_AD",
            "FAILED_LOADING_AD",
            "PREPARE_BANNER_AD",
            "START_LOADING_BANNER_AD",
            "LOADING_BANNER_AD_SUCCESS",
            "LOADING_BANNER_AD_FAILED",
            "TRY_CREATE_BANNER",
            "CREATE_BANNER_EXCEPTION",
            "SET_SHOW_ADS",
            "GDPR_CHECK_FAILED",
            "SHOWING_AD",
            "LOAD_WATERFALL",
            "3_dots_menu_remove_click",
        )
    }
}
