/*
 * Turns an event name plus a map of serializable parameters into a JSON object, writes it to the
 * verbose debug log and hands it to the private logEvent. One instance is shared through
 * injection. The nested PARAM and EVENTS objects hold key and event strings, and the string
 * values, not the constant names, are what get passed along.
 */
package me.sync.admob.analytics

import java.io.Serializable

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.admob.common.Debug.DebugLog.verbose

import org.json.JSONException
import org.json.JSONObject

@Singleton
class ServerLoggerStub @Inject constructor(
) {

    private fun logEvent(
        event: String,
        eventProperties: JSONObject?
    ) {

    }

    /**
     * Null params give an empty JSON object. If a put throws JSONException, the loop stops, the
     * verbose line is skipped, and logEvent still runs with the entries put before the failure.
     */
    fun trackEvent(
        event: String,
        params: Map<String, Serializable>? = null
    ) {
        val eventProperties = JSONObject()
        try {
            params?.forEach { entry ->
                eventProperties.put(entry.key, entry.value)
            }
            verbose("ANALYTICS", "logger logEvent $event : properties: $eventProperties")
        } catch (e: JSONException) {
            // Ignore
        }
        logEvent(event, eventProperties)
    }

    object PARAM {
        const val COUNTRY: String = "COUNTY"
        const val COUNTRY_FULL: String = "COUNTRY_FULL"
        const val REMOTE_CONFIG: String = "REMOTE_CONFIG"
        const val SHOW_ADS: String = "SHOW_ADS"
        const val ERROR: String = "ERROR"
        const val AD_UNIT: String = "AD_UNIT"
    }

    /**
     * Several values differ from their constant names, e.g. LOADING_AD_SUCCESS sends
     * "SUCCESS_LOADING_AD".
     */
    object EVENTS {
        const val SHOWING_AD: String = "SHOWING_AD"
        const val GDPR_CHECK_FAILED: String = "GDPR_CHECK_FAILED"
        const val SET_SHOW_ADS: String = "SET_SHOW_ADS"
        const val LOADING_AD_SUCCESS: String = "SUCCESS_LOADING_AD"
        const val LOAD_WATERFALL: String = "LOAD_WATERFALL"
        const val START_LOADING_AD: String = "START_LOADING_AD"
        const val LOADING_AD_FAILED: String = "FAILED_LOADING_AD"

        const val LOADING_BANNER_AD_SUCCESS: String = "LOADING_BANNER_AD_SUCCESS"
        const val LOADING_BANNER_AD_FAILED: String = "LOADING_BANNER_AD_FAILED"
        const val START_LOADING_BANNER_AD: String = "START_LOADING_BANNER_AD"

        const val PREPARE_AD: String = "PREPARE_AD"
        const val PREPARE_BANNER_AD: String = "PREPARE_BANNER_AD"
        const val TRY_CREATE_BANNER: String = "TRY_CREATE_BANNER"
        const val CREATE_BANNER_EXCEPTION: String = "CREATE_BANNER_EXCEPTION"

        const val THREE_DOTS_MENU_REMOVE_CLICK: String = "3_dots_menu_remove_click"
    }
}
