/*
 * requestConsent takes one of three paths. If the manager already allows ads, it returns Success.
 * With no dialog, it returns the manager's own consent result. Otherwise it shows the dialog and
 * suspends until the dialog's callback answers. isConsentShown changes only on the first and last
 * paths.
 */
package me.sync.callerid

import android.app.Activity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.sdk.ConsentDialog

/**
 * Asks for the ads consent before an ad slot loads: through the host's or the SDK's consent form
 * when one is given, otherwise straight through the consent manager.
 */
class CidAdsConsentHelper(
    private val activityProvider: () -> Activity,
    private val consentDialogProvider: () -> ConsentDialog?,
    private val adsConsentManager: ICidAdsConsentManager,
    private val adsPrefsHelper: AdsPrefsHelper,
) {
    val consentManager: ICidAdsConsentManager get() = adsConsentManager

    /**
     * True once the user has answered the consent question, now or before.
     */
    var isConsentShown: Boolean = false
        private set

    /**
     * The default activity comes from activityProvider at the moment of the call.
     */
    suspend fun requestConsent(activity: Activity = activityProvider()): ConsentResult {
        if (adsConsentManager.canRequestAds) {
            isConsentShown = true
            return ConsentResult.Success
        }
        val dialog = consentDialogProvider() ?: return adsConsentManager.getConsent(activity)
        // The callback resumes only while the coroutine is active, so a result that arrives after
        // cancellation is dropped.
        val result = suspendCancellableCoroutine { continuation ->
            dialog.show(activity) { result ->
                if (continuation.isActive) continuation.resume(result)
            }
        }
        // Set to true only when the dialog returned Success and the prefs allow ads; any other
        // result sets it back to false.
        isConsentShown = result == ConsentResult.Success && adsPrefsHelper.canShowAds()
        return result
    }
}
