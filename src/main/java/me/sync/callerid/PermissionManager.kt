/*
 * Requests runtime permissions for notifications, phone state and answering calls through
 * PermissionX, and reports the outcome to caller-supplied onGranted and onDenied callbacks. Each
 * request method builds a fresh PermissionX chain on the caller's FragmentActivity, using the same
 * dialog tint colors. All but the phone request show a rationale dialog when PermissionX reports a
 * denial that can still be explained. Every request shows a go-to-settings dialog when a
 * permission can only be granted from system settings. The two notification paths first check for
 * disabled notifications below API 33, and there they stop early with their own dialog.
 */
package me.sync.callerid

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

/**
 * Single app-wide instance that keeps only the application context; the activity is passed in on
 * each call and is not stored in a field.
 */
@Singleton
class PermissionManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    checkPermissionUseCase: CheckPermissionUseCase
) {
    /**
     * Never assigned in this class; reading it before something else sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionGroups: PermissionsChecker

    /**
     * Asks for PermissionConstants.notificationPermissions. onGranted runs only when PermissionX
     * reports every permission granted. Any other outcome, including the early exit below API 33,
     * ends in onDenied.
     */
    fun requestNotifications(
        activity: FragmentActivity,
        onDenied: () -> Unit,
        onGranted: () -> Unit
    ) {
        Debug.Log.d(TAG, "askNotificationsPermission: $activity")

        // Below API 33 notifications are not a runtime permission, so disabled notifications can
        // only be turned back on in system settings. This path shows a settings dialog and
        // returns. onDenied runs when the dialog is dismissed.
        if (
            Build.VERSION.SDK_INT < 33 &&
            !NotificationManagerCompat.from(appContext).areNotificationsEnabled()
        ) {

            PermissionDialogs.showPermissionDeniedDialogForActivity(
                activity,
                listOf(Manifest.permission.POST_NOTIFICATIONS),
                R.string.cid_allow_notifications_in_settings,
                onDismiss = { onDenied() }
            )
            // Returning here means the PermissionX request below never starts in the same call, so
            // the only callback comes from the dialog's dismissal.
            return
        }

        // Reached on API 33 and above, or below 33 when notifications are already enabled.
        PermissionX.init(activity)
            .permissions(
                PermissionsChecker.PermissionConstants.notificationPermissions.toList()
            )
            .setDialogTintColor(
                appContext.getColor(R.color.cid_theme_inverse_main),
                appContext.getColor(R.color.cid_theme_permission_dialog_dark_text)
            )
            .onExplainRequestReason { scope, deniedList, allGranted ->
                Debug.Log.v(TAG, "askNotificationsPermission: onExplainRequestReason")
                // PermissionX calls this for permissions the user refused but can still be asked
                // about. showRequestReasonDialog asks for deniedList again if the user taps OK,
                // and the result then arrives in request.
                runOnMainThread {
                    scope.showRequestReasonDialog(
                        deniedList,
                        getString(R.string.cid_give_notifications_permission),
                        getString(R.string.cid_ok),
                        getString(R.string.cid_cancel)
                    )
                }
            }
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(TAG, "askNotificationsPermission: onForwardToSettings")
                // Called for permissions that can no longer be asked for in-app. Allow opens the
                // app's system settings page, and request receives the result after the user
                // returns.
                runOnMainThread {
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        getString(R.string.cid_allow_notifications_in_settings),
                        getString(R.string.cid_permissions_action_allow),
                        getString(R.string.cid_permissions_action_deny)
                    )
                }
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    Debug.Log.v(TAG, "askNotificationsPermission: Granted")
                    onGranted()
                } else {
                    Debug.Log.v(TAG, "askNotificationsPermission: Denied")
                    // Reached when any permission in the set is still denied, even if the others
                    // were granted.
                    onDenied()
                }
            }
    }

    /**
     * Requests PermissionConstants.phoneStatePermissions. onDenied may be null and is invoked only
     * from the settings path below, not from the request result.
     */
    fun requestPhonePermissions(
        activity: FragmentActivity,
        onDenied: (() -> Unit)?,
        onGranted: () -> Unit
    ) {
        PermissionX.init(activity)
            .permissions(
                PermissionsChecker.PermissionConstants.phoneStatePermissions
            )
            .setDialogTintColor(
                appContext.getColor(R.color.cid_theme_inverse_main),
                appContext.getColor(R.color.cid_theme_permission_dialog_dark_text)
            )
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(TAG, "askPhonePermissions: onForwardToSettings: $deniedList")

                runOnMainThread {
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        appContext.getString(R.string.cid_allow_phone_in_settings),
                        appContext.getString(R.string.cid_permissions_action_allow),
                        appContext.getString(R.string.cid_permissions_action_deny)
                    )
                    // Runs right after the settings dialog is shown, before the user picks Allow
                    // or Deny. A caller can therefore get onDenied now and onGranted later if the
                    // permission is then granted in settings.
                    onDenied?.invoke()
                }
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    Debug.Log.d(TAG, "askPhonePermissions: Granted")
                    onGranted()
                } else {
                    // On this branch the caller gets no callback; only deniedList is logged.
                    Debug.Log.d(TAG, "askPhonePermissions: Denied $deniedList")
                }
            }
    }

    /**
     * Requests ANSWER_PHONE_CALLS, which is a runtime permission only from API 26
     * (Build.VERSION_CODES.O) onward.
     */
    fun requestAnswerCalls(
        activity: FragmentActivity,
        onDenied: () -> Unit,
        onGranted: () -> Unit
    ) {
        Debug.Log.v(TAG, "askAnswerCallsPermission: $activity")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PermissionX.init(activity)
                .permissions(
                    Manifest.permission.ANSWER_PHONE_CALLS
                )
                .setDialogTintColor(
                    appContext.getColor(R.color.cid_theme_inverse_main),
                    appContext.getColor(R.color.cid_theme_permission_dialog_dark_text)
                )
                .onExplainRequestReason { scope, deniedList, allGranted ->
                    Debug.Log.v(TAG, "askNotificationsPermission: onExplainRequestReason")
                    runOnMainThread {
                        // If the user accepts the rationale dialog, the denied answer-call
                        // permission is asked for again, and the outcome arrives in request below.
                        scope.showRequestReasonDialog(
                            deniedList,
                            getString(R.string.cid_enable_permissions),
                            getString(R.string.cid_ok),
                            getString(R.string.cid_cancel)
                        )
                    }
                }
                .onForwardToSettings { scope, deniedList ->
                    Debug.Log.v(TAG, "askNotificationsPermission: onForwardToSettings")

                    runOnMainThread {
                        scope.showForwardToSettingsDialog(
                            deniedList,
                            getString(R.string.cid_allow_notifications_in_settings),
                            getString(R.string.cid_permissions_action_allow),
                            getString(R.string.cid_permissions_action_deny)
                        )
                    }
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        Debug.Log.v(TAG, "askAnswerCallsPermission: Granted")
                        onGranted()
                    } else {
                        Debug.Log.v(TAG, "askAnswerCallsPermission: Denied")
                        onDenied()
                    }
                }
        } else {
            // Below O there is nothing to request, so the call is reported as granted straight
            // away without showing any UI.
            onGranted()
        }
    }

    /**
     * Asks for notification and answer-call permissions in one PermissionX request, so the
     * callbacks fire once for the whole combined set instead of once per group.
     */
    fun requestAnswerCallsAndNotifications(
        activity: FragmentActivity,
        onDenied: () -> Unit,
        onGranted: () -> Unit
    ) {
        Debug.Log.d(TAG, "askAnswerCallsAndNotificationsPermission: $activity")

        // Same pre-33 short-circuit as requestNotifications: a settings dialog is shown, and
        // onDenied runs when it is dismissed.
        if (
            Build.VERSION.SDK_INT < 33 &&
            !NotificationManagerCompat.from(appContext).areNotificationsEnabled()
        ) {

            PermissionDialogs.showPermissionDeniedDialogForActivity(
                activity,
                listOf(Manifest.permission.POST_NOTIFICATIONS),
                R.string.cid_allow_notifications_in_settings,
                onDismiss = { onDenied() }
            )
            return
        }

        // The notification constants come first, then the answer-call constants, in one list.
        val permissions = PermissionsChecker.PermissionConstants.notificationPermissions.toList() +
            PermissionsChecker.PermissionConstants.answerCallPermissions.toList()

        if (permissions.isEmpty()) {
            Debug.Log.d(TAG, "askAnswerCallsAndNotificationsPermission: $activity : skip")

            // An empty combined list means there is nothing to ask, and that counts as granted.
            onGranted()
            return
        }

        PermissionX.init(activity)
            .permissions(permissions)
            .setDialogTintColor(
                appContext.getColor(R.color.cid_theme_inverse_main),
                appContext.getColor(R.color.cid_theme_permission_dialog_dark_text)
            )
            .onExplainRequestReason { scope, deniedList, allGranted ->
                Debug.Log.v(TAG, "askNotificationsPermission: onExplainRequestReason")
                runOnMainThread {
                    // Shows one rationale for the whole combined denied list, whichever of the two
                    // groups the denied permissions belong to.
                    scope.showRequestReasonDialog(
                        deniedList,
                        getString(R.string.cid_allow_permissions_in_settings),
                        getString(R.string.cid_ok),
                        getString(R.string.cid_cancel)
                    )
                }
            }
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(TAG, "askNotificationsPermission: onForwardToSettings")
                runOnMainThread {
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        getString(R.string.cid_allow_permissions_in_settings),
                        getString(R.string.cid_permissions_action_allow),
                        getString(R.string.cid_permissions_action_deny)
                    )
                }
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    Debug.Log.v(TAG, "askNotificationsPermission: Granted")
                    onGranted()
                } else {
                    Debug.Log.v(TAG, "askNotificationsPermission: Denied")
                    // Denial of even one permission from either group reports onDenied for the
                    // whole request.
                    onDenied()
                }
            }
    }

    /**
     * Resolves the string against the application context rather than the activity passed to the
     * request method.
     */
    private fun getString(resId: Int): String {
        return appContext.getString(resId)
    }

    companion object {
        /**
         * Log tag shared by every Debug.Log call in this class.
         */
        private const val TAG = "Permission"
    }
}
