/*
 * Runs the caller-ID setup flow as an Activity that builds its own dependency component in
 * onCreate. It then hands almost every lifecycle event, dialog callback and permission-screen
 * request to the delegates held in deps.internal. The component must exist and deps.internal must
 * be assigned before super.onCreate, because every later method reads deps.internal. A second copy
 * found on the activity stack marks itself duplicated and finishes at once, and its later
 * lifecycle methods skip the delegates. Results leave through setResult and CidUnityBridge, either
 * directly or after an ad decided by the result delegate, and the companion builds the launch
 * intents, choosing the game subclass for game applications.
 */
package me.sync.callerid.sdk

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import dagger.internal.Preconditions
import javax.inject.Inject
import me.sync.callerid.ActivityModule
import me.sync.callerid.CallerIdBaseActivity
import me.sync.callerid.CallerIdBaseSetupFragment
import me.sync.callerid.CidSdkImpl
import me.sync.callerid.CidSetupComponent
import me.sync.callerid.LoyalClubSetupDialog
import me.sync.callerid.MainSetupDialogListener
import me.sync.callerid.PermissionResultArgs
import me.sync.callerid.PermissionResultDialogListener
import me.sync.callerid.PermissionScreenNavigator
import me.sync.callerid.PermissionSetupPopupDialogFragment
import me.sync.callerid.SdkComponentImpl
import me.sync.callerid.SdkSubcomponent
import me.sync.callerid.SetupAdsProgressDialogFragment
import me.sync.callerid.SetupMode
import me.sync.callerid.SpecialOfferSetupDialog
import me.sync.callerid.SpecialOfferType
import me.sync.callerid.SuccessResultDialogFragment
import me.sync.callerid.getLogInfo
import me.sync.callerid.calls.common.getFragment
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.unity.CidUnityBridge
import me.sync.sdkcallerid.R

/**
 * Implements each setup dialog's listener interface, so every dialog reports cancel, close or
 * continue back to this activity, which passes the call on unchanged to cidSetupActivityDelegate.
 */
