/*
 * Asks the consent manager for ad consent and starts ad initialization once ads may be requested.
 * The callback entry point returns Success at once when consent already allows ads; otherwise it
 * calls onStart and hands off to the consent manager. The manager's callback checks canRequestAds
 * again before init and then passes the result on. The suspend overload wraps the callback path in
 * a coroutine.
 */
package me.sync.admob.sdk

import android.app.Activity
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import me.sync.admob.common.Debug

class RequestAdsConsentUseCase @Inject constructor(
    private val adsInitializer: ICidAdsInitializer,
    private val adsConsentManager: ICidAdsConsentManager,
) {

    companion object {
        const val TAG = "RequestConsentUseCase"
    }

    private fun doRequestConsent(activity: Activity, onResult: (result: ConsentResult) -> Unit) {
        Debug.log.debug(TAG, "requestConsent")
        adsConsentManager.getConsent(activity) { result ->
            Debug.log.debug(TAG, "requestConsent: $result :: ${adsConsentManager.canRequestAds}")
            // The manager's result is passed on unchanged; only canRequestAds, read after the
            // answer arrives, decides whether init runs.
            if (adsConsentManager.canRequestAds) {
                adsInitializer.init()
            }
            onResult(result)
        }
    }

    /**
     * Suspends until onResult fires; a second invocation of the callback would make resume throw.
     */
    suspend fun requestConsent(activity: Activity) = suspendCoroutine { continuation ->
        requestConsent(activity) {
            continuation.resume(it)
        }
    }

    fun requestConsent(
        activity: Activity,
        onStart: () -> Unit = {},
        onResult: (result: ConsentResult) -> Unit
    ) {
        Debug.log.debug(TAG, "requestConsent")
        if (adsConsentManager.canRequestAds) {
            adsInitializer.init()
            Debug.log.debug(TAG, "requestConsent : canRequestAds -> done")
            onResult(ConsentResult.Success)
        } else {
            // onStart runs only when the manager is actually asked, never on the already-allowed
            // branch.
            onStart()
            doRequestConsent(activity, onResult)
        }
    }

}
