/*
 * Holds the remote advertising and SDK settings that Gson reads from a JSON object, with each
 * property bound to its JSON key by @SerializedName rather than by its Kotlin name. Nested lists
 * and objects, such as the ad units, triggers, overlay trigger and setup result dialog settings,
 * are parsed into their own data classes in the same pass. Nearly every property is nullable, so a
 * key missing from the JSON leaves null, and each reader must pick its own fallback. Renaming a
 * Kotlin property is harmless, but changing a serialized name changes which JSON key is read.
 */
package me.sync.callerid.ads.config

import com.google.gson.annotations.SerializedName

import me.sync.callerid.internal.api.data.AdUnitDC

/**
 * As a data class, two parsed configs are equal when every property matches, and copy can replace
 * single values, for example to override one setting in a test. Only showInterstitial is declared
 * non-null. No constructor parameter has a default, so there is no no-argument constructor, and
 * Gson fills the fields without calling this one. An absent show_interstitial key therefore leaves
 * it false instead of causing a failure.
 */
data class RemoteConfigDC(

    @SerializedName("units")
    val adUnits: List<AdUnitDC>?,

    @SerializedName("color_mode")
    val colorMode: String?,

    @SerializedName("retry_on_call_end")
    val retryOnCallEnd: Boolean?,

    @SerializedName("end_call_retry_count")
    val retryOnCallEndCount: Int?,

    @SerializedName("general_retry_count")
    val generalRetryCount: Int?,

    @SerializedName("delay_between_retry_sec")
    val delayBetweenRetrySec: Int?,

    @SerializedName("contacts_permission_mode")
    val contactsPermissionMode: String?,

    @SerializedName("phone_state_permission_mode")
    val phoneStatePermissionMode: String?,

    @SerializedName("ads_after_call_delay")
    val adsAfterCallDelay: Int?,

    @SerializedName("analytics_frequency")
    val analyticsFrequency: Int?,

    @SerializedName("analytics_max_count")
    val analyticsMaxCount: Int?,

    @SerializedName("analytics_max_time")
    val analyticsMaxTime: Int?,

    @SerializedName("main_screen_ui_mode")
    val mainScreenUiMode: String?,

    @SerializedName("show_interstitial")
    val showInterstitial: Boolean,

    @SerializedName("interstitial_ad_unit")
    val interstitialAdUnit: String?,

    @SerializedName("setup_result_native_ad_unit")
    val setupResultAdUnit: String?,

    @SerializedName("retention_ad_enabled")
    val retentionAdEnabled: Boolean?,

    @SerializedName("retention_ad_percentage")
    val retentionAdPercentage: Int?,

    @SerializedName("retention_button_color")
    val retentionButtonColor: String?,

    @SerializedName("retention_timer_time")
    val retentionTimerTime: Int?,

    @SerializedName("has_close_setup_confirm_dialog")
    val hasCloseSetupConfirmDialog: Boolean?,

    @SerializedName("permissions_overlay_mode")
    val permissionsOverlayMode: String?,

    @SerializedName("show_pip")
    val showPip: Boolean?,

    @SerializedName("permissions_overlay_delay_mils")
    val permissionsOverlayDelayMils: Long?,

    @SerializedName("use_x_as_setup_back_button")
    val useXAsSetupBackButton: Boolean?,

    @SerializedName("setup_close_button_show_delay")
    val setupCloseButtonShowDelay: Int?,

    @SerializedName("interstitial_preload_enabled")
    val interstitialPreloadEnabled: Boolean?,

    @SerializedName("interstitial_retry_delay")
    val interstitialRetryDelayMls: Int?,

    @SerializedName("triggers")
    val triggers: List<RemoteSdkTriggerDC>?,

    @SerializedName("permissions_overlay_trigger")
    val overlayTriggerConfig: RemoteSdkOverlayTriggerDC?,

    @SerializedName("special_offer_time_minutes")
    val specialOfferTimeInMinutes: Int?,

    @SerializedName("show_on_app_open")
    val showOnAppOpen: Boolean?,

    @SerializedName("aggressive_mode")
    val isAggressiveMode: Boolean?,

    @SerializedName("is_notification_access_optional")
    val isNotificationAccessOptional: Boolean?,

    @SerializedName("setup_result_dialog_config")
    val setupResultDialogConfigDC: RemoteSdkSetupResultDialogConfigDC?,

    @SerializedName("app_open_ad_unit")
    val appOpenAdUnit: String?,

    @SerializedName("show_interstitial_on_setup_start")
    val showAdOnSetupStart: Boolean?,

    @SerializedName("show_app_open_ad_when_app_open_trigger")
    val showApOpenAdOnAppOpenTrigger: Boolean?,

    @SerializedName("interstitial_ad_loading_timeout")
    val interstitialAdsLoadingTimeoutMls: Long?,

    @SerializedName("after_sms_enabled")
    val afterSmsEnabled: Boolean?
)
