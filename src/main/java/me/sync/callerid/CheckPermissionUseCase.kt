/*
 * Answers permission and role questions for the caller ID SDK by combining runtime permission
 * checks, the call screening role, overlay access and flags from SdkSettingsRepository.
 * checkRequirements builds a list of pass/fail entries, each with a readable label; which entries
 * appear depends on registration, the remote config's permission modes and the configured
 * application type, and the result is met only when every entry passes. The list-based checks go
 * through checkPermission, which in limited mode can accept call screening permissions that are
 * absent from the manifest. Several checks return true straight from a repository flag and
 * otherwise pass only when a vendor settings intent resolves to no activity. The remaining methods
 * build manufacturer-specific settings intents.
 */
package me.sync.callerid

import android.Manifest
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidCallerIdPermissionState
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidRequirementsMetResult

/**
 * Implements PermissionsChecker. The API manager comes through a Provider and is fetched with
 * get() only when checkRequirements runs.
 */
class CheckPermissionUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appSettingsRepository: SdkSettingsRepository,
    private val callerIdApiManager: Provider<CidCallerIdApiManager>,
) : PermissionsChecker {
    /**
     * Each requirement is a pair of pass flag and label. Entries that always pass carry only a
     * label, so they show up in the message without affecting the result.
     */
    override fun checkRequirements(context: Context): CidRequirementsMetResult {
        val line = System.lineSeparator()
        val requirements = mutableListOf<Pair<Boolean, String>>()

        // Computed unconditionally because it also gates the remote-config block below, even when
        // it is not itself added as a requirement.
        val isRegistered = callerIdApiManager.get().isRegistered()
        // Registration counts as a requirement only while the repository's overlay flag is false.
        if (!appSettingsRepository.isOverlayGranted) {
            requirements.add(isRegistered to "isRegistered: $isRegistered")
        }
        // This entry is always added, so the list is never empty when it is reduced below.
        val isOverdrawPermissionGranted = Settings.canDrawOverlays(this.context)
        requirements.add(isOverdrawPermissionGranted to "isOverdrawPermissionGranted: $isOverdrawPermissionGranted")

        // The remote-config permission modes are consulted only for a registered manager.
        if (isRegistered) {
            if (appSettingsRepository.getRemoteConfig()
                    .contactsPermissionMode == ContactsPermissionMode.Required
            ) {
                // Marker entry: it always passes and only records the mode in the message.
                requirements.add(true to "contact permission required")
                // canShowOverlay checks READ_CONTACTS.
                val isContactPermissionGranted = canShowOverlay()
                requirements.add(isContactPermissionGranted to "isContactPermissionGranted: $isContactPermissionGranted")
            } else {
                requirements.add(true to "contact permission NOT required")
            }

            // The remote config is read a second time here rather than reused.
            val phoneStatePermissionState =
                appSettingsRepository.getRemoteConfig().phoneStatePermissionMode
            if (phoneStatePermissionState == PermissionRequirement.Required) {
                requirements.add(true to "phone state permission required")
                val isPhoneStatePermissionGranted = isPhoneStateGranted()
                requirements.add(
                    isPhoneStatePermissionGranted to "isPhoneStatePermissionGranted: $isPhoneStatePermissionGranted"
                )
            } else {
                requirements.add(true to "phone state permission NOT required")
            }
        }

        // Application types other than the three listed add no entries.
        when (CallerIdSdkApi.SdkConfigHolder.applicationType) {
            CidApplicationType.CallerId -> {
                // isNotificationPolicyAccessGranted checks READ_CALL_LOG, and
                // isNotificationListenerEnabled checks the call screening role.
                if (!CallerIdSdkDependencies.dependencies.preferCallScreeningRole()) {
                    val isCallLogPermissionGranted = isNotificationPolicyAccessGranted()
                    requirements.add(isCallLogPermissionGranted to "isCallLogPermissionGranted: $isCallLogPermissionGranted")
                    // The role entry is added only after the call log check has failed, so it
                    // appears in the message only in that case.
                    if (!isCallLogPermissionGranted) {
                        val hasCallScreeningRole = isNotificationListenerEnabled()
                        requirements.add(hasCallScreeningRole to "hasCallScreeningRole: $hasCallScreeningRole")
                    }
                } else {
                    val hasCallScreeningRole = isNotificationListenerEnabled()
                    requirements.add(hasCallScreeningRole to "hasCallScreeningRole: $hasCallScreeningRole")
                }
            }

            CidApplicationType.Game, CidApplicationType.General -> {
                // Passes if the system lists this package as an enabled notification listener, or
                // if NotificationListenerDelegate.listenerEnabled is set.
                val isNotificationAccessEnabled = NotificationManagerCompat
                    .getEnabledListenerPackages(context)
                    .contains(context.packageName) || NotificationListenerDelegate.listenerEnabled
                requirements.add(isNotificationAccessEnabled to "isNotificationAccessEnabled: $isNotificationAccessEnabled")
            }

            else -> {}
        }

        // For example, entries (true,"a") and (false,"b") give a result of false, with "a" and "b"
        // joined by the platform line separator.
        val isRequirementsMet = requirements.all { it.first }
        // reduce throws on an empty list, but the overlay entry guarantees at least one element.
        val infoMessage = requirements.map { it.second }.reduce { a, b -> "$a$line$b" }

        return CidRequirementsMetResult(
            isRequirementsMet,
            infoMessage,
        )
    }

    /**
     * Only overlay drawing is checked here.
     */
    override fun hasRequiredPermissions(): Boolean {
        return Settings.canDrawOverlays(context)
    }

    /**
     * The current grants in one snapshot, in the order of CidCallerIdPermissionState.
     */
    fun getCurrentSet(context: Context): CidCallerIdPermissionState {
        // The arguments are positional, so reordering these calls or the state's constructor
        // silently swaps fields. The context parameter feeds only the last argument.
        return CidCallerIdPermissionState(
            isLimitedMode(),
            canShowOverlay(),
            isPhoneStateGranted(),
            isNotificationPolicyAccessGranted(),
            isContactsGranted(),
            hasRequiredPermissions(),
            isNotificationListenerEnabled(),
            NotificationListenerIntents.isNotificationListenerEnabled(context),
        )
    }

    /**
     * A granted permission returns true at once. Otherwise the result is ignoreNotInManifest only
     * when limited mode is on, the permission is a call screening permission and the manifest does
     * not declare it. Every other case is false.
     */
    fun checkPermission(permission: String, ignoreNotInManifest: Boolean): Boolean {
        val granted = ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
        // Every check is logged at verbose level, and denials are logged again at debug level.
        Debug.Log.v(
            "PERMISSION",
            "checkPermission: $permission -> granted : $granted"
        )
        if (!granted) {
            Debug.Log.d("PERMISSION", "checkPermission not granted: $permission")
        }
        if (granted) {
            return true
        }

        if (appSettingsRepository.isLimitedMode() &&
            permission in PermissionsChecker.PermissionConstants.callScreeningPermissions
        ) {
            // A declared but denied permission falls through to false even in limited mode.
            val isInManifest = context
                .listManifestPermissions()
                .contains(permission)
            if (!isInManifest) {
                Debug.Log.v(
                    "PERMISSION",
                    "checkPermission: $permission -> not in manifest -> $ignoreNotInManifest"
                )
                return ignoreNotInManifest
            }
        }

        return false
    }

    /**
     * Every remaining permission must pass, with undeclared ones accepted in limited mode. If
     * exceptPermissions covers all of them, all() on the empty list returns true.
     */
    override fun hasPermissions(exceptPermissions: List<String>): Boolean {
        val requiredPermissions = PermissionsChecker.PermissionConstants.allPermissions.toList()
            .minus(exceptPermissions.toSet())
        return requiredPermissions.all { permission -> checkPermission(permission, true) }
    }

    /**
     * Returns an intent only on vivo devices, so callers must handle null everywhere else.
     */
    override fun getSettingsIntent(): Intent? {
        val maker = Build.MANUFACTURER
        if ("vivo".equals(maker, ignoreCase = true)) {
            val intent = Intent()
            intent.component = ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
            )
            intent.putExtra("packagename", context.packageName)
            return intent
        }
        return null
    }

    /**
     * Checks READ_CONTACTS directly, bypassing the limited-mode manifest rule in checkPermission.
     */
    override fun canShowOverlay(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS,
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reports whether the call screening role is held. RoleManager exists only from API 29 (Q), so
     * older devices get false.
     */
    override fun isNotificationListenerEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.getSystemService(RoleManager::class.java)
            roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)
        } else false
    }

    /**
     * Delegates to NotificationListenerIntents rather than querying RoleManager like the method
     * above.
     */
    override fun isCallScreeningRoleHeld(): Boolean {
        return NotificationListenerIntents.isNotificationListenerEnabled(context)
    }

    /**
     * On API 33 and above, every notification permission must pass checkPermission. Below that,
     * app-level notification enablement decides.
     */
    override fun isContactsGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val perms = PermissionsChecker.PermissionConstants.notificationPermissions
            perms.all { checkPermission(it, true) }
        } else {
            try {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            } catch (e: Exception) {
                // A failing query is logged and counted as granted.
                logError(e)
                true
            }
        }
    }

    override fun isPhoneStateGranted(): Boolean {
        val perms = PermissionsChecker.PermissionConstants.phoneStatePermissions
        // An empty permission group would make all() return true.
        return perms.all { checkPermission(it, true) }
    }

    /**
     * Short-circuits left to right, so later checks run only when the earlier ones pass.
     */
    override fun isCallLogGranted(): Boolean {
        return isDialerRoleHeld() &&
                isUsageStatsGranted() &&
                isBatteryOptimizationIgnored()
    }

    override fun isSmsGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and above, an allowed background flag yields false; otherwise the call
            // screening role decides. Below Q the result is always true.
            if (appSettingsRepository.isBackgroundAllowed()) {
                false
            } else {
                isNotificationListenerEnabled()
            }
        } else {
            return true
        }
    }

    override fun isLimitedMode(): Boolean {
        return appSettingsRepository.isLimitedMode()
    }

    override fun isBatteryOptimizationIgnored(): Boolean {
        return try {
            // The call log flag passes outright. Otherwise this passes only when the manufacturer
            // intent resolves to no default activity.
            if (appSettingsRepository.isCallLogEnabled()) {
                true
            } else {
                val settingsIntent = getDefaultDialerIntent()
                val packageManager = context.packageManager
                val resolveInfos = packageManager.queryIntentActivities(
                    settingsIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                resolveInfos.isEmpty()
            }
        } catch (e: Exception) {
            // Any failure while querying the package manager counts as not granted.
            false
        }
    }

    override fun isAccessibilityEnabled(): Boolean {
        // ANSWER_PHONE_CALLS exists only from API 26 (O), so older devices pass automatically.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ANSWER_PHONE_CALLS
                ) == PackageManager.PERMISSION_GRANTED
    }

    override fun isDialerRoleHeld(): Boolean {
        // The contacts, call log and phone state groups are removed, so only the remaining entries
        // of allPermissions must pass.
        val perms = PermissionsChecker.PermissionConstants.allPermissions.toList()
            .minus(PermissionsChecker.PermissionConstants.contactsPermissions.toSet())
            .minus(PermissionsChecker.PermissionConstants.callLogPermissions.toSet())
            .minus(PermissionsChecker.PermissionConstants.phoneStatePermissions.toSet())
        return perms.all { checkPermission(it, true) }
    }

    override fun getDefaultDialerIntent(): Intent {
        val intent = Intent()
        // The first manufacturer that matches, ignoring case, sets the component. Other devices
        // get an Intent with no component or action.
        when {
            "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true) -> {
                intent.component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
            }
            "oppo".equals(Build.MANUFACTURER, ignoreCase = true) -> {
                intent.component = ComponentName(
                    "com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                )
            }
            "vivo".equals(Build.MANUFACTURER, ignoreCase = true) -> {
                intent.component = ComponentName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                )
            }
            "Letv".equals(Build.MANUFACTURER, ignoreCase = true) -> {
                intent.component = ComponentName(
                    "com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity"
                )
            }
            "Honor".equals(Build.MANUFACTURER, ignoreCase = true) -> {
                intent.component = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"
                )
            }
        }
        return intent
    }

    override fun isUsageStatsGranted(): Boolean {
        return try {
            // Same pattern as isBatteryOptimizationIgnored: being logged in passes. Otherwise this
            // passes only when the permission settings intent resolves to no activity.
            if (appSettingsRepository.isLoggedIn()) {
                true
            } else {
                val settingsIntent = getAppPermissionSettingsIntent()
                val packageManager = context.packageManager
                val resolveInfos = packageManager.queryIntentActivities(
                    settingsIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                resolveInfos.isEmpty()
            }
        } catch (e: Exception) {
            false
        }
    }

    override fun isNotificationPolicyAccessGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CALL_LOG,
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only MIUI devices get a populated intent. Versions 6 and 7 use the same editor activity, and
     * version 8 or later defers to AppSettingsIntents.
     */
    fun getAppPermissionSettingsIntent(): Intent {
        var intent: Intent? = null
        if (RomUtils.isMiui) {
            // The permission screen differs between MIUI versions
            val miuiVersion = AppSettingsIntents.getMiuiVersion()
            if (miuiVersion == 5) {
                intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.fromParts("package", context.packageName, null)
            } else if (miuiVersion == 6) {
                intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", context.packageName)
            } else if (miuiVersion == 7) {
                intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", context.packageName)
            } else if (miuiVersion >= 8) {
                intent = AppSettingsIntents.permissionsIntent(context)
            }
        }
        // A non-MIUI device, or a MIUI version below 5, gets an empty Intent.
        return intent ?: Intent()
    }

    /**
     * Same result as isPhoneStateGranted.
     */
    override fun isReady(): Boolean = isPhoneStateGranted()

    /**
     * Non-MIUI devices always pass. On MIUI the logged-in flag decides.
     */
    override fun isSpecialPermissionGranted(): Boolean =
        !RomUtils.isMiui || appSettingsRepository.isLoggedIn()

    /**
     * Non-MIUI devices always pass. On MIUI the call log flag decides.
     */
    override fun isAutoStartPermissionGranted(): Boolean =
        !RomUtils.isMiui || appSettingsRepository.isCallLogEnabled()

    /**
     * Targets the MIUI security center component whatever the manufacturer.
     */
    override fun autoStartIntent(): Intent =
        Intent().setComponent(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        )

    /**
     * Opens the system app-details screen for this package.
     */
    override fun fallbackAutoStartIntent(): Intent =
        Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
}
