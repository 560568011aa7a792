/*
 * Builds intents for the after-call and after-SMS screens and starts them, either as a fresh task
 * from the application context or from a screen that is already running. The get methods produce
 * launch intents, which the open methods start, returning the intent or null on failure. The
 * resume intents are instead passed to the resume methods, which start them from a given activity
 * or the currently active one and report whether that happened. Every failure is logged and never
 * thrown.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterSmsActivity

class AfterCallNavigator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val activeActivity: ActiveActivity
) {

    fun getAfterCallIntent(
        phoneNumber: String,
        callType: CallLogType,
        date: Long,
        person: SbnPerson? = null
    ) = CidAfterCallActivity.createIntent(context, phoneNumber, person, callType, date)
        .apply {
            // Starting from the application context needs NEW_TASK; CLEAR_TASK with it first
            // empties any existing task of that activity, and EXCLUDE_FROM_RECENTS keeps the
            // screen out of the recents list.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
        }

    fun getAfterSmsIntent(smsMessage: SmsMessage2) = CidAfterSmsActivity.createIntent(context, smsMessage)
        .apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
        }

    fun getEnablePermissionAfterCallIntent(callType: CallLogType, date: Long): Intent =
        CidAfterCallActivity.createEnablePermissionIntent(context, callType, date).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
        }

    /**
     * No flags are added, since this intent is started from the running after-call activity itself
     * rather than from the application context.
     */
    fun getResumeAfterCallIntent(
        afterCallActivity: CidAfterCallActivity,
        phoneNumber: String,
        callType: CallLogType,
        date: Long,
        person: SbnPerson?
    ): Intent = CidAfterCallActivity.createIntent(afterCallActivity, phoneNumber, person, callType, date)

    fun getResumeAfterSmsIntent(
        afterSmsActivity: CidAfterSmsActivity,
        smsMessage: SmsMessage2
    ): Intent = CidAfterSmsActivity.createIntent(afterSmsActivity, smsMessage)

    /**
     * Returns the same intent when startActivity succeeds; any exception is logged and yields
     * null.
     */
    fun openAfterCallActivity(intent: Intent): Intent? {
        return try {
            context.startActivity(intent)
            intent
        } catch (ex: Exception) {
            ErrorLogger.logError(ex)
            null
        }
    }

    fun openAfterSmsActivity(intent: Intent): Intent? {
        return try {
            context.startActivity(intent)
            intent
        } catch (ex: Exception) {
            ErrorLogger.logError(ex)
            null
        }
    }

    fun resumeAfterCallActivity(intent: Intent, activity: CidAfterCallActivity?): Boolean {
        try {
            // A passed activity wins; otherwise the active activity is used only if it is a
            // CidAfterCallActivity, and when neither exists nothing starts and false is returned.
            val topActivity = activity ?: activeActivity.activity as? CidAfterCallActivity
            ?: return false
            Debug.Log.v("ActivityNavigationManager", "resumeAfterCallActivity: $topActivity")
            intent.addFlags(0)
            topActivity.startActivity(intent)
            return true
        } catch (ex: Exception) {
            ErrorLogger.logError(ex)
        }
        return false
    }

    /**
     * Same as resumeAfterCallActivity, with CidAfterSmsActivity as the required screen type.
     */
    fun resumeAfterSmsActivity(intent: Intent, activity: CidAfterSmsActivity?): Boolean {
        try {
            val topActivity = activity ?: activeActivity.activity as? CidAfterSmsActivity
            ?: return false
            Debug.Log.v("ActivityNavigationManager", "resumeAfterSmsActivity: $topActivity")
            intent.addFlags(0)
            topActivity.startActivity(intent)
            return true
        } catch (ex: Exception) {
            ErrorLogger.logError(ex)
        }
        return false
    }
}
