/*
 * Value type for one configured unit, with two properties derived from its flags.
 */
package me.sync.admob.sdk

/**
 * One ad unit from the server config: [id] is the AdMob unit id, [type] the placement it serves
 * (null when the unit was not configured by placement).
 */
data class AdUnit(
    val id: String,
    val type: String?,
    val isNative: Boolean,
    val isInline: Boolean,
) {
    /**
     * isNative alone decides the type. Example: isNative false with isInline true gives Banner,
     * and isInlineBanner is then true.
     */
    val adUnitType: AdType
        get() = if (isNative) AdType.Native else AdType.Banner

    /**
     * An inline banner is a larger banner shown within the content rather than anchored.
     */
    val isInlineBanner: Boolean
        get() = !isNative && isInline
}
