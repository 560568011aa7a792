/*
 * Drives the caller-ID setup flow for a bound setup fragment: it picks the next permission or role
 * to ask for, launches that request, and reacts to the result until setup is marked done. Re-check
 * requests go through verifyRequests: onVerifyPermissions emits into it, and the collector started
 * by startWatchers runs verifyPermissions. That method walks call screening, overlay, notification
 * access, base runtime permissions, contacts, special and auto-start permissions in a fixed order
 * and stops at the first step it starts. Runtime permissions go through PermissionX, with a
 * settings dialog for permanently denied ones, and activity results and onResume feed back into
 * the same check. bind must come before anything that reaches fragment or view, and startWatchers
 * must run before results can trigger a check; onDestroyCleanup stops the watchers and resets
 * per-screen state.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.permissionx.guolindev.PermissionMediator
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.dialog.DefaultDialog

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.HashSet
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update

import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.calls.common.getFragment
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.throttleFirst
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.sdkcallerid.R

/**
 * Implements CallScreenView over the injected helpers. The object passed to bind acts both as the
 * navigator (view) and as the Fragment that hosts every request. The class and drawOnTop are open,
 * so subclasses can replace the draw-on-top handling and the screen-showing hooks.
 */
internal open class PermissionDelegate @Inject constructor(
    @ApplicationContext context: Context,
    private val analytics: IAnalyticsTracker,
    private val topSpammers: SpamBlockerStateHolder,
    private val permissionCheck: PermissionsChecker,
    private val notificationPermissionWatcher: EventFlowHolder,
    private val phoneStateWatcher: PhoneStateWatcher,
    private val callScreeningRole: CallScreeningRoleHelper,
    open val drawOnTop: DrawOverPermissionDelegate,
    private val notificationsAccess: PopupPermissionController,
    private val pipController: ActiveActivityContext,
    private val settings: CallerIdSettings,
    private val popupController: PopupActivityController,
    private val simCardManager: SimCardManager,
    internal val internalAnalytics: InternalAnalyticsTracker,
    private val isRegisteredUseCase: PrefsKeyChecker,
    private val appType: CidApplicationType,
    private val listenerConfig: CidNotificationListenerConfig,
) : CallScreenView {

    /**
     * The bound navigator. It is null before bind and after reset, and fragment, activity and view
     * all read it, so they fail while it is null.
     */
    @JvmField
    var boundView: PermissionScreenNavigator? = null

    /**
     * Both collectors from startWatchers are launched into this scope, and onDestroyCleanup calls
     * clear on it.
     */
    private val callerIdScope = ReusableCallerIdScope.create()
    /**
     * Set once a contacts request completes (the base request or askContactsPermission).
     * shouldAskBasePermissions reads it for OnDemand mode, and the contacts step in
     * verifyPermissions reads it too. It survives onDestroyCleanup.
     */
    private var contactsAsked = false
    /**
     * Set by the base request's callback. shouldAskBasePermissions reads it for NotRequired
     * phone-state mode.
     */
    private var phoneStateAsked = false
    /**
     * When true, the next onResume skips the re-check and clears the flag. The settings dialog's
     * Allow button sets it to false before opening app settings, so the return from settings does
     * re-check.
     */
    protected var doNotRequestOnResume = false
    /**
     * Each emit is a new Any(), which never equals the previous one, so StateFlow equality does
     * not swallow repeated onVerifyPermissions calls. The initial value is dropped by the
     * collector in startWatchers.
     */
    private val verifyRequests = MutableStateFlow(Any())
    /**
     * Starts false, becomes true only in onPermissionSetupDone, and goes back to false in
     * onDestroyCleanup. isVisible, getVisibilityFlow and setupDoneFlow all expose this same flow.
     */
    private val setupDone: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val setupDoneFlow: MutableStateFlow<Boolean> = setupDone
    /**
     * The full runtime permission list. askBasePermission trims it by mode into new lists, so this
     * field itself is never narrowed.
     */
    private val permissionsList = PermissionsChecker.PermissionConstants
        .allPermissions
        .toList()
    /**
     * The only group that askContactsPermission requests.
     */
    private val contactPermissions = PermissionsChecker.PermissionConstants
        .contactsPermissions

    companion object {
        private const val TAG = "PermissionDelegate"
    }

    final override fun getView(): PermissionScreenNavigator? = boundView

    /**
     * The setup fragment the bound screen is, and its activity; both throw while none is bound.
     */
    protected val fragment: Fragment
        get() = boundView as? Fragment ?: error("View isn't bounded")

    protected val activity: FragmentActivity
        get() = fragment.requireActivity()

    /**
     * Also throws if the fragment is not attached.
     */
    protected fun requireContext(): Context = fragment.requireContext()

    final override fun bind(model: PermissionScreenNavigator) {
        boundView = model
    }

    final override fun getProvider(): PermissionScreenNavigator? = boundView

    /**
     * Observers see true once onPermissionSetupDone runs, and false again after onDestroyCleanup.
     */
    final override fun getVisibilityFlow(): Flow<Boolean> = setupDone

    /**
     * Keeps askBasePermission from starting a second PermissionX request while one is outstanding.
     * It is set just before the request, and only the request callback and onDestroyCleanup clear
     * it.
     */
    private var requestPending = false

    /**
     * After this, anything that reads fragment, activity or view throws until bind is called
     * again. Any settings dialog is dismissed first.
     */
    final override fun reset() {
        boundView = null
        hideDialog()
    }

    /**
     * Routes results by request code. Each branch ends in one of three ways: a re-check through
     * onVerifyPermissions, a move to another screen, or cancelling setup at a named step.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d(
            TAG,
            "onActivityResult $requestCode $resultCode $data",
        )

        // This branch hides the popup activity and then checks overlay permission. If it is
        // granted, it tracks the event and re-checks, except in SetupMode.Steps. If it is not
        // granted and the result was RESULT_CANCELED, the draw-on-top screen is shown again. Any
        // other result code with no grant does nothing.
        if (requestCode == 40312) {
            Debug.Log.d(
                TAG,
                "onActivityResult : OVERLAY_PERMISSION",
            )
            popupController.hidePopupActivity()
            if (drawOnTop.isOverlayPermissionGranted()) {
                analytics.trackEvent("draw_over_permission_enabled")
                Debug.Log.d(
                    TAG,
                    "onActivityResult : OVERLAY_PERMISSION : Got an overlay permission",
                )
                val requiredMode = settings.requiredModeForSetupScreens()

                if (requiredMode != SetupMode.Steps) {
                    onVerifyPermissions()
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Debug.Log.d(
                    TAG,
                    "onActivityResult : OVERLAY_PERMISSION : Canceled",
                )
                requestDrawOnTopPermission(skipPrivacyPolicy = true)
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            requestCode == 12321
        ) {
            // Call-screening role result, handled only on Q and newer. The requested flag in
            // settings is cleared on RESULT_OK and set for any other result.
            if (resultCode == Activity.RESULT_OK) {
                settings.setCallScreeningRoleRequested(false)
                Debug.Log.d(
                    TAG,
                    "CALL_SCREENING_PERMISSION : granted",
                )
                onVerifyPermissions()

            } else {
                settings.setCallScreeningRoleRequested(true)

                Debug.Log.d(
                    TAG,
                    "CALL_SCREENING_PERMISSION : not granted",
                )
                // On R and newer a refusal branches further. After onboarding it just re-checks.
                // Before onboarding, without background permission it shows the draw-on-top
                // screen; with it, setup is cancelled at the CallScreeningRoleRequest step. Below
                // R a refusal always re-checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    when {
                        settings.isOnboardingDone() -> onVerifyPermissions()
                        else -> if (!settings.isBackgroundAllowed()) {
                            requestDrawOnTopPermission(skipPrivacyPolicy = false)
                        } else {
                            (fragment as CallerIdBaseSetupFragment).setCanceledWhen(
                                CidSetupCanceledWhenStep.CallScreeningRoleRequest
                            )
                        }
                    }
                } else {
                    onVerifyPermissions()
                }
            }

        } else if (
            requestCode == 12421
        ) {
            // Notification-access result. The popup is hidden and notifications are marked enabled
            // whatever the outcome. The enabled event is tracked when this package is among the
            // enabled listener packages, or when a listener service instance is active.
            popupController.hidePopupActivity()
            settings.setNotificationsEnabled(true)
            val listenerContext = notificationsAccess.context
            val enabledListenerPackages = NotificationManagerCompat.getEnabledListenerPackages(listenerContext)
            if (!enabledListenerPackages.contains(listenerContext.packageName)) {
                if ((NotificationListenerDelegate.activeService != null)) {
                    analytics.trackEvent("notification_permission_enabled")
                }
            } else {
                analytics.trackEvent("notification_permission_enabled")
            }
            Debug.Log.d(
                TAG,
                "REQUEST_CODE_NOTIFICATIONS_ACCESS : not granted",
            )
            // Every outcome of this branch leaves the next step to verifyPermissions.
            onVerifyPermissions()
        }
    }

    /**
     * Opens the MIUI permission settings through RomUtils and shows a hint toast. It returns the
     * value openMiuiPermissionSettings returned, or false if that call or the toast threw. The
     * toast shows whenever nothing throws, even if the call returned false. Settings are reloaded
     * in every case.
     */
    final override fun requestSpecialPermissions(): Boolean {
            Debug.Log.d(
                TAG,
                "askSpecialPermission",
            )

            var success = false
            try {
                success = RomUtils.openMiuiPermissionSettings(activity)
                Toast.makeText(
                    requireContext().applicationContext,
                    R.string.cid_permissions_please_enable_permission_from_the_list,
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: Exception) {
                Debug.Log.e("Error", "Error", e)
            }

            settings.reloadSettings()

            return success
    }
    /**
     * Starts the primary auto-start intent. If that throws, it tries the fallback intent, which
     * may be null. It returns true only when one of them started, and preferences are cleared
     * either way.
     */
    final override fun requestAutoStartPermission(): Boolean {
            Debug.Log.d(
                TAG,
                "askAutoStartPermission",
            )

            var success = false
            // The hint text replaces a fixed app name in the resource string with the host
            // application's name.
            val info = CallerIdSdk.getString(R.string.cid_permissions_please_enable_autostart_permission)
                .replace("Calls.AI", requireContext().getSdkApplicationName())

            try {
                activity.startActivity(permissionCheck.autoStartIntent())
                Toast.makeText(requireContext().applicationContext, info, Toast.LENGTH_LONG).show()
                success = true

            } catch (e: Exception) {
                Debug.Log.e("Error", "Error", e)
                try {
                    val fallbackIntent = permissionCheck.fallbackAutoStartIntent()
                    if (fallbackIntent != null) {
                        activity.startActivity(fallbackIntent)
                        Toast.makeText(requireContext().applicationContext, info, Toast.LENGTH_LONG).show()
                        success = true
                    }
                } catch (e: Exception) {
                    Debug.Log.e("Error", "Error", e)
                }
            }

            settings.clearPreferences()

            return success
    }

    final override fun isVisible(): Boolean = setupDone.value

    /**
     * Requests the base runtime permissions with PermissionX. PermissionX calls
     * onForwardToSettings for permanent denials and then request with the final result. The local
     * flags let the second callback know what the first one already showed. Every success path
     * ends in a re-check; failure paths show the privacy screen, cancel setup, or open the
     * settings dialog.
     */
    fun askBasePermission() {

        if (requestPending) {
            Debug.Log.d(TAG, "askBasePermission -> skip")
            return
        }

        // Dismisses any of this class's settings dialogs before the system prompts appear.
        hideDialog()

        val view = view ?: error("View isn't bounded")
        view.removePermissionsScreen()

        val fragment = fragment
        // Only a CidSetupFragment gets PermissionX's own forward-to-settings dialog and the
        // privacy-policy screen on failure. Other fragments get showSettingsDialog or a cancel.
        val isSetup = fragment is CidSetupFragment

        val request: PermissionMediator = PermissionX.init(fragment)

        // Shadows the field. minus returns new lists, so the stored full list stays intact.
        // Example: with background allowed and contacts set to DoNotRequest, the request is
        // allPermissions minus the call-screening group minus the contacts group.
        var permissionsList = permissionsList
        if (settings.isBackgroundAllowed()) {
            permissionsList = permissionsList.minus(
                PermissionsChecker.PermissionConstants.callScreeningPermissions.toSet()
            )
        }

        // Only DoNotRequest removes contacts; OnDemand and Required keep them in the request.
        when (contactsPermissionMode) {
            ContactsPermissionMode.OnDemand,
            ContactsPermissionMode.Required,
                -> Unit

            ContactsPermissionMode.DoNotRequest -> permissionsList = permissionsList.minus(
                PermissionsChecker.PermissionConstants.contactsPermissions.toSet()
            )
        }

        // Phone state is likewise dropped only for DoNotRequest.
        when (phoneStatePermissionMode) {
            PermissionRequirement.NotRequired,
            PermissionRequirement.Required,
                -> Unit

            PermissionRequirement.DoNotRequest -> permissionsList = permissionsList.minus(
                PermissionsChecker.PermissionConstants.phoneStatePermissions.toSet()
            )
        }

        permissionsList = permissionsList.sortedWith(PermissionPriorityComparator())
        Debug.Log.d(
            TAG,
            "askBasePermission : $permissionsList",
        )

        // These are set inside onForwardToSettings and read later in the request callback.
        var showOnForwardToSettingsDialog = false
        var showSettingsDialog = false
        var showScopeSettingsDialog = false

        // Set just before launching. Only the request callback and onDestroyCleanup clear it.
        requestPending = true

        // Tracked only when the trimmed list still holds every phone-state permission.
        if (permissionsList.containsAll(PermissionsChecker.PermissionConstants.phoneStatePermissions)) {
            analytics.trackEvent("phone_calls_permission_shown")
        }

        request.permissions(permissionsList)
            .setDialogTintColor(
                whiteColor,
                whiteColor,
            )
            .onForwardToSettings { scope, deniedList ->

                showOnForwardToSettingsDialog = true

                // Modes are read again inside the callback rather than captured from before the
                // request.
                val isContactsRequired = isContactsRequired()
                val isPhoneStateRequired =
                    phoneStatePermissionMode == PermissionRequirement.Required

                Debug.Log.v(
                    TAG,
                    "onForwardToSettings: isContactsRequired:$isContactsRequired" +
                            " :: isPhoneStateRequired:$isPhoneStateRequired" +
                            " :: deniedList: $deniedList",
                )

                // An exact set comparison. With a group {A, B}, a denial of {B, A} matches, but
                // {A, B, C} or {A} does not.
                val callScreeningDenied =
                    HashSet(deniedList) == HashSet(PermissionsChecker.PermissionConstants.callScreeningPermissions)

                val contactsOptionalDenied =
                    if (!isContactsRequired) {
                        HashSet(deniedList) == HashSet(PermissionsChecker.PermissionConstants.contactsPermissions)
                    } else {
                        false
                    }

                val phoneStateOptionalDenied =
                    if (!isPhoneStateRequired) {
                        HashSet(deniedList) == HashSet(PermissionsChecker.PermissionConstants.phoneStatePermissions)
                    } else {
                        false
                    }

                // Optional groups are removed before deciding whether a dialog is worth showing.
                // Required groups stay in the list.
                var deniedPermissions: List<String> = deniedList

                if (!isContactsRequired) {
                    deniedPermissions = deniedPermissions.minus(
                        PermissionsChecker.PermissionConstants.contactsPermissions.toSet()
                    )
                }

                if (!isPhoneStateRequired) {
                    deniedPermissions = deniedPermissions.minus(
                        PermissionsChecker.PermissionConstants.phoneStatePermissions.toSet()
                    )
                }

                // On Tiramisu and newer this is true when the remaining denials are exactly the
                // notification group. In that case no dialog is shown at all.
                val onlyPostNotificationsMissing = run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        deniedPermissions.isNotEmpty()
                    ) {
                        // Shadows the lambda's deniedList and compares the already trimmed
                        // denials.
                        val deniedList = HashSet(deniedPermissions)
                        val notificationGroup =
                            PermissionsChecker.PermissionConstants.notificationPermissions.toHashSet()
                        deniedList == notificationGroup

                    } else {
                        false
                    }
                }

                // A dialog is shown only when something remains denied after trimming. The raw
                // denial also must not be exactly the call-screening group, nor exactly an
                // optional contacts or phone-state group.
                if (onlyPostNotificationsMissing) {
                    Debug.Log.v(
                        TAG,
                        "onForwardToSettings onlyPostNotificationsMissing",
                    )

                } else if (
                    deniedPermissions.isNotEmpty() &&
                    !callScreeningDenied &&
                    !contactsOptionalDenied &&
                    !phoneStateOptionalDenied
                ) {
                    if (isSetup) {
                        Debug.Log.v(
                            TAG,
                            "onForwardToSettings scope.showForwardToSettingsDialog",
                        )
                        showScopeSettingsDialog = true
                        // Dismisses this class's dialog so it cannot stay open under PermissionX's
                        // dialog.
                        hideDialog()
                        scope.showForwardToSettingsDialog(
                            deniedPermissions,
                            getString(R.string.cid_allow_all_in_settings),
                            getString(R.string.cid_permissions_action_allow),
                            getString(R.string.cid_permissions_action_deny),
                        )

                    } else {
                        showSettingsDialog = true
                        Debug.Log.v(
                            TAG,
                            "onForwardToSettings showSettingsDialog",
                        )
                        showSettingsDialog(fragment, deniedPermissions)
                    }
                }
            }
            .request { allGranted, _, deniedList ->
                requestPending = false
                // Both flags are set whatever was granted.
                contactsAsked = true
                phoneStateAsked = true
                Debug.Log.v(
                    TAG,
                    "request",
                )
                val contactOptionalDenied =
                    if (!isContactsRequired()) {
                        HashSet(deniedList) == HashSet(PermissionsChecker.PermissionConstants.contactsPermissions)
                    } else {
                        false
                    }

                val phoneStateOptionalDenied =
                    if (phoneStatePermissionMode != PermissionRequirement.Required) {
                        HashSet(deniedList) == HashSet(PermissionsChecker.PermissionConstants.phoneStatePermissions)
                    } else {
                        false
                    }

                // Also tracked when permissionCheck.isReady, even if not every requested
                // permission was granted.
                if (allGranted || permissionCheck.isReady) {
                    analytics.trackEvent("phone_calls_permission_enabled")
                }

                // An optional group denied on its own counts as success. Those cases call
                // verifyPermissions directly, which runs at once in this callback. A full grant
                // goes through onVerifyPermissions and the watched flow instead.
                if (allGranted || contactOptionalDenied || phoneStateOptionalDenied) {
                    Debug.Log.d(
                        TAG,
                        "askBasePermission granted -> verifyPermissions",
                    )

                    if (contactOptionalDenied && !isContactsRequired()) {
                        verifyPermissions()

                    } else if (phoneStateOptionalDenied &&
                        phoneStatePermissionMode != PermissionRequirement.Required
                    ) {
                        verifyPermissions()

                    } else {
                        onVerifyPermissions()
                    }

                } else if (showOnForwardToSettingsDialog) {
                    // Forwarding ran but the request did not succeed. Setup fragments then show
                    // the privacy-policy screen. Other fragments leave setup alone if a settings
                    // dialog was already shown, and otherwise cancel at AskBasePermission.
                    if (isSetup) {
                        Debug.Log.v(
                            TAG,
                            "request: onShowPrivacyPolicy",
                        )
                        val view = view ?: error("View isn't bounded")
                        view.showPrivacyPolicyScreen()

                    } else if (showSettingsDialog || showScopeSettingsDialog) {
                        Debug.Log.v(
                            TAG,
                            "request: setCanceled: skip -> setCanceled",
                        )
                    } else {
                        Debug.Log.v(
                            TAG,
                            "request: setCanceled",
                        )
                        (fragment as CallerIdBaseSetupFragment).setCanceledWhen(
                            CidSetupCanceledWhenStep.AskBasePermission
                        )
                    }

                } else {

                    // No forwarding happened, so optional groups are stripped from the denials. If
                    // anything required remains, this class's settings dialog lists it; otherwise
                    // the method re-checks directly.
                    Debug.Log.v(
                        TAG,
                        "request: showSettingsDialog",
                    )

                    var deniedPermissions: List<String> = deniedList

                    if (!isContactsRequired()) {
                        deniedPermissions = deniedPermissions.minus(
                            PermissionsChecker.PermissionConstants.contactsPermissions.toSet()
                        )
                    }

                    if (phoneStatePermissionMode != PermissionRequirement.Required) {
                        deniedPermissions = deniedPermissions.minus(
                            PermissionsChecker.PermissionConstants.phoneStatePermissions.toSet()
                        )
                    }

                    if (deniedPermissions.isNotEmpty()) {
                        showSettingsDialog(
                            fragment,
                            deniedPermissions,
                        )
                    } else {
                        verifyPermissions()
                    }
                }
            }
    }

    /**
     * The dialog currently shown by showSettingsDialog. The dismiss listener clears it, and
     * hideDialog uses it so only one dialog is tracked at a time.
     */
    private var dialog: DefaultDialog? = null

    /**
     * Set to true once app settings were launched from the settings dialog.
     */
    protected var settingsOpened = false

    /**
     * Read from resources on each access, so it throws while no fragment is bound.
     */
    val whiteColor: Int
        get() = requireContext().applicationContext.getColor(R.color.cid_white)

    // Resolves a string resource through the bound view's application context
    fun getString(resId: Int): String {
        val appContext = requireContext().applicationContext
        return appContext.getString(resId)
    }

    /**
     * Shows a non-cancelable dialog listing the denied permissions. Allow opens this app's details
     * screen in system settings and re-checks if that cannot start. Deny cancels setup at the
     * AskBasePermissionSettingsDialog step. The dialog is built on the bound activity; the
     * fragment parameter is used only for the cancel cast.
     */
    fun showSettingsDialog(
        fragment: Fragment,
        deniedPermissions: List<String>,
    ) {
        hideDialog()

        val settingsDialog = DefaultDialog(
            activity,
            deniedPermissions,
            getString(R.string.cid_allow_all_in_settings),
            getString(R.string.cid_permissions_action_allow),
            getString(R.string.cid_permissions_action_deny),
            whiteColor,
            whiteColor,
        ).apply {
            // Back and outside touches are blocked, so only the two buttons can close it.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }

        settingsDialog.positiveButton.let { allowButton ->
            allowButton.isClickable = true

            allowButton.setOnClickListener {
                settingsDialog.dismiss()

                try {
                    // Cleared so that the onResume after returning from settings runs the check.
                    doNotRequestOnResume = false

                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", activity.packageName, null)
                    }
                    activity.startActivity(intent)
                    settingsOpened = true

                } catch (e: Exception) {
                    onVerifyPermissions()
                }
            }
        }

        // negativeButton may be null, in which case only Allow is wired.
        settingsDialog.negativeButton?.let { denyButton ->
            denyButton.isClickable = true

            denyButton.setOnClickListener {
                settingsDialog.dismiss()

                (fragment as CallerIdBaseSetupFragment).setCanceledWhen(
                    CidSetupCanceledWhenStep.AskBasePermissionSettingsDialog
                )
            }
        }

        // Stored so hideDialog, reset and onDestroyCleanup can dismiss it later.
        dialog = settingsDialog

        // Both buttons dismiss the dialog, so every close path passes through here and clears the
        // reference.
        settingsDialog.setOnDismissListener {
            Debug.Log.v(
                TAG,
                "showSettingsDialog: dismissed",
            )
            dialog = null
        }
    }

    /**
     * Does nothing when no dialog is open. Both this method and the dismiss listener null the
     * field.
     */
    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Checks nothing itself. It emits into verifyRequests, and the collector from startWatchers
     * runs verifyPermissions through throttleFirst. Emits made before that collector starts are
     * absorbed by its drop(1).
     */
    final override fun onVerifyPermissions() {
        Debug.Log.d(
            TAG,
            "onVerifyPermissions: phoneStatePermissionMode:$contactsPermissionMode :: phoneStatePermissionMode:$phoneStatePermissionMode"
        )
        verifyRequests.tryEmit(Any())
    }

    /**
     * The base version only navigates to the draw-on-top screen and ignores skipPrivacyPolicy.
     */
    open fun requestDrawOnTopPermission(skipPrivacyPolicy: Boolean) {
        Debug.Log.v(
            TAG,
            "request: onShowDrawOnTopPermissionScreen",
        )
        val view = view ?: error("View isn't bounded")
        view.showDrawOnTopPermissionScreen()
    }

    /**
     * Clearing firstOnResume means the next onResume, such as the return from the system screen,
     * is not treated as the first one and does re-check.
     */
    open fun showAutoStartPermissionScreen() {
        Debug.Log.v(
            TAG,
            "request: showAutoStartPermissionScreen",
        )
        firstOnResume = false
        val view = view ?: error("View isn't bounded")
        view.showAutoStartPermissionScreen()
    }

    /**
     * Clears firstOnResume for the same reason as the auto-start screen.
     */
    open fun showSpecialPermissionsScreen() {
        Debug.Log.v(
            TAG,
            "request: onShowSpecialPermissionsScreen",
        )
        firstOnResume = false
        val view = view ?: error("View isn't bounded")
        view.showSpecialPermissionsScreen()
    }

    /**
     * Returns silently when nothing is bound or the fragment has no activity. Otherwise it passes
     * the activity and the app type to CidSetupActivity.resumeActivity.
     */
    fun resumeSetupActivity() {
        Debug.Log.v(
            TAG,
            "resumeSetupActivity",
        )
        val activity = (boundView as? Fragment)?.activity ?: return
        CidSetupActivity.resumeActivity(activity, appType)
    }

    /**
     * Picks the single next setup step and starts it. The order is: base permissions first when
     * afterSmsEnabled is true, then call-screening role, overlay, notification access, base
     * permissions, contacts, special, auto-start, and finally onPermissionSetupDone outside Steps
     * mode. Each started step returns or ends the chain, and its outcome comes back here later
     * through onVerifyPermissions, onActivityResult or onResume.
     */
    fun verifyPermissions() {
        hideDialog()

        // Only the fragment the activity currently reports goes on; any other bound fragment does
        // nothing.
        if (activity.getFragment() != fragment) {
            Debug.Log.d(
                TAG,
                "verifyPermissions -> skip",
            )
            return
        }

        Debug.Log.d(
            TAG,
            "verifyPermissions",
        )

        // The remote value wins. The per-app-type default is used only when the remote value is
        // null.
        var afterSmsEnabled = settings.remoteConfig.afterSmsEnabled
        if (afterSmsEnabled == null) {
            afterSmsEnabled = RemoteConfig.ConfigSelector.forApplicationType(appType).afterSmsEnabled
        }
        if (afterSmsEnabled == true && shouldAskBasePermissions()) {
            Debug.Log.v(
                TAG,
                "shouldAskBasePermissionAsFistStep: verifyPermissions: AskBasePermissions",
            )
            // Marks setup done in settings before the request, as the later base-permission branch
            // also does.
            settings.setSetupDone()
            askBasePermission()
            return
        }

        // call screening
        if (settings.isFirstLaunch() &&
            !callScreeningRole.hasCallScreeningPermission() &&
            (!settings.isNotificationAccessGranted() || settings.isBackgroundAllowed())
        ) {
            Debug.Log.v(
                TAG,
                "verifyPermissions: AskCallerIdRole",
            )
            // Reached only on first launch without the role, and only when notification access is
            // not granted or background is allowed. The method returns whether or not the request
            // started, and the result comes back through onActivityResult.
            val requested = callScreeningRole.requestCallScreeningRole(fragment)
            if (requested) {
                Debug.Log.v(
                    TAG,
                    "verifyPermissions: AskCallerIdRole: $requested",
                )
            }
            return

            // overlay
        } else if (!drawOnTop.isOverlayPermissionGranted() &&
            (notificationsAccess.notificationListenerConfig.isNotificationAccessRequired || !settings.isOnboardingDone()) &&
            (!settings.isBackgroundAllowed() ||
                    settings.isFirstLaunch() ||
                    settings.isBackgroundAllowed() && listenerConfig.useNotificationLister)
        ) {
            Debug.Log.v(
                TAG,
                "verifyPermissions: AskDrawOnTop",
            )
            // Reached without overlay permission when notification access is required or
            // onboarding is not done. Background must also be disallowed, or it is the first
            // launch, or the notification listener is in use. On R and newer the in-app
            // draw-on-top screen is shown; older versions ask drawOnTop directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestDrawOnTopPermission(false)
            } else {
                drawOnTop.askOverlayPermission(fragment)
            }
            return

        } else {
            // notification access
            val isOptional = settings.remoteConfig.afterSmsEnabled
                ?: RemoteConfig.ConfigSelector.forApplicationType(appType).afterSmsEnabled

            // With afterSmsEnabled true, notification access is optional and asked at most once;
            // otherwise it is always considered. Example: optional and already asked gives false,
            // so this block is skipped and the flow falls through to base permissions.
            val shouldAskNotificationAccessPermission = when {
                isOptional == true -> {
                    when {
                        !settings.isNotificationAsked() -> true
                        else -> false
                    }
                }

                else -> {
                    true
                }
            }

            if (!shouldAskNotificationAccessPermission) {
                Debug.Log.v(
                    TAG,
                    "shouldAskNotificationAccessPermission: optional asked -> skip",
                )

            } else if (notificationsAccess.notificationListenerConfig.useNotificationLister &&
                !NotificationListenerIntents.isNotificationListenerEnabled(notificationsAccess.context) &&
                !(NotificationListenerDelegate.activeService != null) &&
                (notificationsAccess.notificationListenerConfig.isNotificationAccessRequired || !settings.isNotificationAsked())
            ) {
                Debug.Log.v(
                    TAG,
                    "verifyPermissions: AskNotificationAccess",
                )
                // Asked only when the listener is in use, not enabled, with no active service, and
                // either access is required or it was never asked. If it was already asked,
                // notifications are marked disabled and setup is cancelled at NotificationAccess
                // outside Steps mode. The first time, the request is launched and its result
                // arrives in onActivityResult.
                if (settings.isNotificationAsked()) {
                    settings.setNotificationsEnabled(false)

                    val requiredMode = settings.requiredModeForSetupScreens()

                    if (requiredMode != SetupMode.Steps) {
                        (fragment as CallerIdBaseSetupFragment).setCanceledWhen(
                            CidSetupCanceledWhenStep.NotificationAccess
                        )
                    }

                } else {
                    notificationsAccess.requestNotificationAccess(fragment)
                }
                return
            }
        }

        // base permissions
        if (shouldAskBasePermissions()) {
            // When both the remote and default afterSmsEnabled are null, the request is made at
            // once. When the value is true and base permissions are missing, the first branch of
            // this method has already returned, so here only a non-true value asks.
            var afterSmsEnabled = settings.remoteConfig.afterSmsEnabled
            if (afterSmsEnabled == null) {
                afterSmsEnabled = RemoteConfig.ConfigSelector.forApplicationType(appType).afterSmsEnabled
                if (afterSmsEnabled == null) {
                    Debug.Log.v(
                        TAG,
                        "verifyPermissions: AskBasePermissions",
                    )
                    settings.setSetupDone()
                    askBasePermission()
                    return
                }
            }

            if (afterSmsEnabled != true || !shouldAskBasePermissions()) {
                Debug.Log.v(
                    TAG,
                    "verifyPermissions: AskBasePermissions",
                )
                settings.setSetupDone()
                askBasePermission()
                return
            }
        }

        // contacts permission
        if (settings.isBackgroundAllowed() &&
            !settings.isFirstLaunch() &&
            !permissionCheck.isContactsGranted &&
            contactsPermissionMode != ContactsPermissionMode.DoNotRequest &&
            !contactsAsked
        ) {
            // The contacts request runs only after first launch with background allowed. Contacts
            // must also be ungranted, the mode not DoNotRequest, and no contacts request completed
            // yet.
            Debug.Log.v(
                TAG,
                "verifyPermissions: AskContacts",
            )
            askContactsPermission()
            return

        } else if (!permissionCheck.isSpecialPermissionGranted) {
            // The special and auto-start branches do not return but end the chain. Because their
            // screens clear firstOnResume, coming back to the fragment re-checks.
            Debug.Log.v(
                TAG,
                "verifyPermissions isSpecialPermissionGranted",
            )
            showSpecialPermissionsScreen()

        } else if (!permissionCheck.isAutoStartPermissionGranted) {
            Debug.Log.d(
                TAG,
                "verifyPermissions isAutoStartPermissionGranted",
            )
            showAutoStartPermissionScreen()

        } else {

            // Everything is in place. In SetupMode.Steps the method stops without marking
            // completion; otherwise setup finishes.
            val requiredMode = settings.requiredModeForSetupScreens()

            if (requiredMode != SetupMode.Steps) {
                Debug.Log.v(
                    TAG,
                    "verifyPermissions onPermissionSetupDone",
                )
                onPermissionSetupDone()
            }
        }
    }

    /**
     * Skips the first onResume after creation or cleanup. The screen-showing methods clear it
     * early so their return triggers a check.
     */
    private var firstOnResume = true

    /**
     * Finishes setup: preferences are cleared and reloaded, and the SIM manager and spam-blocker
     * holder are notified. If phone permissions are ready, the watcher runs verifyMain and
     * notifies each listener. Last, setupDone turns true, which isVisible and the visibility flow
     * report.
     */
    fun onPermissionSetupDone() {
        settings.clearPreferences()
        settings.reloadSettings()
        simCardManager.onPermissionsGranted()
        topSpammers.onSetupCompleted()

        if (permissionCheck.isReady) {
            phoneStateWatcher.apply {
                // Inside apply this resolves to phoneStateWatcher's own permissionChecker, checked
                // a second time.
                if (permissionChecker.isReady) {
                    verifyMain()
                    listeners.forEach { listener ->
                        listener.onPhoneGranted()
                    }
                }
            }
        }
        setupDone.update { true }
    }

    override fun onPause() {
        Debug.Log.d(
            TAG,
            "onPause $this",
        )
        // Passed on to drawOnTop.
        drawOnTop.onPause()
    }

    /**
     * Re-checks whenever the user comes back to the screen, with four exceptions. It skips when
     * the fragment is not the activity's current one, or when no key is registered and either
     * login was not skipped or the intent forces login. It also skips on the first resume, and
     * once after doNotRequestOnResume was set. The first two exceptions leave state untouched; the
     * last two consume their flag.
     */
    final override fun onResume() {
        Debug.Log.d(
            TAG,
            "onResume",
        )

        if (activity.getFragment() != fragment) {
            Debug.Log.d(
                TAG,
                "onResume -> skip",
            )
            return
        }

        if (!isRegisteredUseCase.hasKey()) {
            if (!settings.isLoginSkipped()) {
                Debug.Log.d(
                    TAG,
                    "onResume -> skip",
                )
                return
            }

            if (activity.intent?.getBooleanExtra("key_setup_force_login", false) == true) {
                Debug.Log.d(
                    TAG,
                    "onResume -> skip",
                )
                return
            }
        }

        if (firstOnResume) {
            Debug.Log.d(
                TAG,
                "onResume : firstOnResume-> skip",
            )
            firstOnResume = false
            return
        }

        if (doNotRequestOnResume) {
            Debug.Log.d(
                TAG,
                "onResume : doNotRequestOnResume-> skip",
            )
            doNotRequestOnResume = false
            return
        }

        Debug.Log.d(
            TAG,
            "onResume -> verifyPermissions",
        )

        onVerifyPermissions()
    }

    /**
     * Call once per bind. A second call before onDestroyCleanup would launch a second collector of
     * each flow.
     */
    fun startWatchers() {
        Debug.Log.v(
            TAG,
            "onCreate ",
        )
        drawOnTop.watchOverlayPermissions()
        // A newly granted overlay permission re-enters the check through the flow.
        drawOnTop.watchOverlayPermissionGranted {
            Debug.Log.v(
                TAG,
                "onCreate: overlayPermission: got permission -> verifyPermissions",
            )
            onVerifyPermissions()
        }

        Debug.Log.d(
            TAG,
            "watchVerifyPermissionsRequest",
        )
        // drop(1) skips the current value the StateFlow hands to a new collector, so only later
        // emits run verifyPermissions. Those emits are then throttled over a 30 ms window.
        verifyRequests.drop(1).throttleFirst(30L, TimeUnit.MILLISECONDS).doOnNext {
            verifyPermissions()
        }.launchIn(callerIdScope)

        Debug.Log.d(
            TAG,
            "watchNotificationsRequest",
        )
        // Only the first true value resumes the setup activity; take(1) then ends this collector.
        notificationPermissionWatcher.sharedFlow.filter { it }.take(1).doOnNext {
            resumeSetupActivity()
        }.launchIn(callerIdScope)
    }

    /**
     * Resets this instance for a later bind and startWatchers. It dismisses the dialog, sets
     * setupDone to false, marks notifications disabled, tears down drawOnTop, clears the scope,
     * and restores firstOnResume and requestPending. contactsAsked, phoneStateAsked and
     * doNotRequestOnResume keep their values.
     */
    fun onDestroyCleanup() {
        Debug.Log.d(
            TAG,
            "onDestroy",
        )
        hideDialog()
        setupDone.update { false }
        settings.setNotificationsEnabled(false)
        drawOnTop.onDestroy()
        callerIdScope.clear()
        firstOnResume = true
        requestPending = false
    }

    /**
     * Requests only the contacts group. On a permanent denial, PermissionX's settings dialog is
     * shown unless contacts are optional and the whole group was denied. The result re-checks on a
     * grant or an optional denial, and otherwise only logs.
     */
    fun askContactsPermission() {
        Debug.Log.d(
            TAG,
            "askContactsPermission",
        )

        val view = view ?: error("View isn't bounded")
        view.removePermissionsScreen()

        val request: PermissionMediator = PermissionX.init(fragment)

        request.permissions(contactPermissions)
            .setDialogTintColor(
                whiteColor,
                whiteColor,
            )
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(
                    TAG,
                    "askContactsPermission: onForwardToSettings: $deniedList",
                )
                // Exact set match, as in askBasePermission: a partial denial of an optional group
                // does not count as an optional denial.
                val optionalDenied = if (!isContactsRequired()) {
                    HashSet(deniedList) == HashSet(PermissionsChecker.PermissionConstants.contactsPermissions)
                } else {
                    false
                }

                var deniedPermissions: List<String> = deniedList

                if (!isContactsRequired()) {
                    deniedPermissions = deniedPermissions.minus(
                        PermissionsChecker.PermissionConstants.contactsPermissions.toSet()
                    )
                }

                if (deniedList.isNotEmpty() && !optionalDenied) {
                    runOnMainThread {
                        scope.showForwardToSettingsDialog(
                            deniedPermissions,
                            getString(R.string.cid_allow_all_in_settings),
                            getString(R.string.cid_permissions_action_allow),
                            getString(R.string.cid_permissions_action_deny),
                        )
                    }
                }
            }
            .request { allGranted, _, deniedList ->

                contactsAsked = true

                // contactsAsked is set above regardless of the outcome, so verifyPermissions will
                // not start this request again.
                val optionalDenied = if (!isContactsRequired()) {
                    HashSet(deniedList) == HashSet(PermissionsChecker.PermissionConstants.contactsPermissions)
                } else {
                    false
                }

                if (allGranted || optionalDenied) {
                    Debug.Log.d(
                        TAG,
                        "askContactsPermission granted -> verifyPermissions",
                    )

                    // An optional denial re-checks directly, while a grant goes through the
                    // throttled flow.
                    if (optionalDenied && !isContactsRequired()) {
                        verifyPermissions()

                    } else {
                        onVerifyPermissions()
                    }

                } else {
                    Debug.Log.d(
                        TAG,
                        "askContactsPermission -> Denied"
                    )
                }
            }
    }

    /**
     * Only Required counts. OnDemand and DoNotRequest both make contacts optional in the denial
     * checks.
     */
    fun isContactsRequired(): Boolean {
        return contactsPermissionMode == ContactsPermissionMode.Required
    }

    /**
     * Read again on every access, so a reloaded remote config changes later decisions. When the
     * remote value is null, CallerId apps default to Required and every other app type to
     * DoNotRequest.
     */
    val contactsPermissionMode: ContactsPermissionMode
        get() {
            val config = settings.remoteConfig

            return config.contactsPermissionMode
                ?: when (appType) {
                    CidApplicationType.CallerId -> ContactsPermissionMode.Required
                    else -> ContactsPermissionMode.DoNotRequest
                }
        }

    /**
     * Follows the same pattern. A null remote value gives Required for CallerId and General and
     * DoNotRequest otherwise, so NotRequired can only come from remote config.
     */
    val phoneStatePermissionMode: PermissionRequirement
        get() {
            val config = settings.remoteConfig

            return config.phoneStatePermissionMode
                ?: when (appType) {
                    CidApplicationType.CallerId,
                    CidApplicationType.General,
                        -> PermissionRequirement.Required
                    else -> PermissionRequirement.DoNotRequest
                }
        }

    /**
     * Builds one list from three parts and returns true when permissionCheck reports the list not
     * fully held. Call-log permissions join only when background is allowed, and the contacts and
     * phone-state parts depend on their modes and the asked flags.
     */
    fun shouldAskBasePermissions(): Boolean {

        val callLogPermissionList = if (settings.isBackgroundAllowed()) {
            PermissionsChecker.PermissionConstants.callLogPermissions
        } else {
            emptyList()
        }

        var minusContactsPermissionList =
            PermissionsChecker.PermissionConstants.contactsPermissions

        when (contactsPermissionMode) {
            ContactsPermissionMode.Required,
                -> minusContactsPermissionList = emptyList()

            ContactsPermissionMode.DoNotRequest -> Unit

            ContactsPermissionMode.OnDemand -> {
                if (!contactsAsked) {
                    minusContactsPermissionList = emptyList()
                }
            }
        }

        var minusPhoneStatePermissionList =
            PermissionsChecker.PermissionConstants.phoneStatePermissions

        when (phoneStatePermissionMode) {
            PermissionRequirement.Required,
                -> minusPhoneStatePermissionList = emptyList()

            PermissionRequirement.DoNotRequest -> Unit

            PermissionRequirement.NotRequired -> {
                if (!phoneStateAsked) {
                    minusPhoneStatePermissionList = emptyList()
                }
            }
        }

        Debug.Log.v(
            TAG,
            "phoneStatePermissionMode $phoneStatePermissionMode",
        )
        Debug.Log.v(
            TAG,
            "contactsPermissionMode $contactsPermissionMode",
        )
        Debug.Log.v(
            TAG,
            "minusContactsPermissionList $minusContactsPermissionList",
        )
        Debug.Log.v(
            TAG,
            "minusPhoneStatePermissionList $minusPhoneStatePermissionList",
        )
        Debug.Log.v(
            TAG,
            "callLogPermissionList $callLogPermissionList",
        )

        return !permissionCheck.hasPermissions(
            minusContactsPermissionList +
                    minusPhoneStatePermissionList +
                    callLogPermissionList
        )
    }

}
