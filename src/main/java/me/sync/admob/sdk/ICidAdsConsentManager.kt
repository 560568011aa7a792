/*
 * Offers consent handling two ways: each suspending method has a twin that passes the same
 * ConsentResult to a callback. The state getters read the current consent answers, and
 * getConsentManagerState bundles them into one snapshot. canRequestAds is the answer the
 * initializer's waitInit can stop on.
 */
package me.sync.admob.sdk

import android.app.Activity

interface ICidAdsConsentManager {
    val canRequestAds: Boolean

    fun clearDialogRequestStatus()

    fun isPrivacyOptionsRequired(): Boolean

    fun isConsentFormAvailable(): Boolean

    fun getPrivacyOptionsRequirementStatus(): CidPrivacyOptionsRequirementStatus

    fun getConsentStatus(): CidConsentStatus

    fun getConsentManagerState(): CidAdsConsentManagerState

    /**
     * Updates the consent information and shows the consent form when it is required.
     */
    suspend fun getConsent(activity: Activity): ConsentResult

    fun getConsent(activity: Activity, callback: (ConsentResult) -> Unit)

    suspend fun showPrivacyOptionsForm(activity: Activity): ConsentResult

    fun showPrivacyOptionsForm(activity: Activity, callback: (ConsentResult) -> Unit)

    suspend fun update(activity: Activity): ConsentResult

    fun update(activity: Activity, callback: (ConsentResult) -> Unit)

    /**
     * Clears the stored consent (debug mode only).
     */
    fun reset()
}
