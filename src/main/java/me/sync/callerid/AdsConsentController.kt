/*
 * Chooses which form the consent manager shows. The privacy options form is shown only when ads
 * can already be requested and privacy options are required. Every other case uses the regular
 * consent flow, including ads that can be requested with no privacy options needed. The caller's
 * callback goes to the manager unchanged.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.sdk.ConsentDialog

/**
 * Shows the ads consent form through the consent manager while ads cannot be requested yet (a
 * form that failed before is asked for again), afterwards the privacy options form.
 */
internal class AdsConsentController(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val consentManager: ICidAdsConsentManager,
) : ConsentDialog {

    override fun show(activity: Activity, callback: (ConsentResult) -> Unit) {
        if (consentManager.canRequestAds && consentManager.isPrivacyOptionsRequired()) {
            consentManager.showPrivacyOptionsForm(activity, callback)
        } else {
            consentManager.getConsent(activity, callback)
        }
    }
}
