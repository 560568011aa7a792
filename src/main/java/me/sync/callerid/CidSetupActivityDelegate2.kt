/*
 * Runs the caller-id setup screen for a CidSetupActivity. onCreate may close the activity at once.
 * Otherwise it styles the window and system bars, then mounts a setup fragment directly or, for
 * game apps, goes first through consent, an interstitial loader or a chain of running offer
 * dialogs. Permission-screen requests and dialog button callbacks arrive later through the
 * CidSetupActivityDelegate interface. They share permissionsJob, so only the newest queued screen
 * request runs, and savedBundle, which carries saved state from onCreate to the offer dialogs'
 * continue callbacks. Three of the show methods require invisible mode, and the theme helpers
 * require SdkTheme to be initialised.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentContainerView
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Job
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.common.addFragment
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getFragment
import me.sync.callerid.calls.common.replaceFragment
import me.sync.callerid.calls.common.setFragment
import me.sync.callerid.calls.common.setFullScreen
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.debug.DebugDelegate
import me.sync.callerid.calls.flow.whenResumed
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.calls.theme.scheme.CidColor
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.ICidSetupAdsLoadingDelegate
import me.sync.callerid.sdk.isGame
import me.sync.sdkcallerid.R

/**
 * Built by injection. The Default and Ship named pairs supply two separately bound special offer
 * dialog delegates and controllers, chosen later by SpecialOfferType. The injected setupActivity
 * is the activity that every callback acts on, while onCreate works on its own parameter.
 */
