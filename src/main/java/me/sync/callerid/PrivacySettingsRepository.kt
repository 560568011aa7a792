/*
 * Callers that need to know whether the service may run ask isCallerIdEnabled rather than reading
 * acceptance themselves; onSetupStarted is the only call here that marks setup progress.
 */
package me.sync.callerid

/**
 * The user's privacy policy and terms of service acceptance, which gates the caller-ID service.
 */
interface PrivacySettingsRepository {
    /**
     * When true, a non-game setup runs without showing its own screens.
     */
    val integrationDelayed: Boolean

    fun isPrivacyPolicyAccepted(): Boolean

    fun setPrivacyPolicyAccepted(accepted: Boolean)

    /**
     * The acceptance used when the host config gives none.
     */
    fun defaultAccepted(): Boolean

    fun isCallerIdEnabled(): Boolean

    fun onSetupStarted()
}
