/*
 * Decides what the setup activity does when setup is cancelled or completes: show an interstitial
 * ad, show a setup-result dialog, or mark the result cancelled and finish the activity. Every call
 * into the ad delegate's show methods is preceded by a check of
 * setupConfigProvider.isForceDirectToPermission and then of interstitialAdDelegate.canShowAd. The
 * dialog path applies only to game application types whose remote config, or its default, enables
 * showSetupResultDialog. preload runs an ad-preload routine for each cleanupEvents emission in the
 * activity's scope, and the lifecycle callbacks are passed on to the ad delegate.
 */
package me.sync.callerid

import android.app.Activity
import android.os.Bundle
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.setup.popup.dialog.CidSetupResultDialogConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.isGame

class SetupResultActivityDelegate @Inject constructor(
    private val activity: CidSetupActivity,
    private val repo: CallerIdSettings,
    private val applicationType: CidApplicationType,
    private val updateConsentBeforePreloadUseCase: CleanupEventSource,
    internal val interstitialAdDelegate: CidSetupDelegate,
    private val setupConfigProvider: SetupLaunchHelper
): SetupLauncher {

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        // The cast throws ClassCastException if this callback is given any activity that is not a
        // CidSetupActivity.
        interstitialAdDelegate.onActivityCreated(activity as CidSetupActivity, savedInstanceState)
    }

    override fun showAdOnCanceled(
        activity: CidSetupActivity,
        canceledWhen: CidSetupCanceledWhenStep
    ): Boolean {
        Debug.Log.v("CidSetupResultActivityDelegate", "showAd: ${activity.hashCode()}::$activity :: $canceledWhen ")
        Debug.Log.v("SETUP", "shouldAutomaticallyFinish canceledWhen $canceledWhen")
        // The first group of steps returns true after cancelling and finishing. The second group
        // may instead return false or hand the decision to the ad delegate.
        return when(canceledWhen) {
            CidSetupCanceledWhenStep.Register,
            CidSetupCanceledWhenStep.MainSetupDialog,
            CidSetupCanceledWhenStep.MainConsentSetupDialog,
            CidSetupCanceledWhenStep.SpecialOfferSetupDialog,
            CidSetupCanceledWhenStep.LoyalClubSetupDialog -> {
                Debug.Log.v("CidSetupResultActivityDelegate", "showAd: shouldAutomaticallyFinish")
                // The isFinishing guard stops onResultCanceled and finish from running on an
                // activity that is already closing; the step still returns true.
                if (activity.isFinishing) {
                    Debug.Log.v("CidSetupResultActivityDelegate", "setResultCanceledAndFinish: skip")
                } else {
                    activity.onResultCanceled()
                    activity.finish()
                }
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
            CidSetupCanceledWhenStep.DenyClicked,
            CidSetupCanceledWhenStep.PermissionPopupSetupDialog -> {

                // The check uses the injected activity, while cancelling and showing the ad use
                // the parameter. When it holds, the method returns false without finishing the
                // activity.
                if (setupConfigProvider.isForceDirectToPermission(this.activity)) {
                    Debug.Log.v("CidSetupResultActivityDelegate", "showAdOnSuccess: isForceDirectToPermission -> skip")
                    false
                } else if (interstitialAdDelegate.canShowAd()) {
                    Debug.Log.v("CidSetupResultActivityDelegate", "showAd: show interstitial ad")
                    // The result is whatever the ad delegate returns; this path does not finish
                    // the activity here.
                    interstitialAdDelegate.showAdOnCanceled(activity, canceledWhen)
                } else {
                    // The fallback is the same as the first group: cancel and finish unless the
                    // activity is already finishing, then return true.
                    if (activity.isFinishing) {
                        Debug.Log.v("CidSetupResultActivityDelegate", "setResultCanceledAndFinish: skip")
                    } else {
                        activity.onResultCanceled()
                        activity.finish()
                    }
                    true
                }
            }
        }
    }

    override fun launchSetup(
        activity: CidSetupActivity,
        isAllGranted: Boolean,
        afterAdShownOrDone: () -> Unit,
    ): Boolean {
        Debug.Log.v(
            "CidSetupResultActivityDelegate",
            "showAdOnSuccess: ${activity.hashCode()}::$activity "
        )
        // Without every permission, only the interstitial can be shown; the result dialog below is
        // considered only when all are granted.
        if (!isAllGranted) {
            if (setupConfigProvider.isForceDirectToPermission(this.activity)) {
                Debug.Log.v("CidSetupResultActivityDelegate", "showAdOnSuccess: isAllGranted: false isForceDirectToPermission:true -> skip")
                return false
            } else if (interstitialAdDelegate.canShowAd()) {
                Debug.Log.v("CidSetupResultActivityDelegate", "showAdOnSuccess: show interstitial ad")
                // afterAdShownOrDone is passed on only here; no other path in this method invokes
                // it.
                return interstitialAdDelegate.showInterstitialAd(activity, afterAdShownOrDone)
            } else {
                Debug.Log.v("CidSetupResultActivityDelegate", "showAdOnSuccess: isAllGranted false-> skip")
                return false
            }
        }
        // Non-game apps always return false once all permissions are granted.
        return if (applicationType.isGame()) {
            // A null setupResultDialogConfig falls back to CidSetupResultDialogConfig.DEFAULT, and
            // comparing with == true treats anything but true as disabled.
            if (with(repo.remoteConfig.setupResultDialogConfig ?: CidSetupResultDialogConfig.DEFAULT) { showSetupResultDialog } == true) {
                Debug.Log.v("CidSetupResultActivityDelegate", "showAdOnSuccess: show result dialog")
                // Both inner branches return true, whether or not start is called.
                if (this.activity.deps.internal.setupResultPopupDialogDelegate.isReady()) {
                    Debug.Log.v("CidSetupResultActivityDelegate", "showAdOnSuccess: show result dialog: already showing -> skip")
                } else if (
                    !this.activity.deps.internal.setupResultPopupDialogDelegate.isReady() &&
                    this.activity.deps.internal.setupResultPopupDialogDelegate.isRunning() &&
                  with(repo.remoteConfig.setupResultDialogConfig ?: CidSetupResultDialogConfig.DEFAULT) { showSetupResultDialog } == true
                ) {
                    // Reached only when the popup delegate is not ready but reports isRunning.
                    this.activity.deps.internal.setupResultPopupDialogDelegate.start()
                }
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Returns true for a game app with the result dialog enabled even if the ad delegate cannot
     * show an ad, so such apps also run the preload in preload.
     */
    override fun canShowAd(): Boolean {
        if (applicationType.isGame()) {
            if (with(repo.remoteConfig.setupResultDialogConfig ?: CidSetupResultDialogConfig.DEFAULT) { showSetupResultDialog } == true) {
                return true
            }
        }
        return interstitialAdDelegate.canShowAd()
    }

    override fun onDestroy() {
        Debug.Log.v("CidSetupResultActivityDelegate", "onDestroy")
        interstitialAdDelegate.onDestroy()
    }

    override fun preload() {
        Debug.Log.v("CidSetupResultActivityDelegate", "load")

        Debug.Log.v("CidSetupResultActivityDelegate", "preloadAd")
        // When forced straight to permissions, nothing is preloaded.
        if (setupConfigProvider.isForceDirectToPermission(this.activity)) {
            Debug.Log.v("CidSetupResultActivityDelegate", "preloadAd: isForceDirectToPermission: false")
        } else if (canShowAd()) {
            Debug.Log.v("CidSetupResultActivityDelegate", "preloadAd::updateConsentInfo: START")
            // A new AdPreloadRoutine is created and invoked for each emitted event. Collection
            // lasts as long as activity.scope, and each call to preload launches another
            // collector.
            updateConsentBeforePreloadUseCase
                .cleanupEvents
                .doOnNext { AdPreloadRoutine(this)() }
                .launchIn(this.activity.scope)

        } else {
            Debug.Log.v("CidSetupResultActivityDelegate", "preloadAd: skip")
        }
    }
}
