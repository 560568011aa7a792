/*
 * Gates setup on an ads consent prompt: in a GDPR country with ads enabled it binds the consent
 * controller to the activity and shows the prompt, otherwise it calls onResult at once. While the
 * prompt is up, the named setup progress is hidden, started again from the controller's callback
 * and hidden once more when the result arrives.
 */
package me.sync.callerid

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import me.sync.admob.sdk.Ads
import me.sync.callerid.calls.debug.Debug

class ConsentRequester @Inject constructor(
    @ApplicationContext private val context: Context,
    private val activity: FragmentActivity,
    private val settingsRepository: CallerIdSettings,
    private val consentController: ConsentController,
    @Named("CidSetupActivity") private val setupProgress: Startable,
) {
    fun requestConsent(onResult: () -> Unit) {
        if (Ads.isGdprCountry(context) && settingsRepository.shouldDisplayAds()) {
            // The activity must also implement PermissionScreenNavigator, or this cast throws
            // ClassCastException.
            consentController.bind(activity as PermissionScreenNavigator)
            Debug.Log.v("CidSetupActivity", "${this.hashCode()} :: requestConsent: request")
            setupProgress.hideProgress()
            consentController.showConsent(
                callback = {
                    Debug.Log.v("CidSetupActivity", "${this.hashCode()} :: requestConsent: start")
                    setupProgress.start()
                },
                onResult = { result ->
                    Debug.Log.v("CidSetupActivity", "${this.hashCode()} :: requestConsent: end: $result")
                    setupProgress.hideProgress()
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        // Runs only while the activity is neither destroyed nor finishing;
                        // otherwise the result is logged and dropped.
                        onResult()
                    } else {
                        Debug.Log.d("CidSetupActivity", "${this.hashCode()} :: requestConsent: skip: $result")
                    }

                }
            )
        } else {
            Debug.Log.v("CidSetupActivity", "requestConsent: no need")
            // Called synchronously, before requestConsent returns.
            onResult()
        }
    }

    /**
     * Drops the answer of a pending request; onResult is then never called.
     */
    fun cancel() {
        consentController.reset()
    }
}