open class CidSetupActivity : CallerIdBaseActivity(),
    PermissionScreenNavigator,
    MainSetupDialogListener,
    PermissionSetupPopupDialogFragment.PopupPermissionDialogListener,
    SpecialOfferSetupDialog.SpecialOfferSetupListener,
    LoyalClubSetupDialog.LoyalClubSetupDialogListener,
    PermissionResultDialogListener,
    SuccessResultDialogFragment.SuccessResultDialogListener,
    SetupAdsProgressDialogFragment.SetupAdsProgressListener {

    /**
     * Assigned in onCreate before super.onCreate; because it is lateinit, reading it any earlier
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var component: SdkSubcomponent
    /**
     * Set to true only when onCreate finds another instance on the stack. onStart, onResume,
     * onPause, onStop and onDestroy then return before the delegates, which never received
     * onCreate for this instance.
     */
    private var duplicatedInstance = false

    val deps = Deps()
    class Deps {
        // Filled by hand in onCreate from setupDepsFactoryProvider rather than by an injector call
        // here; @Volatile makes that write visible to other threads that read it.
        @Inject @Volatile internal lateinit var internal: CidSetupActivityDeps
    }

    /**
     * Reads a flag nested inside the KEY_BUNDLE extra, not a top-level extra. It is false when the
     * intent, the bundle or the key is missing; getIntent stores its bundle argument under
     * KEY_BUNDLE.
     */
    val resumeAppOnSuccessDialog: Boolean get() = intent?.getBundleExtra(KEY_BUNDLE)
        ?.getBoolean(KEY_RESUME_APP_ON_SUCCESS_DIALOG) ?: false

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d("GoogleAuth", "CidSetupActivity onActivityResult requestCode $requestCode :: ${data?.getLogInfo()}")
        super.onActivityResult(requestCode, resultCode, data)
        // The delegate sees the result only after the base class has processed it.
        deps.internal.cidSetupActivityDelegate.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The fragment in cid_container gets the first say. If its onBackPressed returns true, the
        // default back handling runs at once and no cancel step or ad is considered.
        val backPressedFragment = supportFragmentManager
            .findFragmentById(R.id.cid_container) as? IBackPressedFragment
        if (backPressedFragment?.onBackPressed() == true) {
            super.onBackPressed()
            return
        }

        // Otherwise the result delegate decides whether to show an ad for the BackPressed step.
        // When showAd is true the back press is swallowed here and the activity stays open.
        val showAd = onResultCanceled(CidSetupCanceledWhenStep.BackPressed)
        Debug.Log.v(TAG, "onBackPressed: showAd: $showAd")
        if (!showAd) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdkComponent = CidSdkImpl.sdkComponent
        val activityModule = ActivityModule(this)
        // Hard cast: it throws ClassCastException if the SDK component is any other
        // implementation.
        val sdkComponentImpl = sdkComponent as SdkComponentImpl
        Preconditions.checkNotNull(activityModule)
        // Built before super.onCreate so that deps.internal is ready by the time the base class
        // and the delegates run.
        component = CidSetupComponent(sdkComponentImpl, activityModule)
        deps.internal = (component as CidSetupComponent).setupDepsFactoryProvider.get()
        Debug.Log.v(TAG, "onCreate: ${hashCode()}")
        super.onCreate(savedInstanceState)

        // A duplicate finishes before any delegate sees onCreate, which is why the other lifecycle
        // methods check duplicatedInstance.
        if (deps.internal.activeActivity.isStackContainsOtherInstance(this)) {
            deps.internal.internalAnalyticsTracker.firebaseHelper?.logMessage(
                "suppress CidSetupActivity start due to duplicate"
            )
            duplicatedInstance = true
            finish()
            return
        }

        // Delegates receive onCreate in the order setup, result, ad loading, and onDestroy calls
        // them in the same order.
        deps.internal.cidSetupActivityDelegate.onCreate(this, savedInstanceState)
        deps.internal.cidSetupResultActivityDelegate.onActivityCreated(this, savedInstanceState)
        deps.internal.setupAdsLoadingDelegate.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        Debug.Log.v(TAG, "CidSetupActivity: onDestroy: ${hashCode()}")
        if (duplicatedInstance) return
        deps.internal.cidSetupActivityDelegate.onDestroy()
        deps.internal.cidSetupResultActivityDelegate.onDestroy()
        deps.internal.setupAdsLoadingDelegate.onDestroy()
    }

    override fun onLoyalClubSetupDialogCancel() {
        deps.internal.cidSetupActivityDelegate.onLoyalClubSetupDialogCancel()
    }

    override fun onLoyalClubSetupDialogClose() {
        deps.internal.cidSetupActivityDelegate.onLoyalClubSetupDialogClose()
    }

    override fun onLoyalClubSetupDialogContinue() {
        deps.internal.cidSetupActivityDelegate.onLoyalClubSetupDialogContinue()
    }

    override fun onMainSetupDialogCancel() {
        deps.internal.cidSetupActivityDelegate.onMainSetupDialogCancel()
    }

    override fun onMainSetupDialogClose() {
        deps.internal.cidSetupActivityDelegate.onMainSetupDialogClose()
    }

    override fun onMainSetupDialogContinue() {
        deps.internal.cidSetupActivityDelegate.onMainSetupDialogContinue()
    }

    override fun onPause() {
        super.onPause()
        if (duplicatedInstance) return
        deps.internal.setupAdsLoadingDelegate.onPause()
    }

    override fun onPermissionResultDialogCancel(args: PermissionResultArgs) {
        deps.internal.cidSetupActivityDelegate.onPermissionResultDialogCancel(args)
    }

    override fun onPermissionResultDialogClose(args: PermissionResultArgs) {
        deps.internal.cidSetupActivityDelegate.onPermissionResultDialogClose(args)
    }

    override fun onPermissionResultDialogContinue(args: PermissionResultArgs) {
        deps.internal.cidSetupActivityDelegate.onPermissionResultDialogContinue(args)
    }

    override fun onPopupPermissionDialogCancel() {
        deps.internal.cidSetupActivityDelegate.onPopupPermissionDialogCancel()
    }

    override fun onPopupPermissionDialogContinue() {
        deps.internal.cidSetupActivityDelegate.onPopupPermissionDialogContinue()
    }

    /**
     * Reports canceled both to the calling activity and to the Unity side; it does not finish the
     * activity.
     */
    internal fun onResultCanceled() {
        Debug.Log.v(TAG, "onResultCanceled")
        setResult(Activity.RESULT_CANCELED)
        CidUnityBridge.onSetupResult(Activity.RESULT_CANCELED)
    }

    /**
     * Only asks the result delegate about the given step. The returned flag tells the caller
     * whether an ad is being shown, and onBackPressed uses it to decide whether to close.
     */
    internal fun onResultCanceled(canceledWhen: CidSetupCanceledWhenStep): Boolean {
        val showAd = deps.internal.cidSetupResultActivityDelegate.showAdOnCanceled(this, canceledWhen)
        Debug.Log.v(TAG, "onResultCanceled: showAd: $showAd")
        return showAd
    }

    /**
     * Needs the current fragment to be a CallerIdBaseSetupFragment and otherwise throws
     * IllegalStateException. Every flow controller, store, tracker and repository read below comes
     * from that fragment.
     */
    internal fun onResultSuccess() {
        Debug.Log.v(TAG, "onResultSuccess")
        val fragment = getFragment() as? CallerIdBaseSetupFragment
            ?: throw IllegalStateException("No fragment")

        // The OK result is set on the fragment's host activity, which is this activity when the
        // fragment is attached here.
        fragment.requireActivity().setResult(Activity.RESULT_OK)

        // For one specific host package, the bridge gets a gift result when the setup mode is
        // SpecialShipGiftOfferDialog and the setup state store reports availability. Every other
        // case reports a plain RESULT_OK.
        if (fragment.requireContext().packageName == "me.sync.spaceadventure") {
            if (fragment.requireContext().packageName == "me.sync.spaceadventure") {
                val isGiftShipMode =
                    fragment.setupFlowController.getSetupMode() == SetupMode.SpecialShipGiftOfferDialog
                val hasSpecialOffer = fragment.setupStateStore.isAvailable()
                val isGiftBonusNeeded = isGiftShipMode && hasSpecialOffer

                if (isGiftBonusNeeded) {
                    Debug.Log.v("CallerIdBaseSetupFragment", "onSetupDoneForSpaceAdventure: TYPE_GIFT_SHIP")
                    CidUnityBridge.onSetupResultWithGift(Activity.RESULT_OK, 1001)
                } else {
                    CidUnityBridge.onSetupResult(Activity.RESULT_OK)
                }
            } else {
                CidUnityBridge.onSetupResult(Activity.RESULT_OK)
            }
        } else {
            CidUnityBridge.onSetupResult(Activity.RESULT_OK)
        }

        Debug.Log.d("Setup", "setResult onSetupDone")
        // The completion event is tracked only when all requirements are met, tagged with the
        // repository version as session_number. Contacts are enabled and the activity finishes
        // regardless of the check.
        val areRequirementsMet = fragment.checkPermissionUseCase
            .checkRequirements(fragment.requireContext())
        Debug.Log.d("Setup", "areRequirementsMet $areRequirementsMet")
        if (areRequirementsMet.areMet) {
            fragment.analyticsTracker.trackEvent(
                "permissions_enabled_complete",
                hashMapOf("session_number" to fragment.sdkInternalSettingsRepository.getVersion().toString())
            )
        }
        fragment.sdkInternalSettingsRepository.setEnabledForContacts(true)
        finish()
    }

    /**
     * The delegate receives a callback that completes success after its ad. When it reports no ad,
     * success completes here right away and false is returned; true means completion is left to
     * that callback.
     */
    internal fun onResultSuccessWithDialog(isAllGranted: Boolean): Boolean {
        val showAd = deps.internal.cidSetupResultActivityDelegate.launchSetup(this, isAllGranted) {
            Debug.Log.v(TAG, "onResultSuccessOrShowAd: afterAdShown")
            onResultSuccess()
        }
        Debug.Log.v(TAG, "onResultSuccessOrShowAd: showAd: $showAd")
        if (!showAd) {
            onResultSuccess()
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        if (duplicatedInstance) return
        // Duplicates skip the ad-loading delegate; in the normal case it gets onResume here and
        // onPause, onStop and onDestroy in the other overrides.
        deps.internal.setupAdsLoadingDelegate.onResume()
    }

    override fun onSetupAdsProgressDialogCancel() {
        deps.internal.cidSetupActivityDelegate.onSetupAdsProgressDialogCancel()
    }

    override fun onSetupAdsProgressDialogClose() {
        deps.internal.cidSetupActivityDelegate.onSetupAdsProgressDialogClose()
    }

    override fun onSetupAdsProgressDialogContinue() {
        deps.internal.cidSetupActivityDelegate.onSetupAdsProgressDialogContinue()
    }

    override fun onSpecialOfferSetupDialogCancel(type: SpecialOfferType) {
        deps.internal.cidSetupActivityDelegate.onSpecialOfferSetupDialogCancel(type)
    }

    override fun onSpecialOfferSetupDialogClose(type: SpecialOfferType) {
        deps.internal.cidSetupActivityDelegate.onSpecialOfferSetupDialogClose(type)
    }

    override fun onSpecialOfferSetupDialogContinue(type: SpecialOfferType) {
        deps.internal.cidSetupActivityDelegate.onSpecialOfferSetupDialogContinue(type)
    }

    override fun onStart() {
        super.onStart()
        Debug.Log.v(TAG, "onStart: ${hashCode()}")
        if (duplicatedInstance) return
        // Only the setup delegate gets onStart; the ad-loading delegate is notified at onResume
        // and onStop instead.
        deps.internal.cidSetupActivityDelegate.onStart()
    }

    override fun onStop() {
        super.onStop()
        Debug.Log.v(TAG, "onStop: ${hashCode()}")
        if (duplicatedInstance) return
        deps.internal.cidSetupActivityDelegate.onStop()
        deps.internal.setupAdsLoadingDelegate.onStop()
    }

    override fun onSuccessResultDialogCancel() {
        deps.internal.cidSetupActivityDelegate.onSuccessResultDialogCancel()
    }

    override fun onSuccessResultDialogClose() {
        deps.internal.cidSetupActivityDelegate.onSuccessResultDialogClose()
    }

    override fun onSuccessResultDialogContinue() {
        deps.internal.cidSetupActivityDelegate.onSuccessResultDialogContinue()
    }

    /**
     * Forwards to the result delegate's preload, separately from the show decisions made in
     * onResultCanceled and onResultSuccessWithDialog.
     */
    fun preloadAd() {
        Debug.Log.v(TAG, "preloadAd")
        deps.internal.cidSetupResultActivityDelegate.preload()
    }

    override fun removePermissionsScreen() {
        // Every permission-screen navigation request is forwarded unchanged, so screen changes are
        // driven by cidSetupActivityDelegate.
        deps.internal.cidSetupActivityDelegate.removePermissionsScreen()
    }

    override fun showAutoStartPermissionScreen() {
        deps.internal.cidSetupActivityDelegate.showAutoStartPermissionScreen()
    }

    override fun showDrawOnTopPermissionScreen() {
        deps.internal.cidSetupActivityDelegate.showDrawOnTopPermissionScreen()
    }

    override fun showPermissionsScreen() {
        deps.internal.cidSetupActivityDelegate.showPermissionsScreen()
    }

    override fun showPrivacyPolicyScreen() {
        deps.internal.cidSetupActivityDelegate.showPrivacyPolicyScreen()
    }

    override fun showSpecialPermissionsScreen() {
        deps.internal.cidSetupActivityDelegate.showSpecialPermissionsScreen()
    }

    /**
     * The manifest launchMode as reported by getSetupLaunchMode; any mode other than singleTask or
     * singleInstance maps to Other.
     */
    enum class SetupLaunchMode {
        SingleTask,
        SingleInstance,
        Other
    }

    companion object {

        /**
         * Extra keys written by getIntent; the setup config, launch type, login and permission
         * flags sit at the top level of the intent, while the resume flag read by
         * resumeAppOnSuccessDialog sits inside the KEY_BUNDLE bundle.
         */
        const val KEY_BUNDLE = "key-setup-bundle"
        const val KEY_RESUME_APP_ON_SUCCESS_DIALOG = "key-setup-resume-app-on-success-dialog"
        const val KEY_SETUP_CONFIG = "key-setup-config"
        const val KEY_SETUP_DIRECT_TO_PERMISSION = "key-setup-force-direct-to-permission"
        const val KEY_SETUP_FORCE_LOGIN = "key_setup_force_login"

        const val KEY_SETUP_LAUNCH_TYPE = "key-setup-launch-type"

        /**
         * The request code used by startForResult, which callers match in their own
         * onActivityResult.
         */
        const val REQUEST_CODE = 25793

        const val TAG = "CidSetupActivity"

        const val containerTag = "CallerIdSetupFragment"

        /**
         * CallerId and General share this class, while Game maps to CidGameSetupActivity. Because
         * this is an exhaustive when over an enum with no else, a new enum value fails to compile
         * here and in getSetupLaunchMode.
         */
        fun getIntent(
            context: Context,
            applicationType: CidApplicationType,
        ): Intent {
            val activityClass = when (applicationType) {
                CidApplicationType.CallerId,
                CidApplicationType.General -> CidSetupActivity::class.java
                CidApplicationType.Game -> CidGameSetupActivity::class.java
            }

            return Intent(context, activityClass)
        }

        fun getIntent(
            context: Context,
            applicationType: CidApplicationType,
            config: CidSetupConfig?,
            launchType: Int? = null,
            forceLogin: Boolean? = null,
            forceDirectToPermission: Boolean? = null,
            clearTask: Boolean? = null,
            newTask: Boolean? = null,
            bundle: Bundle? = null,
        ): Intent {
            // Each optional argument adds its extra or flag only when non-null; null leaves the
            // intent untouched.
            val intent = getIntent(context, applicationType)

            config?.let {
                intent.putExtra(KEY_SETUP_CONFIG, config)
            }
            launchType?.let {
                intent.putExtra(KEY_SETUP_LAUNCH_TYPE, it)
            }
            forceLogin?.let {
                intent.putExtra(KEY_SETUP_FORCE_LOGIN, it)
            }
            forceDirectToPermission?.let {
                intent.putExtra(KEY_SETUP_DIRECT_TO_PERMISSION, it)
            }
            bundle?.let {
                intent.putExtra(KEY_BUNDLE, it)
            }
            // clearTask true adds NEW_TASK, CLEAR_TASK and EXCLUDE_FROM_RECENTS, while false still
            // adds NEW_TASK. With clearTask false and newTask null, the intent carries only
            // NEW_TASK.
            clearTask?.let {
                intent.addFlags(
                    if (it)
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    else
                        Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }
            // newTask false adds nothing, and NEW_TASK may already be present from clearTask;
            // adding it twice has no further effect.
            newTask?.let {
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }

            return intent
        }

        @Suppress("DEPRECATION")
        fun getSetupLaunchMode(context: Context, applicationType: CidApplicationType): SetupLaunchMode {
            val activityClass = when (applicationType) {
                CidApplicationType.CallerId,
                CidApplicationType.General -> CidSetupActivity::class.java
                CidApplicationType.Game -> CidGameSetupActivity::class.java
            }

            val activityInfo =
                context.packageManager.getActivityInfo(
                    ComponentName(context, activityClass),
                    PackageManager.GET_META_DATA
                )
            return when (activityInfo.launchMode) {
                ActivityInfo.LAUNCH_SINGLE_TASK -> SetupLaunchMode.SingleTask
                ActivityInfo.LAUNCH_SINGLE_INSTANCE -> SetupLaunchMode.SingleInstance
                else -> SetupLaunchMode.Other
            }
        }

        /**
         * Starts the setup activity with no extras. Whether an existing instance is brought
         * forward or a new one is created depends on the manifest launchMode that
         * getSetupLaunchMode reports.
         */
        fun resumeActivity(activity: Activity, applicationType: CidApplicationType) {
            val intent = getIntent(activity, applicationType)
                .addFlags(0)
            activity.startActivity(intent)
        }

        /**
         * The outcome set by onResultSuccess or onResultCanceled comes back to the caller's
         * onActivityResult under REQUEST_CODE.
         */
        fun startForResult(activity: Activity, applicationType: CidApplicationType) {
            activity.startActivityForResult(
                getIntent(activity, applicationType),
                REQUEST_CODE,
            )
        }
    }
}
