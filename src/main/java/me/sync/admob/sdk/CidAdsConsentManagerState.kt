/*
 * A snapshot of the consent manager's answers, which getConsentManagerState returns together in
 * one value.
 */
package me.sync.admob.sdk

data class CidAdsConsentManagerState(
    val canRequestAds: Boolean,
    val isConsentFormAvailable: Boolean,
    val isPrivacyOptionsRequired: Boolean,
    val consentStatus: CidConsentStatus,
    val privacyOptionsRequirementStatus: CidPrivacyOptionsRequirementStatus,
)
