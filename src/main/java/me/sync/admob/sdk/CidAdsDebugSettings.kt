/*
 * Debug overrides: an app id, real ads and GDPR debug settings.
 */
package me.sync.admob.sdk

data class CidAdsDebugSettings(
    val debugAppId: String,
    val useRealAdsOnDebug: Boolean,
    val useGDPRDebugSettings: Boolean,
)
