/*
 * Decides whether the setup flow may show an interstitial ad for the End session phase, preloads
 * that ad, and shows it when setup finishes or is canceled. canShowAd combines the blocking
 * setting with isInterstitialEnabled, which reads the remote ads config, the interstitial
 * allowance and a debug override. Both preload and the two show paths apply these checks before
 * touching adsLoadingDelegate. Ads are shown through an AdDoneListener whose setVisible runs the
 * follow-up, so on the ad path the activity is finished, or the caller's callback runs, only after
 * the ad flow reports back.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.os.Bundle
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.admob.sdk.getAdsLoadingConfig
import me.sync.callerid.calls.debug.BooleanNotSet
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.debug.DebugDelegate
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.ICidSetupAdsLoadingDelegate

class SetupInterstitialDelegate @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val adsLoadingDelegate: ICidSetupAdsLoadingDelegate,
    private val setupAdsProgressPopupDialogDelegate: LifecycleAware,
    private val settingsRepository: CallerIdSettings,
    private val closeConfirmationDelegate: SetupPermissionChecker,
    private val debugDelegate: DebugDelegate,
) : CidSetupDelegate {

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {

    }

    /**
     * With an ad, cancel-and-finish is deferred until the listener fires; without one, it happens
     * at once. The isFinishing check keeps onResultCanceled and finish from running on an activity
     * that is already finishing.
     */
    fun finishSetup(activity: CidSetupActivity) {
        if (canShowAd()) {
            Debug.Log.v("CidSetupInterstitialDelegate", "onShowAd")
            val phase = SessionPhase.End
            // The progress popup starts only when no ad is preloaded and the device is online; a
            // preloaded ad needs no wait, and offline the popup is skipped.
            if (!adsLoadingDelegate.hasPreloadedAd(phase)) {
                if (ErrorLogger.isOnline(context)) {
                    setupAdsProgressPopupDialogDelegate.start()
                }
            }
            adsLoadingDelegate.loadAndShowAd(phase, AdDoneListener {
                if (activity.isFinishing) {
                    Debug.Log.v("CidSetupInterstitialDelegate", "setResultCanceledAndFinish: skip")
                } else {
                    activity.onResultCanceled()
                    activity.finish()
                }
            })
        } else {
            if (activity.isFinishing) {
                Debug.Log.v("CidSetupInterstitialDelegate", "setResultCanceledAndFinish: skip")
            } else {
                activity.onResultCanceled()
                activity.finish()
            }
        }
    }

    /**
     * Returns true when the ad flow was started, and afterAdShownOrDone then runs later through
     * the listener; on false the callback is never called, so the caller must continue by itself.
     */
    override fun showInterstitialAd(
        activity: CidSetupActivity,
        afterAdShownOrDone: () -> Unit,
    ) : Boolean {
        if (canShowAd()) {
            val phase = SessionPhase.End
            if (!adsLoadingDelegate.hasPreloadedAd(phase)) {
                if (ErrorLogger.isOnline(context)) {
                    setupAdsProgressPopupDialogDelegate.start()
                }
            }
            adsLoadingDelegate.loadAndShowAd(phase, AdDoneListener {
                afterAdShownOrDone()
            })
            return true
        } else {
            return false
        }
    }

    override fun showAdOnCanceled(
        activity: CidSetupActivity,
        canceledWhen: CidSetupCanceledWhenStep,
    ): Boolean {

        Debug.Log.v("SETUP", "shouldAutomaticallyFinish canceledWhen $canceledWhen")

        // Every branch returns true. For example, Register goes straight to finishSetup, while
        // BackPressed may first pass through the confirmation request below.
        return when (canceledWhen) {
            CidSetupCanceledWhenStep.Register,
            CidSetupCanceledWhenStep.MainSetupDialog,
            CidSetupCanceledWhenStep.MainConsentSetupDialog,
            CidSetupCanceledWhenStep.PermissionPopupSetupDialog,
            CidSetupCanceledWhenStep.SpecialOfferSetupDialog,
            CidSetupCanceledWhenStep.LoyalClubSetupDialog -> {
                finishSetup(activity)
                true
            }

            CidSetupCanceledWhenStep.AskBasePermission,
            CidSetupCanceledWhenStep.AskBasePermissionSettingsDialog,
            CidSetupCanceledWhenStep.CallScreeningRoleRequest,
            CidSetupCanceledWhenStep.NotificationAccess,
            CidSetupCanceledWhenStep.DrawOnTopPermission,
            CidSetupCanceledWhenStep.AutoStartPermission,
            CidSetupCanceledWhenStep.SpecialPermission,
            CidSetupCanceledWhenStep.CloseClick,
            CidSetupCanceledWhenStep.BackPressed,
            CidSetupCanceledWhenStep.DenyClicked -> {
                // When isGranted is true, CloseClick, BackPressed and DenyClicked show the
                // permissions screen and request the permission. Only the second callback finishes
                // setup; the first does nothing. The other permission steps finish directly.
                if (closeConfirmationDelegate.isGranted()) {
                    Debug.Log.v(
                        "SETUP",
                        "shouldShowConfirmDialog canceledWhen $canceledWhen"
                    )
                    when (canceledWhen) {
                        CidSetupCanceledWhenStep.CloseClick,
                        CidSetupCanceledWhenStep.BackPressed,
                        CidSetupCanceledWhenStep.DenyClicked -> {
                            activity.showPermissionsScreen()
                            closeConfirmationDelegate.requestPermission(
                                activity,
                                {},
                                {
                                    finishSetup(activity)
                                })
                        }

                        else -> {
                            finishSetup(activity)
                        }
                    }

                } else {
                    finishSetup(activity)
                }
                true
            }
        }
    }

    override fun canShowAd(): Boolean {
        // Blocking enabled always disables ads, whatever the interstitial config says.
        return !settingsRepository.isBlockingEnabled() && isInterstitialEnabled()
    }

    /**
     * All four conditions must hold. For example, with showInterstitial true and an ad unit set, a
     * true result from isInterstitialAllowed still gives false. In debug mode, only
     * debugShowInterstitial equal to BooleanNotSet.False disables the ad.
     */
    fun isInterstitialEnabled(): Boolean {
        val subscription = InterstitialAvailability.isInterstitialAllowed(settingsRepository)
        val adsLoadingConfig = settingsRepository.remoteConfig.getAdsLoadingConfig()
        return adsLoadingConfig.showInterstitial
                && !subscription
                && adsLoadingConfig.interstitialAdUnit != null
                && !(Debug.isDebugMode
                && debugDelegate.debugShowInterstitial == BooleanNotSet.False)
    }

    override fun onDestroy() {

    }

    override fun preload() {
        Debug.Log.v("CidSetupInterstitialDelegate", "isInterstitialEnabled ${isInterstitialEnabled()}")
        Debug.Log.v("CidSetupInterstitialDelegate", "ads disabled ${settingsRepository.isBlockingEnabled()}")
        // Applies the same two checks as canShowAd, so nothing is preloaded that would never be
        // shown.
        if (settingsRepository.isBlockingEnabled()) {
            return
        }
        if (!isInterstitialEnabled()) {
            return
        }
        // This preloads the same End phase that the show paths later check with hasPreloadedAd.
        adsLoadingDelegate.preloadAd(SessionPhase.End)
    }

    /**
     * Runs [onDone] once the ad was shown and closed, or failed.
     */
    private class AdDoneListener(private val onDone: () -> Unit) : ViewController2 {
        override fun show() {
        }

        /**
         * onDone runs on every setVisible call, whether visible is true or false; show does
         * nothing.
         */
        override fun setVisible(visible: Boolean) {
            onDone()
        }
    }
}
