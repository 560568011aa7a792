/*
 * Shows a non-cancelable dialog listing denied permissions, with allow and deny buttons. Allow
 * dismisses it and opens this app's system details settings screen, while deny only dismisses.
 * Back press and outside touches are disabled and both buttons dismiss, so onDismiss runs once the
 * user picks either button. One variant builds the dialog on the application context and can add
 * an overlay flag; the other builds it on a FragmentActivity.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.dialog.DefaultDialog
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

/**
 * Shared dialog helpers for permission denial scenarios.
 */
public object PermissionDialogs {

    /**
     * Variant for callers without an activity: texts and the dialog itself use the application
     * context, and addOverlayFlag is handed to ErrorLogger.addApplicationOverlayFlagIfNeed before
     * show().
     */
    public fun showPermissionDeniedDialog(
        context: Context,
        deniedList: List<String>,
        @StringRes messageResId: Int,
        addOverlayFlag: Boolean,
        onDismiss: () -> Unit,
    ) {
        val mainColor = context.getColor(R.color.cid_theme_inverse_main)
        val darkTextColor = context.getColor(R.color.cid_theme_permission_dialog_dark_text)
        val appContext = context.applicationContext
        val warningMessage = appContext.getString(messageResId)
        val positiveText = appContext.getString(R.string.cid_permissions_action_allow)
        val negativeText = appContext.getString(R.string.cid_permissions_action_deny)
        val dialog = DefaultDialog(
            appContext,
            deniedList,
            warningMessage,
            positiveText,
            negativeText,
            mainColor,
            darkTextColor
        )
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            ErrorLogger.addApplicationOverlayFlagIfNeed(this, addOverlayFlag)
            show()
            val positiveBtn = positiveButton
            val negativeBtn = negativeButton
            positiveBtn.isClickable = true
            // The dialog is dismissed before the settings screen is launched. A failure to launch
            // is only logged, and onDismiss still runs through the dismiss listener.
            positiveBtn.setOnClickListener {
                dismiss()
                try {
                    try {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", appContext.packageName, null)
                        )
                        // When the context is not an Activity, Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                        if (appContext !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        appContext.startActivity(intent)
                    } catch (e: Throwable) {
                        ErrorLogger.logError(e)
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }
            }
            // negativeButton may be null, in which case only the allow button is wired.
            negativeBtn?.let {
                it.isClickable = true
                it.setOnClickListener { dismiss() }
            }
            // Runs for every dismissal, whichever button caused it, so onDismiss is the single
            // completion callback.
            setOnDismissListener {
                Debug.Log.v("Permission", "showSettingsDialog: dismissed")
                onDismiss()
            }
        }
    }

    /**
     * Activity variant: the dialog is created on the activity and the settings intent is started
     * from it, so no NEW_TASK flag and no overlay flag are applied. Colors come from the activity,
     * strings from its application context.
     */
    public fun showPermissionDeniedDialogForActivity(
        activity: FragmentActivity,
        deniedList: List<String>,
        @StringRes messageResId: Int,
        onDismiss: () -> Unit,
    ) {
        val mainColor = activity.getColor(R.color.cid_theme_inverse_main)
        val darkTextColor = activity.getColor(R.color.cid_theme_permission_dialog_dark_text)
        val appContext = activity.applicationContext
        val warningMessage = appContext.getString(messageResId)
        val positiveText = appContext.getString(R.string.cid_permissions_action_allow)
        val negativeText = appContext.getString(R.string.cid_permissions_action_deny)
        val dialog = DefaultDialog(
            activity,
            deniedList,
            warningMessage,
            positiveText,
            negativeText,
            mainColor,
            darkTextColor
        )
        dialog.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
            val positiveBtn = positiveButton
            val negativeBtn = negativeButton
            positiveBtn.isClickable = true
            positiveBtn.setOnClickListener {
                dismiss()
                try {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null)
                    )
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }
            }
            negativeBtn?.let {
                it.isClickable = true
                it.setOnClickListener { dismiss() }
            }
            setOnDismissListener {
                Debug.Log.v("Permission", "showSettingsDialog: dismissed")
                onDismiss()
            }
        }
    }
}
