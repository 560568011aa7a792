/*
 * Wraps Google's User Messaging Platform (UMP) consent API behind ICidAdsConsentManager and starts
 * the ad SDK once consent allows it. getConsent first asks UMP for a consent info update, then
 * loads and shows the consent form if UMP requires one, and reports the outcome through a
 * callback. Each suspend overload wraps its callback version with suspendCoroutine. The
 * requestInProgress flag is shared across calls and blocks a second consent flow while a form is
 * pending. initializeAdsIfAllowed is called before and after each UMP step, so the initializer
 * runs as soon as consent permits it.
 */
package me.sync.admob.ads.consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import me.sync.admob.common.ActiveActivity
import me.sync.admob.common.Debug
import me.sync.admob.sdk.ActivityDestroyedException
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.CidAdsConsentManagerState
import me.sync.admob.sdk.CidConsentStatus
import me.sync.admob.sdk.CidPrivacyOptionsRequirementStatus
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.RequestConsentInProgressException

@Singleton
internal class CidAdsConsentManager @Inject constructor(
    @ApplicationContext val context: Context,
    private val adInitializer: Provider<ICidAdsInitializer>,
    private val activeActivity: ActiveActivity,
) : ICidAdsConsentManager {
    /**
     * Set to true only after a consent info update succeeds and before the form step. It is
     * cleared on every form completion path and by clearDialogRequestStatus.
     */
    private var requestInProgress: Boolean = false

    internal fun initializeAdsIfAllowed() {
        // The initializer runs when UMP already allows ad requests, or when Ads.isGdprCountry
        // reports that the device is outside the GDPR region, whatever the consent state is.
        if (canRequestAds || !Ads.isGdprCountry(context)) {
            adInitializer.get().init()
        }
    }

    /**
     * Lets a later getConsent proceed if a form flow never reported back and left the flag set.
     */
    override fun clearDialogRequestStatus() {
        Debug.logger.log(TAG, "clearRequest")
        requestInProgress = false
    }

    /**
     * Whether privacy options entry point is required.
     */
    override fun isPrivacyOptionsRequired(): Boolean {
        return UserMessagingPlatform.getConsentInformation(context).privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    /**
     * Returns whether a consent form is available.
     *
     * see [ConsentInformation.isConsentFormAvailable].
     */
    override fun isConsentFormAvailable(): Boolean {
        return UserMessagingPlatform.getConsentInformation(context).isConsentFormAvailable
    }

    /**
     * Converts the raw UMP privacy-options status into the library's own status type via status().
     */
    override fun getPrivacyOptionsRequirementStatus(): CidPrivacyOptionsRequirementStatus {
        return CidPrivacyOptionsRequirementStatus.status(
            UserMessagingPlatform.getConsentInformation(context)
                .privacyOptionsRequirementStatus
        )
    }

    override fun getConsentStatus(): CidConsentStatus {
        return CidConsentStatus.status(
            UserMessagingPlatform.getConsentInformation(context)
                .consentStatus
        )
    }

    /**
     * Returns true if the user can be shown ads (from consent step, not checked final ConsentStatus yet)
     *
     * This method should be checked every time before an attempt to load an ad.
     */
    override val canRequestAds: Boolean
        get() = UserMessagingPlatform.getConsentInformation(context).canRequestAds()

    /**
     * Reads a single ConsentInformation instance, so all fields of the returned state come from
     * one read of UMP.
     */
    override fun getConsentManagerState(): CidAdsConsentManagerState {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        return CidAdsConsentManagerState(
            canRequestAds = consentInformation.canRequestAds(),
            isConsentFormAvailable = consentInformation.isConsentFormAvailable,
            isPrivacyOptionsRequired = consentInformation.privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED,
            consentStatus = CidConsentStatus.status(consentInformation.consentStatus),
            privacyOptionsRequirementStatus = CidPrivacyOptionsRequirementStatus.status(
                consentInformation.privacyOptionsRequirementStatus
            )
        )
    }

    /**
     * Suspends until the callback version delivers its result, then resumes the caller with it.
     */
    override suspend fun getConsent(activity: Activity): ConsentResult {
        return suspendCoroutine { cont ->
            getConsent(activity) {
                cont.resume(it)
            }
        }
    }

    override fun getConsent(activity: Activity, callback: (ConsentResult) -> Unit) {
        Debug.logger.log(TAG, "getConsent: $activity")
        // Called before the network update so that consent stored from an earlier session can
        // start ads right away.
        initializeAdsIfAllowed()

        // A second call made while a form flow is pending fails at once with
        // RequestConsentInProgressException and does not touch UMP.
        if (requestInProgress) {
            Debug.logger.log(TAG, "getConsent: $activity : request consent is in progress")
            callback.invoke(ConsentResult.Error(error = RequestConsentInProgressException))
            return
        }

        UserMessagingPlatform
            .getConsentInformation(context)
            .requestConsentInfoUpdate(
                activity,
                buildRequestParameters(activity),
                {
                    Debug.logger.log(TAG, "getConsent request: done")
                    initializeAdsIfAllowed()

                    // The flag is raised only here, so calls made while the info update is still
                    // running are not rejected.
                    requestInProgress = true

                    // The activity may be destroyed during the network update and can then no
                    // longer host the form. The form is loaded with the application context and
                    // shown in whichever activity ActiveActivity reports as current.
                    if (activity.isDestroyed) {
                        Debug.logger.log(TAG, "getConsent activity: destroyed")

                        UserMessagingPlatform.loadConsentForm(
                            context,
                            { consentForm ->
                                Debug.logger.log(
                                    TAG,
                                    "loadAndShow: -> loadConsentForm result : =$consentForm"
                                )
                                // The form is shown through loadAndShowConsentFormIfRequired on
                                // the current activity, which decides for itself whether a form is
                                // still required.
                                val newActivity = activeActivity.getActivity()
                                if (newActivity != null) {
                                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(newActivity) {
                                        Debug.logger.log(TAG, "loadConsentForm : loadAndShow: error =$it")

                                        requestInProgress = false

                                        initializeAdsIfAllowed()

                                        callback.invoke(ConsentResult.result(it))
                                    }
                                } else {
                                    // With no current activity there is nothing to show the form
                                    // in. The flag is cleared, and the caller gets
                                    // ActivityDestroyedException.
                                    requestInProgress = false

                                    initializeAdsIfAllowed()
                                    callback.invoke(ConsentResult.Error(error = ActivityDestroyedException))
                                }
                            },
                            {
                                // A form load failure is also reported as
                                // ActivityDestroyedException, not as the UMP FormError.
                                Debug.logger.log(
                                    TAG,
                                    "loadAndShow: -> loadConsentForm error : =$it"
                                )
                                requestInProgress = false

                                initializeAdsIfAllowed()

                                callback.invoke(ConsentResult.Error(error = ActivityDestroyedException))
                            }
                        )
                    } else {
                        // Normal path: UMP shows the form only when consent is required, and
                        // otherwise calls back right away with a null error. ConsentResult.result
                        // maps that nullable FormError.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                            Debug.logger.log(TAG, "loadAndShow: error =$it")

                            requestInProgress = false

                            initializeAdsIfAllowed()

                            callback.invoke(ConsentResult.result(it))
                        }
                    }
                },
                { error ->
                    Debug.logger.log(
                        TAG, "getConsent request: error: " +
                                "$error :: ${error.message} :: ${error.errorCode}"
                    )
                    // On update failure the flag is left as it was, because it is only set on
                    // success. Ads are not re-initialized here, unlike in update().
                    callback.invoke(ConsentResult.error(error))
                }
            )
    }

    override suspend fun showPrivacyOptionsForm(activity: Activity): ConsentResult {
        return suspendCoroutine { cont ->
            showPrivacyOptionsForm(activity) {
                cont.resume(it)
            }
        }
    }

    /**
     * Shows the UMP privacy options form. It does not check or change requestInProgress, so it can
     * run alongside a consent flow.
     */
    override fun showPrivacyOptionsForm(
        activity: Activity,
        callback: (ConsentResult) -> Unit
    ) {
        Debug.logger.log(TAG, "showPrivacyOptionsForm: $activity :: $callback")
        UserMessagingPlatform.showPrivacyOptionsForm(activity) {
            Debug.logger.log(
                TAG, "showPrivacyOptionsForm: result :: " +
                        "${it?.errorCode} : ${it?.message}"
            )
            // A null error from UMP means the form closed without failure. ConsentResult.result
            // turns that into the caller's result.
            callback.invoke(ConsentResult.result(it))
        }
    }

    /**
     * Update current status from server.
     *
     * @param activity Activity used for the consent information request
     * @return Consent result of the update
     */
    override suspend fun update(activity: Activity): ConsentResult {
        return suspendCoroutine { cont ->
            update(activity) {
                cont.resume(it)
            }
        }
    }

    /**
     * Refreshes consent info from the server without showing any form. The initializer is retried
     * on both success and failure, because the stored consent may already allow ads.
     */
    override fun update(
        activity: Activity,
        callback: (ConsentResult) -> Unit,
    ) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        consentInformation.requestConsentInfoUpdate(
            activity,
            buildRequestParameters(activity),
            {
                initializeAdsIfAllowed()
                callback.invoke(ConsentResult.Success)
            },
            { error ->
                initializeAdsIfAllowed()
                callback.invoke(ConsentResult.error(error))
            })
    }

    override fun reset() {
        Debug.logger.log(TAG, "reset")
        // Outside debug mode, reset does nothing but log.
        if (!Debug.isDebugMode) {
            Debug.logger.log(TAG, "reset not debug -> canceled")
            return
        }
        // Clears the consent state stored by UMP, so the next getConsent behaves like a first run.
        UserMessagingPlatform.getConsentInformation(context).reset()
    }

    private companion object {
        private const val TAG = "CidAdsConsentManager"

        /**
         * Builds the request for UMP. Debug settings are attached only when test device setup is
         * enabled and at least one test device id is returned. An empty or null list produces
         * plain parameters.
         */
        private fun buildRequestParameters(activity: Activity): ConsentRequestParameters {
            val debugSettings = with(Ads) {
                val testDeviceIds = if (shouldSetupTestDeviceConfiguration()) getTestDeviceIds(activity) else null
                if (!testDeviceIds.isNullOrEmpty()) {
                    ConsentDebugSettings.Builder(activity).apply {
                        // Forces UMP to treat the device as located in the EEA, so GDPR forms can
                        // be tested from anywhere.
                        if (ICidAdsInitializer.useGDPRDebugSettings) {
                            setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        }
                        testDeviceIds.forEach { testDeviceId ->
                            addTestDeviceHashedId(testDeviceId)
                        }
                    }.build()
                } else {
                    null
                }
            }
            val builder = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
            if (debugSettings != null) {
                builder.setConsentDebugSettings(debugSettings)
            }
            return builder.build()
        }
    }
}
