/*
 * Checks ad consent when an activity event arrives and records the outcome in the ads preferences.
 * onActivity first compares the device's current GDPR-country status with the stored isGDPR flag.
 * It then tries startCheck with the given or currently active activity. If no usable activity
 * exists, it waits for the first lifecycle event and retries once. startCheck runs the consent
 * update as a one-shot flow in the shared scope. From the result it sets isGDPR or isNotGDPR, and
 * it reports consent failures in a GDPR country to analytics along with the detected country.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import com.garranor.flowext.flowFromSuspend
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.Country
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ActivityLifecycleFlow
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnMain

@Singleton
class CheckGdprCountryUseCase
@Inject
constructor(
    @ApplicationContext
    private val context: Context,
    internal val adsPrefsHelper: AdsPrefsHelper,
    private val activeActivity: ActiveActivity,
    private val updateConsentUseCase: UpdateConsentUseCase,
    private val analyticsTracker: IAnalyticsTracker,
) : ActivityListener {
    // Shared by the retry flow and every consent flow started here; nothing in this class clears
    // it.
    private val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()

    internal fun reportCheckFailed() {
        val country = Country(context)
        // "?" is sent when no country code is found, so the event always carries both keys.
        val countryCode = country.get() ?: "?"
        val countryLog = country.getLog()
        Debug.Log.d(
            "CheckGdprCountryUseCase",
            "onFail :: ${country.getLog()} :: ${country.get()}",
        )
        analyticsTracker.trackEvent(
            "GDPR_CHECK_FAILED",
            hashMapOf(
                "COUNTY" to countryCode,
                "COUNTRY_FULL" to countryLog,
            ),
        )
    }

    override fun onActivity(activity: Activity?) {
        val isGdpr = Ads.isGdprCountry(context)
        // A stored GDPR flag that no longer matches the device's country counts as a failure and
        // skips the consent check. For example, isGdprCountry false and isGDPR true leads to a
        // report and a return.
        if (!isGdpr && adsPrefsHelper.isGDPR) {
            Debug.Log.v("CheckGdprCountryUseCase", "check: onFail")
            reportCheckFailed()
            return
        }

        // startCheck returns true when it launched a check, so "skip" here means no retry is
        // needed.
        if (startCheck(activity)) {
            Debug.Log.v("CheckGdprCountryUseCase", "check: skip")
            return
        }

        // With no usable activity, waits for the first event of the wrapped lifecycle flow and
        // calls startCheck(null) on the main thread. If no live activity exists then either,
        // nothing further happens.
        val activityFlow = ActivityLifecycleFlow.create(context)
        ActivityLifecycleFlow3(ResumeEventFlow(activityFlow))
            .take(1)
            .flowOnMain()
            .doOnNext { startCheck(null) }
            .launchIn(scope)
    }

    private fun startCheck(activity: Activity?): Boolean {
        // An explicit activity wins; otherwise the active one is used only if it is neither
        // finishing nor destroyed.
        val currentActivity =
            activity
                ?: activeActivity.activity?.takeIf { !it.isFinishing && !it.isDestroyed }

        Debug.Log.d("CheckGdprCountryUseCase", "check: start :: $currentActivity")
        if (currentActivity != null) {
            // Read before the asynchronous consent call, so the result is judged against the
            // country status at launch time.
            val isGdpr = Ads.isGdprCountry(context)
            flowFromSuspend { checkConsent(currentActivity) }
                .doOnNext { consentResult ->
                    if (isGdpr) {
                        // Only in a GDPR country does isGDPR follow the result; elsewhere the
                        // stored value is kept.
                        adsPrefsHelper.isGDPR = consentResult.canRequestAds
                    }

                    if (consentResult.canRequestAds) {
                        updateConsentUseCase.updateConsent(currentActivity)
                        adsPrefsHelper.isNotGDPR = false
                    } else if (isGdpr) {
                        Debug.Log.v(
                            "CheckGdprCountryUseCase",
                            "can not show ads for gdpr country",
                        )
                        reportCheckFailed()
                    } else {
                        Debug.Log.v(
                            "CheckGdprCountryUseCase",
                            "No ads for non-GDPR country",
                        )
                        adsPrefsHelper.isNotGDPR = true
                    }
                }.take(1)
                .launchIn(scope)

            // True means a check was launched, not that consent succeeded.
            return true
        }

        return false
    }

    /**
     * Updates the consent information, showing the consent form where one is required.
     */
    private suspend fun checkConsent(activity: Activity): ConsentResult =
        updateConsentUseCase.doUpdateConsent(activity)

    /**
     * A finished consent flow leaves the ads allowed; a failed one does not.
     */
    private val ConsentResult.canRequestAds: Boolean
        get() = this == ConsentResult.Success
}
