/*
 * Plain value holder with no logic: each property maps to one field of the analytics payload.
 * Equality is structural, which is what lets a StateFlow skip unchanged values.
 */
package me.sync.callerid

/**
 * Device and install properties as sent with analytics batches. Times are Unix seconds; a value
 * the SDK does not record is null.
 */
data class DeviceProperties(
    val platform: Platform,
    val isEnabled: Boolean,
    val installId: String?,
    val deviceId: String?,
    val installDate: Long?,
    val onboardingShownAt: Long?,
    val lastRunAt: Long?,
    val lastForegroundTimestamp: Long?,
    val identificationCount: Int?,
    val identificationCountSession: Int?,
    val identificationCountPerDay: Int?,
    val sdkVersion: String?,
    val source: String?,
    val clientName: String,
) {
    /**
     * value is the lowercase string sent for the platform.
     */
    enum class Platform(val value: String) {
        Android("android")
    }
}
