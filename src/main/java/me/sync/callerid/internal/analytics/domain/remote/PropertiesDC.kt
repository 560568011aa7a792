package me.sync.callerid.internal.analytics.domain.remote

import com.google.gson.annotations.SerializedName

/**
 * Device properties of a batch plus the four A/B values its events share. Times are Unix seconds.
 */
internal data class PropertiesDC(
    @SerializedName("platform") val platform: String,
    @SerializedName("is_enabled") val isEnabled: Boolean,
    @SerializedName("install_id") val installId: String?,
    @SerializedName("device_uuid") val deviceUuid: String?,
    @SerializedName("install_date") val installDate: Long?,
    @SerializedName("onboarding_shown_at") val onboardingShownAt: Long?,
    @SerializedName("last_run_at") val lastRunAt: Long?,
    @SerializedName("last_foreground_timestamp") val lastForegroundTimestamp: Long?,
    @SerializedName("identification_count") val identificationCount: Int?,
    @SerializedName("identification_count_session") val identificationCountSession: Int?,
    @SerializedName("identification_count_per_day") val identificationCountPerDay: Int?,
    @SerializedName("sdk_version") val sdkVersion: String?,
    @SerializedName("source") val source: String?,
    @SerializedName("ab_test_variant") val abVariant: String,
    @SerializedName("trigger") val trigger: String,
    @SerializedName("overlay_mode") val overlayMode: String,
    @SerializedName("overlay_delay") val overlayDelay: String,
)
