/*
 * Specializes the shared permission delegate for a single-page setup screen, changing how the
 * draw-over-apps request, pausing and the autostart and special-permission screens behave. When
 * privacy handling is requested, the draw-on-top request may hand control to the setup popup
 * controller taken from the hosting CidSetupActivity, or to the view's privacy policy screen.
 * Several paths set doNotRequestOnResume before leaving. onPause also sets it from the login state
 * unless it finds settingsOpened set, in which case it clears that flag.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.setup.popup.dialog.CidSetupOverlayTriggerConfig
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep

/**
 * Every dependency goes straight to the base class, and only drawOnTopDelegate and
 * sdkInternalSettingsRepository are also kept as fields for the overrides here.
 */
internal class OnePagePermissionDelegate @Inject constructor(
    @ApplicationContext context: Context,
    analyticsTracker: IAnalyticsTracker,
    topSpammersManager: SpamBlockerStateHolder,
    checkPermissionUseCase: CheckPermissionUseCase,
    notificationPermissionWatcher: EventFlowHolder,
    phoneStateWatcher: PhoneStateWatcher,
    callScreeningRoleDelegate: CallScreeningRoleHelper,
    private val drawOnTopDelegate: DrawOverPermissionDelegate,
    notificationsAccessDelegate: PopupPermissionController,
    pipController: ActiveActivityContext,
    private val sdkInternalSettingsRepository: CallerIdSettings,
    popupActivityController: PopupActivityController,
    simCardManager: SimCardManager,
    internalAnalyticsTracker: InternalAnalyticsTracker,
    isRegisteredUseCase: IsRegisteredUseCase,
    applicationType: CidApplicationType,
    notificationListenerConfig: CidNotificationListenerConfig,
) : PermissionDelegate(
    context,
    analyticsTracker,
    topSpammersManager,
    checkPermissionUseCase,
    notificationPermissionWatcher,
    phoneStateWatcher,
    callScreeningRoleDelegate,
    drawOnTopDelegate,
    notificationsAccessDelegate,
    pipController,
    sdkInternalSettingsRepository,
    popupActivityController,
    simCardManager,
    internalAnalyticsTracker,
    isRegisteredUseCase,
    applicationType,
    notificationListenerConfig,
) {

    /**
     * With withPrivacy false the overlay permission is asked for at once. Otherwise, in order: the
     * popup may start, the popup may be restarted after a stop, or the view decides between
     * marking the cancel step and showing the privacy policy.
     */
    override fun requestDrawOnTopPermission(withPrivacy: Boolean) {
        Debug.Log.v("OnePagePermissionDelegate", "request: onShowDrawOnTopPermissionScreen")

        if (!withPrivacy) {
            drawOnTopDelegate.askOverlayPermission(fragment)
        } else {

            // The popup starts only when its controller is running but not yet ready and the
            // remote trigger config, or DEFAULT when none is set, enables
            // showWhenPermissionsMissedOnBackPressed. The return skips everything below.
            if (!requirePermissionSetupPopupDialogDelegate().isReady() &&
                requirePermissionSetupPopupDialogDelegate().isRunning()
            ) {
                val setupOverlayTriggerConfig =
                    sdkInternalSettingsRepository.remoteConfig.overlayDialogTriggerConfig
                        ?: CidSetupOverlayTriggerConfig.DEFAULT
                if (setupOverlayTriggerConfig.showWhenPermissionsMissedOnBackPressed) {
                    Debug.Log.e("OnePagePermissionDelegate", "onShowDrawOnTopPermissionScreen: shouldShowPopupDialog")
                    doNotRequestOnResume = true
                    requirePermissionSetupPopupDialogDelegate().start()
                    return
                }
            }


            // If the popup's content view exists but is hidden, the controller is stopped and the
            // same running-but-not-ready check is repeated, so the popup can still start after the
            // stop.
            val frag = requirePermissionSetupPopupDialogDelegate().contentView
            Debug.Log.e("OnePagePermissionDelegate", "onShowDrawOnTopPermissionScreen: $frag")
            if (frag != null && !frag.isVisible) {
                Debug.Log.e("OnePagePermissionDelegate", "onShowDrawOnTopPermissionScreen: hide")
                requirePermissionSetupPopupDialogDelegate().stop()
                if (!requirePermissionSetupPopupDialogDelegate().isReady() &&
                    requirePermissionSetupPopupDialogDelegate().isRunning()
                ) {
                    val setupOverlayTriggerConfig =
                        sdkInternalSettingsRepository.remoteConfig.overlayDialogTriggerConfig
                            ?: CidSetupOverlayTriggerConfig.DEFAULT
                    if (setupOverlayTriggerConfig.showWhenPermissionsMissedOnBackPressed) {
                        Debug.Log.e("OnePagePermissionDelegate", "onShowDrawOnTopPermissionScreen: shouldShowPopupDialog")
                        doNotRequestOnResume = true
                        requirePermissionSetupPopupDialogDelegate().start()
                        return
                    }
                }
            }

            // Reached only when no popup was started. A TransparentSetupFragment records the
            // draw-on-top step as its cancel point, and any other view shows the privacy policy,
            // which throws IllegalStateException when view is null.
            val v = view
            if (v is TransparentSetupFragment) {
                // Let the transparent setup fragment cancel the flow at this step
                v.setCanceledWhen(CidSetupCanceledWhenStep.DrawOnTopPermission)
            } else {
                doNotRequestOnResume = true
                Debug.Log.v("PermissionDelegate", "request: onShowPrivacyPolicy")
                (view ?: error("View isn't bounded")).showPrivacyPolicyScreen()
            }
        }
    }

    /**
     * Returns the same injected instance that requestDrawOnTopPermission uses.
     */
    override val drawOnTop: DrawOverPermissionDelegate
        get() = drawOnTopDelegate

    /**
     * When settingsOpened is set, it is consumed and doNotRequestOnResume keeps its value.
     * Otherwise the flag mirrors the logged-out state: isLoggedIn false gives true.
     */
    override fun onPause() {
        super.onPause()
        if (settingsOpened) {
            Debug.Log.v("OnePagePermissionDelegate", "onPause: forwardToSettings : skip")
            settingsOpened = false
        } else {
            doNotRequestOnResume = !sdkInternalSettingsRepository.isLoggedIn
        }
    }

    override fun showAutoStartPermissionScreen() {
        Debug.Log.v("OnePagePermissionDelegate", "request: onShowAutoStartPermissionScreen")
        // Does nothing once the autostart settings opened. Otherwise the permissions screen is
        // removed, settings are reloaded and the permissions are verified again.
        if (requestAutoStartPermission()) {
            return
        }
        (activity as PermissionScreenNavigator).removePermissionsScreen()
        // Order: screen removed, settings reloaded, then verification. The activity cast throws if
        // activity is null or not a PermissionScreenNavigator.
        sdkInternalSettingsRepository.reloadSettings()
        onVerifyPermissions()
    }

    override fun showSpecialPermissionsScreen() {
        Debug.Log.v("OnePagePermissionDelegate", "request: onShowSpecialPermissionsScreen")
        // Does nothing once the special permission settings opened. Otherwise the onboarding state
        // is reset before the screen is removed.
        if (requestSpecialPermissions()) {
            return
        }
        (activity as PermissionScreenNavigator).removePermissionsScreen()
        // Unlike the autostart path, this path resets onboarding rather than reloading settings
        // before verifying again.
        sdkInternalSettingsRepository.resetOnboarding()
        onVerifyPermissions()
    }

    /**
     * Looks up the popup controller through the host activity's dependency graph on every call. It
     * throws IllegalStateException when the host is absent or is not a CidSetupActivity, so each
     * popup branch above depends on that host.
     */
    fun requirePermissionSetupPopupDialogDelegate(): CallScreenController2 {
        val activity = this.activity as? CidSetupActivity
            ?: throw IllegalStateException("FragmentAsView $this not attached to CidSetupActivity.")
        return activity.deps.internal.permissionSetupPopupDialogDelegate
    }

}
