/*
 * Suspend collector for a consent update result: it logs the result, then reports a failed GDPR
 * check only when no check was requested but the stored ad preferences say GDPR applies.
 */
package me.sync.callerid

import me.sync.admob.sdk.ConsentResult
import me.sync.callerid.calls.debug.Debug

// Handles the result of a consent update
internal class UpdateConsentCollector(
        private val gdprCheckNeeded: Boolean,
        private val consentHelper: CheckGdprCountryUseCase
) : suspend (ConsentResult) -> Unit {
    override suspend fun invoke(p1: ConsentResult) {
        Debug.Log.v("CheckGdprCountryUseCase", "updateConsent: done : $p1")

        if (!gdprCheckNeeded && consentHelper.adsPrefsHelper.isGDPR) {
            consentHelper.reportCheckFailed()
        } else {
            Debug.Log.v("CheckGdprCountryUseCase", "updateConsent: onSuccess")
        }
    }
}