internal class CidSetupActivityDelegate2 @Inject constructor(
    @ApplicationContext val appContext: Context,
    val setupViewController: CallerIdFeatures,
    val privacySettings: PrivacySettingsRepository,
    val settings: CallerIdSettings,
    val setupConfigProvider: SetupLaunchHelper,
    val setupLayout: SetupViewStyler,
    val applicationType: CidApplicationType,
    val consentDelegate: ConsentRequester,
    val analyticsTracker: IAnalyticsTracker,
    val orientationManager: OrientationManager,
    val setupMainUiModeProvider: SetupMainUiModeProvider,

    val cidSetupPopupActivityController: PopupActivityController,

    @Named("Default")
    val specialOfferDialogDelegate: SpecialOfferDialogDelegate,
    @Named("Ship")
    val specialOfferShipDialogDelegate: SpecialOfferDialogDelegate,

    @Named("Default")
    val specialOfferController: SpecialOfferController,
    @Named("Ship")
    val specialOfferShipController: SpecialOfferController,

    val loyalClubSetupDialogDelegate: CallerIdBridge,

    val setupAdsProgressPopupDialogDelegate: LifecycleAware,
    val setupAdsLoadingDelegate: ICidSetupAdsLoadingDelegate,

    val setupActivity: CidSetupActivity,
    val debugDelegate: DebugDelegate

) : CidSetupActivityDelegate {

    /**
     * Coroutine waiting for the current fragment to resume before it shows a permission screen.
     * Each show method cancels the previous job first, so an older pending request cannot
     * overwrite a newer screen. removePermissionsScreen and showPermissionsScreen cancel it and
     * clear it.
     */
    var permissionsJob: Job? = null

    /**
     * Saved instance state stored by showAdsThenRun while an offer dialog is on screen; the
     * continue callbacks hand it to initFragment. If that branch never ran it stays null, and
     * initFragment then treats the call as a fresh start.
     */
    var savedBundle: Bundle? = null

    override fun onCreate(setupActivity: Activity, savedInstanceState: Bundle?) {
        val cidSetupActivity = setupActivity as CidSetupActivity
        val intent = (cidSetupActivity as? CidSetupActivity)?.intent
        // The launch type is -1 when the extra is absent, and null only when there is no intent.
        // Only launch type 0 combined with showOnAppOpen equal to false finishes the activity; it
        // does so before any content view is set. Type 0 with the flag true carries on.
        val launchType = intent?.getIntExtra("key-setup-launch-type", -1)
        val launchDisabled = launchType == 0 && settings.remoteConfig.showOnAppOpen == false

        if (launchDisabled) {
            cidSetupActivity.finish()
            return
        }
        setupViewController.init()
        Debug.Log.v("ANALYTICS", "onCreate triggerFromLaunchType $launchType")
        // The launch type is stored as the retry count, and a missing intent stores -1.
        settings.setRetryCount(launchType ?: -1)
        if (!settings.isContactsPermissionGranted) {
            analyticsTracker.trackEvent("setup_flow_started_first_time")
            settings.onSetupCompleted()
        }
        analyticsTracker.trackEvent("setup_flow_started")
        // Counts every onCreate that gets past the launch check, so a recreated activity counts
        // again.
        settings.runCount++

        settings.clearPreferences()

        // Orientation is applied in both modes. Only visible mode requests content transitions,
        // and it must do so before setContentView below, because Android rejects requestFeature
        // once content has been added.
        if (isInvisibleMode) {
            applyOrientation(cidSetupActivity)
        } else {
            applyOrientation(cidSetupActivity)

            val window = cidSetupActivity.window
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            val slide = Slide()
            window.enterTransition = slide

            val explode = Explode()
            window.exitTransition = explode

            val setupConfig = setupConfig
            // Colour precedence: setup config colour, then the layout colour, then the theme main
            // background. Example: no config and a CallerId app type gives a null layout colour,
            // so the theme colour "cid_theme_main_bg" is used.
            val backgroundColor = setupConfig?.backgroundColor
                ?: layoutBackgroundColor()
                ?: mainBackgroundColor(cidSetupActivity)

            applySystemBarsColor(cidSetupActivity, backgroundColor)
        }

        if (setupLayout.applicationType == CidApplicationType.Game) {
            cidSetupActivity.setFullScreen()
        }

        when (applicationType) {
            CidApplicationType.Game -> {
                cidSetupActivity.setContentView(R.layout.cid_fragment_activity)

                // The interstitial path needs both remote permission and a running progress dialog
                // delegate. StartAdLoader receives this delegate and the saved state. The early
                // return means neither the fragment nor the popup chain starts here, and the debug
                // button at the end of onCreate is not set up either.
                val shouldShowInterstitial =
                    InterstitialAvailability.isInterstitialAllowed(settings) &&
                            setupAdsProgressPopupDialogDelegate.isRunning()

                if (shouldShowInterstitial) {
                    consentDelegate.requestConsent(StartAdLoader(this, savedInstanceState))
                    return
                }

                // The direct permissions flow asks for consent and then hands over to
                // SetupActivityAction. Otherwise any running offer dialog takes precedence in
                // showPopupChain.
                if (isDirectPermissionsFlow) {
                    consentDelegate.requestConsent(SetupActivityAction(this, cidSetupActivity, savedInstanceState))
                } else {
                    showPopupChain(cidSetupActivity, savedInstanceState)
                }
            }

            else -> {
                // Non-game apps mount the setup fragment straight away, with no consent request
                // and no popup chain.
                cidSetupActivity.setContentView(R.layout.cid_fragment_activity)

                initFragment(cidSetupActivity, savedInstanceState)
            }
        }
        debugDelegate.setupDebugButton(cidSetupActivity)
    }

    /**
     * Three cases. (1) The dialog is running but not ready: run the callback, normally its "shown"
     * analytics event, then start the dialog. (2) The dialog is neither ready nor running: request
     * consent, then mount the fragment. (3) The dialog is ready: store the state, and a later
     * continue callback mounts the fragment with it.
     */
    fun showAdsThenRun(
        dialogDelegate: Controller,
        activity: CidSetupActivity,
        bundle: Bundle?,
        function: () -> Unit
    ) {
        when {
            dialogDelegate.isRunning() && !dialogDelegate.isReady() -> {
                function.invoke()
                dialogDelegate.start()
            }

            !dialogDelegate.isReady() -> {
                consentDelegate.requestConsent { initFragment(activity, bundle) }
            }

            // The dialog is on screen: keep the state until it is answered
            else -> {
                savedBundle = bundle
            }
        }
    }

    /**
     * Game apps take their orientation from the orientation manager. In debug mode a
     * debugOrientation other than -1 overrides it: 0 means landscape and any other value means
     * portrait. A null orientation locks the current one. Non-game apps are always locked.
     */
    fun applyOrientation(activity: CidSetupActivity) {
        if (applicationType.isGame()) {
            val orientation = if (Debug.isDebugMode && debugDelegate.debugOrientation != -1) {
                if (debugDelegate.debugOrientation == 0) OrientationManager.Orientation.Landscape else OrientationManager.Orientation.Portrait
            } else {
                orientationManager.orientation
            }

            Debug.Log.v("CidSetupActivityDelegate", "setOrientation: $orientation")
            if (orientation != null) {
                setupLayout.applyActivityOrientation(activity, orientation)
            } else {
                setupLayout.lockOrientation(activity)
            }
        } else {
            setupLayout.lockOrientation(activity)
        }
    }

    /**
     * On a fresh start the fragment is set once the activity is resumed. On a restore the fragment
     * already in cid_container is kept, and a new one is created only when none survived, so no
     * second copy is stacked. Both paths use the tag "CallerIdSetupFragment".
     */
    fun initFragment(cidSetupActivity: CidSetupActivity, savedInstanceState: Bundle?) {
        Debug.Log.v("CidSetupActivityDelegate", "initFragment::$isInvisibleMode")

        if (savedInstanceState == null) {
            cidSetupActivity.whenResumed(cidSetupActivity.scope) {
                cidSetupActivity.setFragment(createSetupFragment(this), null, tag = "CallerIdSetupFragment")
            }
        } else {
            val cidContainer = cidSetupActivity.findViewById<FragmentContainerView>(R.id.cid_container)
            val fragment = cidContainer.getFragment<CallerIdBaseSetupFragment?>()
            Debug.Log.v("CidSetupActivityDelegate", "initFragment:$fragment")
            if (fragment == null) {
                cidSetupActivity.whenResumed(cidSetupActivity.scope) {
                    cidSetupActivity.replaceFragment(createSetupFragment(this), tag = "CallerIdSetupFragment")
                }
            }
        }

        // Runs at once, without waiting for the resume that fragment creation waits for.
        cidSetupActivity.preloadAd()
    }

    /**
     * Cancels any consent request still pending and releases the controller that onCreate
     * initialised.
     */
    override fun onDestroy() {
        Debug.Log.d("CidSetupActivityDelegate", "onDestroy")
        consentDelegate.cancel()
        setupViewController.release()
    }

    /**
     * The popup activity is hidden only in visible mode; invisible mode leaves it alone.
     */
    override fun onStart() {
        if (!isInvisibleMode) {
            cidSetupPopupActivityController.hidePopupActivity()
        }
    }

    override fun onStop() {
        //skip
    }

    /**
     * Computed on every read, so the value changes as the dialog delegates start and stop. It is
     * true for a non-game app with delayed integration, for a game app with any of the three offer
     * or club dialogs running, and for any app in the direct permissions flow. Example: a game app
     * with no dialog running and no forced direct flow is visible.
     */
    val isInvisibleMode: Boolean
        get() {
            return (applicationType != CidApplicationType.Game && privacySettings.integrationDelayed) ||
                    (applicationType == CidApplicationType.Game && (specialOfferDialogDelegate.isRunning() ||
                            specialOfferShipDialogDelegate.isRunning() ||
                            loyalClubSetupDialogDelegate.isRunning())) ||
                    isDirectPermissionsFlow
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d("GoogleAuth", "CidSetupActivity onActivityResult requestCode $requestCode :: ${data?.getLogInfo()}")
        setupViewController.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The fragment view is hidden, not removed, so showPermissionsScreen can show it again. The
     * system bars go back to the theme main background, and the config colour is ignored here.
     */
    override fun removePermissionsScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "removePermissionsScreen")

        permissionsJob?.cancel()
        permissionsJob = null

        applySystemBarsColor(setupActivity, mainBackgroundColor(setupActivity))

        setupActivity.getFragment()?.view?.changeVisibility(View.GONE)
    }

    override fun showAutoStartPermissionScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showAutoStartPermissionScreen")

        // check throws IllegalStateException outside invisible mode. The overlay fragment is
        // reused or added, and the screen appears only once that fragment is resumed.
        check(isInvisibleMode) { "Not an invisible mode" }
        val setupFragment = ensureOverlayFragment()

        permissionsJob?.cancel()
        permissionsJob = setupFragment.whenResumed(setupFragment.scope) {
            setupFragment.showAutoStartPermissionScreen()
        }
    }

    override fun showDrawOnTopPermissionScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showOverlayPermissionScreen")

        check(isInvisibleMode) { "Not an invisible mode" }
        val setupFragment = ensureOverlayFragment()

        permissionsJob?.cancel()
        permissionsJob = setupFragment.whenResumed(setupFragment.scope) {
            setupFragment.showDrawOnTopPermissionScreen()
        }
    }

    /**
     * Counterpart of removePermissionsScreen. It restores the same colour precedence that onCreate
     * uses and makes the fragment view visible again.
     */
    override fun showPermissionsScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showPermissionsScreen")

        permissionsJob?.cancel()
        permissionsJob = null

        val activity = setupActivity

        val backgroundColor = setupConfig?.backgroundColor
            ?: layoutBackgroundColor()
            ?: mainBackgroundColor(setupActivity)

        applySystemBarsColor(activity, backgroundColor)

        setupActivity.getFragment()?.view?.changeVisibility(View.VISIBLE)
    }

    override fun showPrivacyPolicyScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showPrivacyPolicyScreen")

        // Shown only in visible mode, and only when the current fragment is a CidSetupFragment.
        // Both early returns come before the cancel, so any job already pending keeps running.
        if (isInvisibleMode) {
            Debug.Log.d("CidSetupActivityDelegate", "showPrivacyPolicyScreen: skip")
            return
        }

        val setupFragment = setupActivity.getFragment() as? CidSetupFragment
            ?: return

        permissionsJob?.cancel()
        permissionsJob = setupFragment.whenResumed(setupFragment.scope) {
            setupFragment.showPrivacyPolicyScreen()
        }
    }

    override fun showSpecialPermissionsScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showSpecialPermissionsScreen")

        check(isInvisibleMode) { "Not an invisible mode" }
        val setupFragment = ensureOverlayFragment()

        permissionsJob?.cancel()
        permissionsJob = setupFragment.whenResumed(setupFragment.scope) {
            setupFragment.showSpecialPermissionsScreen()
        }
    }

    /**
     * Cancel and close never resume the app; only continue passes on the activity's
     * resumeAppOnSuccessDialog flag.
     */
    override fun onSuccessResultDialogCancel() {
        Debug.Log.v("CidSetupActivityDelegate", "onSuccessResultDialogCancel")
        finishSuccessResult(false)
    }

    override fun onSuccessResultDialogClose() {
        Debug.Log.v("CidSetupActivityDelegate", "onSuccessResultDialogClose")
        finishSuccessResult(false)
    }

    override fun onSuccessResultDialogContinue() {
        Debug.Log.v("CidSetupActivityDelegate", "onSuccessResultDialogContinue")
        finishSuccessResult(setupActivity.resumeAppOnSuccessDialog)
    }

    /**
     * The popup dialog is stopped first. onResultCanceled returning true means the activity
     * handled the cancel itself; false finishes it.
     */
    override fun onPopupPermissionDialogCancel() {
        Debug.Log.v("CidSetupActivityDelegate", "onPopupPermissionDialogCancel")
        setupActivity.deps.internal.permissionSetupPopupDialogDelegate.stop()

        if (!setupActivity.onResultCanceled(CidSetupCanceledWhenStep.PermissionPopupSetupDialog)) {
            setupActivity.finish()
        }
    }

    override fun onPopupPermissionDialogContinue() {
        Debug.Log.v("CidSetupActivityDelegate", "onPopupPermissionDialogContinue")
        setupActivity.deps.internal.permissionSetupPopupDialogDelegate.stop()

        Debug.Log.v("CidSetupActivityDelegate", "startPermissionFlow: false")

        // When the current fragment is not a CallerIdBaseSetupFragment, stopping the dialog is the
        // only effect. Otherwise the popup controller is told to skip its next popup before the
        // overlay permission is requested.
        val fragment = setupActivity.getFragment() as? CallerIdBaseSetupFragment
        if (fragment != null) {
            cidSetupPopupActivityController.skipNextPopup()
            fragment.permissionController.askOverlayPermission(fragment)
        }
    }

    /**
     * The ads progress dialog's buttons take no action in this delegate.
     */
    override fun onSetupAdsProgressDialogCancel() {
    }

    override fun onSetupAdsProgressDialogClose() {
    }

    override fun onSetupAdsProgressDialogContinue() {
    }

    /**
     * Cancel and close behave the same: report the main setup dialog step as canceled, and finish
     * when the activity does not handle it.
     */
    override fun onMainSetupDialogCancel() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainSetupDialogCancel")

        if (!setupActivity.onResultCanceled(CidSetupCanceledWhenStep.MainSetupDialog)) {
            setupActivity.finish()
        }
    }

    override fun onMainSetupDialogClose() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainSetupDialogClose")

        if (!setupActivity.onResultCanceled(CidSetupCanceledWhenStep.MainSetupDialog)) {
            setupActivity.finish()
        }
    }

    override fun onMainSetupDialogContinue() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainSetupDialogContinue")
        analyticsTracker.trackEvent("sdk_main_screen_clicked_continue")

        // The fragment is mounted only after consent, with the state kept by showAdsThenRun or
        // null.
        consentDelegate.requestConsent { initFragment(setupActivity, savedBundle) }
    }

    override fun onLoyalClubSetupDialogCancel() {
        Debug.Log.v("CidSetupActivityDelegate", "onLoyalClubSetupDialogCancel")

        // Same canceled handling as the main dialog, reported as the loyal club step.
        if (!setupActivity.onResultCanceled(CidSetupCanceledWhenStep.LoyalClubSetupDialog)) {
            setupActivity.finish()
        }
    }

    override fun onLoyalClubSetupDialogClose() {
        Debug.Log.v("CidSetupActivityDelegate", "onLoyalClubSetupDialogClose")

        if (!setupActivity.onResultCanceled(CidSetupCanceledWhenStep.LoyalClubSetupDialog)) {
            setupActivity.finish()
        }
    }

    override fun onLoyalClubSetupDialogContinue() {
        Debug.Log.v("CidSetupActivityDelegate", "onLoyalClubSetupDialogContinue")
        analyticsTracker.trackEvent("sdk_main_screen_clicked_continue")

        consentDelegate.requestConsent { initFragment(setupActivity, savedBundle) }
    }

    override fun onSpecialOfferSetupDialogCancel(offerType: SpecialOfferType) {
        Debug.Log.v("CidSetupActivityDelegate", "onSpecialOfferSetupDialogCancel : $offerType")

        // The offer type is only logged; both offer types report the same canceled step.
        if (!setupActivity.onResultCanceled(CidSetupCanceledWhenStep.SpecialOfferSetupDialog)) {
            setupActivity.finish()
        }
    }

    override fun onSpecialOfferSetupDialogClose(offerType: SpecialOfferType) {
        Debug.Log.v("CidSetupActivityDelegate", "onSpecialOfferSetupDialogClose : $offerType")

        if (!setupActivity.onResultCanceled(CidSetupCanceledWhenStep.SpecialOfferSetupDialog)) {
            setupActivity.finish()
        }
    }

    override fun onSpecialOfferSetupDialogContinue(offerType: SpecialOfferType) {
        Debug.Log.v("CidSetupActivityDelegate", "onSpecialOfferSetupDialogContinue : $offerType")

        // Hides the controller that matches the offer type. Other types hide nothing but still go
        // on to consent and fragment mounting.
        when (offerType) {
            SpecialOfferType.Default -> {
                specialOfferController.hide()
            }

            SpecialOfferType.Ship -> {
                specialOfferShipController.hide()
            }

            else -> {
            }
        }
        analyticsTracker.trackEvent("sdk_main_screen_clicked_continue")
        consentDelegate.requestConsent { initFragment(setupActivity, savedBundle) }
    }

    // args is always null here, so these handlers end with a NullPointerException
    override fun onPermissionResultDialogCancel(args: PermissionResultArgs) {
        Debug.Log.v("CidSetupActivityDelegate", "onPermissionResultDialogClosed: null")
        setupActivity.deps.internal.setupResultPopupDialogDelegate.stop()
        throw NullPointerException()
    }

    override fun onPermissionResultDialogClose(args: PermissionResultArgs) {
        Debug.Log.v("CidSetupActivityDelegate", "onPermissionResultDialogClosed: null")
        setupActivity.deps.internal.setupResultPopupDialogDelegate.stop()
        throw NullPointerException()
    }

    override fun onPermissionResultDialogContinue(args: PermissionResultArgs) {
        Debug.Log.v("CidSetupActivityDelegate", "onPopupPermissionDialogContinue")
        setupActivity.deps.internal.setupResultPopupDialogDelegate.stop()
        throw NullPointerException()
    }

    /**
     * Always stops the result dialog and reports success. When resumeApp is true it launches this
     * package's own launch intent. If there is none, the return skips the final log and
     * sendDestroy. A launch failure is only logged, and sendDestroy still runs.
     */
    fun finishSuccessResult(resumeApp: Boolean) {
        Debug.Log.v("CidSetupActivityDelegate", "onSuccessResultDialogClosed: resumeApp: $resumeApp")

        setupActivity.deps.internal.setupResultPopupDialogDelegate.stop()
        setupActivity.onResultSuccess()
        if (resumeApp) {
            val context: Context = setupActivity
            try {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                    ?: return
                context.startActivity(launchIntent)
            } catch (e: Throwable) {
                logError(e)
            }
            Debug.Log.v("CidSetupActivityDelegate", "startLauncherIntent: done")

            CidAfterCallActivity.sendDestroy(setupActivity)
        }
    }

    /**
     * Reuses the current fragment when it is a BaseFragment or a CidSetupFragment. Any other
     * fragment, or none at all, gets a new BaseFragment carrying the setup config. It is added
     * rather than replaced, so a fragment already there stays underneath.
     */
    fun ensureOverlayFragment(): CallerIdBaseSetupFragment {
        Debug.Log.v("CidSetupActivityDelegate", "setOverlayFragmentIfNeed setupConfig $setupConfig")
        return setupActivity.getFragment().let { currentFragment ->
            if (currentFragment is BaseFragment || currentFragment is CidSetupFragment) {
                currentFragment as CallerIdBaseSetupFragment
            } else {
                val setupConfig = setupConfig
                BaseFragment().also { newFragment ->
                    if (setupConfig != null) {
                        newFragment.arguments = Bundle().apply {
                            putParcelable("key-setup-config", CallerIdBaseSetupFragment.Args(setupConfig))
                        }
                    }
                    setupActivity.addFragment(newFragment)
                }
            }
        }
    }

    /**
     * The first running dialog wins, in this order: default offer, ship offer, loyal club. Each
     * passes its own analytics event. With none running, consent is requested and then the
     * fragment is mounted.
     */
    fun showPopupChain(activity: CidSetupActivity, bundle: Bundle?) {
        when {
            specialOfferDialogDelegate.isRunning() -> {
                showAdsThenRun(specialOfferDialogDelegate, activity, bundle) { analyticsTracker.trackEvent(AnalyticEvents.CID_MAIN_SCREEN_SHOWN) }
            }

            specialOfferShipDialogDelegate.isRunning() -> {
                showAdsThenRun(specialOfferShipDialogDelegate, activity, bundle) { analyticsTracker.trackEvent(
                    AnalyticEvents.MAIN_SHIP_DONT_MISS_SCREEN_SHOWN) }
            }

            loyalClubSetupDialogDelegate.isRunning() -> {
                showAdsThenRun(loyalClubSetupDialogDelegate, activity, bundle) { analyticsTracker.trackEvent(AnalyticEvents.CID_LOYAL_CLUB_DIALOG_SHOWN) }
            }

            else -> {
                consentDelegate.requestConsent { initFragment(activity, bundle) }
            }
        }
    }

    /**
     * Read again from the provider for the injected activity on each access; it may be null.
     */
    val setupConfig: CidSetupConfig?
        get() = setupConfigProvider.getSetupConfig(setupActivity)

    /**
     * Forced by the setup config for any app type. For game apps only, it also follows the
     * DirectToPermissions setup mode.
     */
    val isDirectPermissionsFlow: Boolean
        get() {
            return setupConfigProvider.isForceDirectToPermission(setupActivity) ||
                (applicationType == CidApplicationType.Game &&
                        setupMainUiModeProvider.getSetupMode() == SetupMode.DirectToPermissions)
        }

    // Only non caller id apps may override the background color through the layout
    private fun layoutBackgroundColor(): CidColor? {
        val type = setupLayout.applicationType
        if (type != CidApplicationType.CallerId && type != CidApplicationType.General) {
            return setupLayout.getBackgroundColor()?.let { CidColor(it) }
        }
        return null
    }

    /**
     * Throws IllegalStateException when SdkTheme has not been initialised.
     */
    private fun mainBackgroundColor(uiContext: Context): CidColor {
        val theme = SdkTheme.instance ?: throw IllegalStateException("Requires SdkTheme.init")
        return theme.getColor(uiContext, "cid_theme_main_bg")
    }

    /**
     * The same colour goes to the task description, the status bar (with its light flag computed
     * from that colour) and the navigation bar. It also throws when SdkTheme has not been
     * initialised.
     */
    private fun applySystemBarsColor(activity: Activity, color: CidColor) {
        val theme = SdkTheme.instance ?: throw IllegalStateException("Requires SdkTheme.init")
        val colorInt = color.color
        activity.applyTaskDescription(theme.windowStyle, colorInt)
        activity.applyStatusBarColor(colorInt, colorInt.isLightColor())
        activity.applyNavigationBarColor(colorInt)
    }

    /**
     * Order of precedence: invisible mode gives the transparent fragment, Steps mode gives the
     * steps fragment, and anything else gives CidSetupFragment. The config is attached under
     * "key-setup-config" only when present. Without it the fragment has no arguments bundle at
     * all.
     */
    fun createSetupFragment(delegate: CidSetupActivityDelegate2): CallerIdBaseSetupFragment {
        return when {
            delegate.isInvisibleMode -> {
                val setupConfig = delegate.setupConfig
                TransparentSetupFragment().also { fragment ->
                    if (setupConfig != null) {
                        fragment.arguments = Bundle().apply {
                            putParcelable("key-setup-config", CallerIdBaseSetupFragment.Args(setupConfig))
                        }
                    }
                }
            }

            delegate.setupMainUiModeProvider.getSetupMode() == SetupMode.Steps -> {
                val setupConfig = delegate.setupConfig
                SetupStepsFragment().also { fragment ->
                    if (setupConfig != null) {
                        fragment.arguments = Bundle().apply {
                            putParcelable("key-setup-config", CallerIdBaseSetupFragment.Args(setupConfig))
                        }
                    }
                }
            }

            else -> {
                val setupConfig = delegate.setupConfig
                CidSetupFragment().also { fragment ->
                    if (setupConfig != null) {
                        fragment.arguments = Bundle().apply {
                            putParcelable("key-setup-config", CallerIdBaseSetupFragment.Args(setupConfig))
                        }
                    }
                }
            }
        }
    }
}
