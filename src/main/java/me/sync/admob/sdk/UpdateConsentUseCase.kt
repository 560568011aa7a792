/*
 * Updates ad consent through the consent manager and initializes ads when they are allowed. Each
 * outcome goes both to the caller and to the shared UpdateConsentResultWatcher. If ads can already
 * be requested, it reports Success without calling update. Otherwise the manager's callback checks
 * canRequestAds again, runs init, then notifies the watcher and the caller. The suspend overload
 * resumes with whichever result the callback path delivers.
 */
package me.sync.admob.sdk

import android.app.Activity
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import me.sync.admob.common.Debug

class UpdateConsentUseCase @Inject constructor(
    private val adsInitializer: ICidAdsInitializer,
    private val adsConsentManager: ICidAdsConsentManager,
    private val resultWatcher: UpdateConsentResultWatcher
) {

    companion object {
        const val TAG = "UpdateConsentUseCase"
    }

    private fun doUpdateConsent(
        activity: Activity,
        onResult: (result: ConsentResult) -> Unit
    ) {
        Debug.log.debug(TAG, "doUpdateConsent")
        adsConsentManager.update(activity) { result ->
            Debug.log.debug(TAG, "updateConsent: $result :: ${adsConsentManager.canRequestAds}")
            if (adsConsentManager.canRequestAds) {
                adsInitializer.init()
            }
            // Here the watcher is notified before onResult, while the already-allowed branch calls
            // onResult first; watcher observers get results from both branches.
            resultWatcher.onResult(result)

            onResult(result)
        }
    }

    /**
     * Shares its name with the private callback version and differs only by parameters; it routes
     * through updateConsent, so the already-allowed path also resumes with Success.
     */
    suspend fun doUpdateConsent(activity: Activity) = suspendCoroutine { continuation ->
        updateConsent(activity) {
            continuation.resume(it)
        }
    }

    fun updateConsent(
        activity: Activity,
        onResult: (result: ConsentResult) -> Unit = { result ->
            Debug.log.verbose(TAG, "updateConsent: DONE : $result")
        }
    ) {
        Debug.log.debug(TAG, "updateConsent")
        if (adsConsentManager.canRequestAds) {
            adsInitializer.init()
            Debug.log.debug(TAG, "updateConsent : canRequestAds -> done")
            onResult(ConsentResult.Success)
            resultWatcher.onResult(ConsentResult.Success)
        } else {
            doUpdateConsent(activity, onResult)
        }
    }

}
