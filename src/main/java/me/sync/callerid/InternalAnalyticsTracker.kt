/*
 * Routes analytics events by name to an internal event store and, when a helper is set, to
 * Firebase. For names in either known event set it builds a parameter map, adds values read from
 * the remote config (an A/B variant string, a trigger built from the retry count and the resolved
 * setup screen, the overlay mode and delay) and passes it with a category to trackEventUseCase. A
 * few events first emit an extra first-time event and refresh or sync settings. The Firebase
 * helper is assigned from outside; while it is null, Firebase forwarding is skipped.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.internal.analytics.IFirebaseHelper
import me.sync.callerid.internal.analytics.domain.SendEventsWorker

@Singleton
class InternalAnalyticsTracker @Inject constructor(
    @ApplicationContext private val context: Context,
    private val properties: DeviceInfoProvider,
    private val sdkInternalSettingsRepository: CallerIdSettings,
    private val trackEventUseCase: TrackEventUseCase,
) : IAnalyticsTracker {

    /**
     * Volatile so a helper assigned on one thread is seen by trackEvent on another.
     */
    @Volatile
    var firebaseHelper: IFirebaseHelper? = null

    /**
     * Schedules an upload of the events still stored from earlier runs.
     */
    fun init() {
        SendEventsWorker.Scheduler.enqueue2(context, null)
    }

    /**
     * Only names accepted here reach trackEventUseCase; Firebase forwarding is checked separately
     * below.
     */
    override fun canHandle(event: String): Boolean =
        sdkEventNames.contains(event) || IAnalyticsTracker.events.contains(event)

    override fun trackEvent(event: String, params: HashMap<String, String>?) {
        // Without an active trial, the _ft event is tracked first through this same method and the
        // config refreshed; the original event is still tracked afterwards.
        if (event == "sdk_main_screen_clicked_continue") {
            if (!sdkInternalSettingsRepository.isTrialActive()) {
                trackEvent("sdk_main_screen_clicked_continue_ft")
                sdkInternalSettingsRepository.refreshConfig()
            }
        }

        if (canHandle(event)) {
            // Names with no category use their own name, so sdk_disabled gets category
            // sdk_disabled.
            val category = eventCategories[event] ?: event
            val eventParams = HashMap<String, String>().apply {
                // The two retention events get client_name and message_type only when no params
                // are passed; otherwise the caller's params are copied as they are.
                if (listOf("After_Call_Retention_Screen_View", "After_Call_Retention_Screen_Click")
                        .contains(event)
                    && params == null
                ) {
                    this["client_name"] = properties.state.value.clientName
                    this["message_type"] = "retention"
                } else {
                    params?.let { putAll(it) }
                }
            }
            // Times only the config reads and parameter building, logged at verbose level below.
            val startTime = System.currentTimeMillis()
            val clientConfig = sdkInternalSettingsRepository.getRemoteConfig()
            val mode = clientConfig.permissionsOverlayMode
            val showAdPip = clientConfig.showPip ?: false
            // Each config field becomes Name=value followed by ::, the last one included.
            val abTest = "UiMode=${clientConfig.mainScreenUiMode}::" +
                    "overlayConfig=${clientConfig.overlayDialogTriggerConfig}::" +
                    "showCloseConfirm=${clientConfig.showCloseSetupConfirmationDialog}::" +
                    "XAsBack=${clientConfig.useXAsSetupBackButton}::" +
                    "CloseBtDelay=${clientConfig.setupCloseButtonShowDelay}::"
            eventParams["ab_test_variant"] = abTest

            val retryCount = sdkInternalSettingsRepository.getRetryCount()
            val screenName = clientConfig.resolveSetupScreen(retryCount)

            // Stays empty unless a special offer screen is chosen and its timer is inactive; then
            // it stays empty only once the timeout plus 12 hours has passed since the timer start.
            // Example: timeout 3600000, start 0, now 10000000 gives -NotActive because 10000000 is
            // below 46800000; a null timeout always gives -NotActive.
            var notActiveSuffix = ""
            if (screenName == SetupMode.SpecialOfferDialog || screenName == SetupMode.SpecialShipGiftOfferDialog) {
                val type = if (screenName == SetupMode.SpecialOfferDialog)
                    SpecialOfferType.Default
                else
                    SpecialOfferType.Ship

                val timeController = SpecialOfferTimeController(sdkInternalSettingsRepository, type)
                val now = System.currentTimeMillis()
                if (!timeController.isTimerActive(now)) {
                    val timerDuration = timeController.getTimeoutMillis()
                    // 43200000 ms = 12 hours
                    notActiveSuffix = if (timerDuration != null &&
                        abs(now - timeController.getStartTime()) >= timerDuration + 43200000L
                    ) "" else "-NotActive"
                }
            }

            // Any other retry count gives null, which the template below prints as the text null,
            // giving for example null- followed by the screen name.
            val trigger = when (retryCount) {
                0 -> "app_open"
                1 -> "level_fail"
                2 -> "gift_icon"
                -2 -> "ship_reward"
                else -> null
            }
            eventParams["trigger"] =
                "$trigger-${screenName}$notActiveSuffix"
            // A null showPip is reported as false.
            eventParams["overlay_mode"] = "$mode-showAdditionalPiP:$showAdPip"
            eventParams["overlay_delay"] = clientConfig.permissionsOverlayDelayMils.toString()

            val duration = System.currentTimeMillis() - startTime
            Debug.Log.v(TAG, "track event getParams duration $duration")

            trackEventUseCase.track(event = event, category = category, params = eventParams)
        }

        // Firebase gets the caller's params, not eventParams, so none of the config values added
        // above are sent there.
        if (firebaseEventNames.contains(event) || IAnalyticsTracker.firebaseEvents.contains(event)) {
            firebaseHelper?.trackEvent(event, params ?: emptyMap())
        }
    }

    override fun trackMainViewShown() {
        // The first-time view event and a sync happen only while privacy is not accepted; the
        // plain view event is tracked on every call.
        if(!sdkInternalSettingsRepository.isPrivacyAccepted()) {
            trackEvent("sdk_main_prompt_view_first_time")
            sdkInternalSettingsRepository.requestSync()
        }
        trackEvent("sdk_main_prompt_view")
    }

    companion object {
        /**
         * Names tracked internally; a name also listed in firebaseEventNames goes to both
         * destinations.
         */
        private val sdkEventNames = setOf(
            "after_call_missing_login_view",
            "after_call_missing_login_click",
            "after_call_missing_permissions_view",
            "after_call_missing_permissions_click",
            "sdk_main_prompt_view",
            "sdk_main_prompt_view_first_time",
            "sdk_permissions_view",
            "sdk_main_screen_clicked_continue",
            "sdk_main_screen_clicked_continue_ft",
            "phone_calls_permission_shown",
            "phone_calls_permission_enabled",
            "draw_over_permission_clicked",
            "draw_over_permission_enabled",
            "notification_permission_clicked",
            "notification_permission_enabled",
            "permissions_enabled_complete",
            "After_Call_Retention_Screen_View",
            "After_Call_Retention_Screen_Click",
            "setup_flow_started",
            "setup_flow_started_first_time",
            "setup_flow_error",
            "sdk_disabled",
            "daily_event_sdk_is_active",
            "daily_event_sdk_is_disabled"
        )

        private val firebaseEventNames = setOf(
            "after_call_missing_login_view",
            "after_call_missing_login_click",
            "after_call_missing_permissions_view",
            "after_call_missing_permissions_click",
            "setup_flow_started",
            "setup_flow_started_first_time",
            "sdk_main_screen_clicked_continue",
            "sdk_main_screen_clicked_continue_ft",
            "draw_over_permission_enabled",
            "notification_permission_enabled",
            "permissions_enabled_complete",
            "sdk_disabled",
            "daily_event_sdk_is_active",
            "daily_event_sdk_is_disabled",
            "permissions_back_dialog_permissions_enabled_view",
            "permissions_back_dialog_permissions_enabled_click"
        )

        /**
         * The two permissions_back_dialog names have a category here but are not in sdkEventNames,
         * so they reach trackEventUseCase only if IAnalyticsTracker.events lists them.
         */
        private val eventCategories = mapOf(
            "sdk_main_prompt_view" to "setup",
            "sdk_permissions_view" to "setup",
            "sdk_main_screen_clicked_continue" to "setup",
            "phone_calls_permission_shown" to "setup",
            "phone_calls_permission_enabled" to "setup",
            "draw_over_permission_clicked" to "setup",
            "draw_over_permission_enabled" to "setup",
            "notification_permission_clicked" to "setup",
            "notification_permission_enabled" to "setup",
            "permissions_enabled_complete" to "setup",
            "setup_flow_started" to "setup",
            "setup_flow_started_first_time" to "setup",
            "setup_flow_error" to "setup",
            "sdk_main_prompt_view_first_time" to "setup",
            "permissions_back_dialog_permissions_enabled_view" to "setup",
            "permissions_back_dialog_permissions_enabled_click" to "setup"
        )

        private const val TAG = "InternalAnalyticsTracker"
    }
}
