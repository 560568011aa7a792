/*
 * Builds a flow that finishes the ad-consent update step, or emits a single Unit at once when no
 * update is needed. When every gating check passes, the update runs in the current live activity
 * if there is one. Otherwise a separate consent activity is launched and the watcher's result flow
 * is returned. The in-activity update is cold and starts only on collection. The separate activity
 * is scheduled as soon as getCleanupEvents is called.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import com.garranor.flowext.flowFromSuspend
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.IShouldPreloadAdCondition
import me.sync.admob.sdk.IsGdprApplies
import me.sync.admob.sdk.UpdateConsentResultWatcher
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.admob.sdk.waitForConsentResult
import me.sync.callerid.calls.activity.UpdateConsentActivity
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext

internal class UpdateConsentBeforePreloadUseCase @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val resultWatcher: UpdateConsentResultWatcher,
    private val adsConsentManager: ICidAdsConsentManager,
    private val adsPrefsHelper: AdsPrefsHelper,
    private val sdkInternalSettingsRepository: CallerIdSettings,
    private val shouldPreloadAdCondition: IShouldPreloadAdCondition,
    private val activeActivity: ActiveActivity,
    private val updateConsentUseCase: UpdateConsentUseCase,
) : CleanupEventSource {

    override fun getCleanupEvents(): Flow<Unit> {
            // && short-circuits, so later checks run only if earlier ones pass. A user whose
            // consent already permits ad requests fails the last check and gets the immediate
            // Unit.
            if (Ads.isGdprCountry(context)
                && sdkInternalSettingsRepository.shouldDisplayAds()
                && shouldPreloadAdCondition.shouldPreloadCurrentAd()
                && adsPrefsHelper.isGdprApplies() == IsGdprApplies.TRUE
                && adsPrefsHelper.canShowAds()
                && !adsConsentManager.canRequestAds
            ) {
                // A finishing or destroyed activity cannot host the consent form, so it counts as
                // absent.
                val activity = activeActivity.activity?.takeIf {
                    !it.isFinishing && !it.isDestroyed
                }
                Debug.Log.d(TAG, "updateConsent: start :: $activity")
                if (activity != null) {
                    // doUpdateConsent runs only when the flow is collected; its result is logged
                    // and then mapped to Unit.
                    return flowFromSuspend { updateConsentUseCase.doUpdateConsent(activity) }
                        .doOnNext { consentResult ->
                            Debug.Log.d(TAG, "updateConsent: done : $consentResult")
                        }
                        .map { }
                }
                // No usable activity: show the consent screen in its own activity and wait for the result
                runOnMainThread {
                    // With nothing in the foreground, CLEAR_TASK starts the consent screen in a
                    // fresh task. Otherwise only NEW_TASK is added, which starting from the
                    // application context requires.
                    val clearTask = !activeActivity.isForeground

                    val intent = Intent(context, UpdateConsentActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(
                            if (clearTask) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            else Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    }

                    context.startActivity(intent)
                }
                // Returned right after scheduling the launch; emission depends on the result the
                // consent activity reports to the watcher.
                return resultWatcher.waitForConsentResult()
                    .doOnNext { Debug.Log.d(TAG, "updateConsent: done") }
            }
            Debug.Log.d(TAG, "updateConsent: canceled")
            // Lets collectors proceed immediately when the update is skipped.
            return flowOf(Unit)
    }

    private companion object {
        private const val TAG = "UpdateConsentBeforePreloadUseCase"
    }
}
