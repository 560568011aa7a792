/*
 * Turns a notification item into an SbnNotification that describes its phone number, sender, text
 * and call controls. map calls verifyNotMain first and then resolves the phone number through
 * NotificationPhoneResolver. When no number is found, it returns early with only the notification,
 * sender and text filled in, and every call-related field null or false. Otherwise it also gathers
 * messages, answer and hang-up intents, actions built by NotificationFilter, chronometer presence,
 * and whether the posting package is a dialer or the default SMS app, as decided by the
 * NotificationSources companion.
 */
package me.sync.callerid

import android.content.Context
import android.service.notification.StatusBarNotification
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.common.defaultDialerPackage
import me.sync.callerid.calls.common.defaultSmsAppPackageName
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.NotificationPhoneResolver
import me.sync.callerid.calls.notificationlistener.SbnNotification

class NotificationMapper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val notificationHelper: NotificationPhoneResolver,
    private val actionHandler: NotificationFilter,
) {
    /**
     * Sender and phone are resolved for every notification. Everything after the phone check runs
     * only when a number was found.
     */
    fun map(sbnNotification: KeyedItem): SbnNotification {
        verifyNotMain()
        val sbn = sbnNotification.notification

        val sbnPerson = notificationHelper.getSbnPerson(sbn)
        val phone = notificationHelper.getPhoneNumber(sbn)
        // A failure while reading the text is logged and treated as null, so it cannot abort the
        // mapping.
        val text = try {
            with(NotificationPhoneResolver) { sbn.getNotificationString("android.text") }
        } catch (e: Throwable) {
            logError(e)
            null
        }

        // The early return skips message, intent, action and source lookups for notifications
        // without a number.
        if (phone == null) {
            return SbnNotification(
                sbn = sbn,
                phone = null,
                sbnPerson = sbnPerson,
                text = text,
                messages = null,
                answerIntent = null,
                hangUpIntent = null,
                answerIncomingCallAction = null,
                dismissActiveCallAction = null,
                rejectIncomingCallAction = null,
                hasChronometer = false,
                isDefaultCallerApp = false,
                isIncomingCallByRemoteViewActions = false,
                isDefaultSmsApp = false,
            )
        }

        val messages = notificationHelper.getMessages(sbn)
        Debug.Log.v("Messages", "messages: $messages")

        val answerIntent = NotificationPhoneResolver.getAnswerIntent(sbn)
        val hangupIntent = NotificationPhoneResolver.getHangUpIntent(sbn)
        // The three lookups differ only in the CallAction requested from the same notification.
        val answerAction = actionHandler.buildAction(sbn, CallAction.ANSWER_INCOMING_CALL)
        val dismissAction = actionHandler.buildAction(sbn, CallAction.DISMISS_ACTIVE_CALL)
        val rejectAction = actionHandler.buildAction(sbn, CallAction.REJECT_INCOMING_CALL)
        val hasChronometer = NotificationPhoneResolver.hasChronometer(sbn)
        val isDefaultDialerApp = NotificationSources.isDialerNotification(context, sbn)
        val isDefaultSmsApp = NotificationSources.isSmsNotification(context, sbn)
        // This value becomes isIncomingCallByRemoteViewActions in the result.
        val hasPhoneNumberInViews = notificationHelper.hasPhoneNumberInViews(sbn)

        return SbnNotification(
            sbn = sbn,
            phone = phone,
            sbnPerson = sbnPerson,
            text = text,
            messages = messages,
            answerIntent = answerIntent,
            hangUpIntent = hangupIntent,
            answerIncomingCallAction = answerAction,
            dismissActiveCallAction = dismissAction,
            rejectIncomingCallAction = rejectAction,
            hasChronometer = hasChronometer,
            isDefaultCallerApp = isDefaultDialerApp,
            isIncomingCallByRemoteViewActions = hasPhoneNumberInViews,
            isDefaultSmsApp = isDefaultSmsApp,
        )
    }

    /**
     * Decides the notification source from the posting package name alone.
     */
    companion object NotificationSources {
        private val samsungDialerPackages = listOf(
            "com.samsung.android.incallui",
            "com.samsung.android.dialer"
        )
        private val aospDialerPackages = listOf(
            "com.android.incallui",
            "com.android.contacts"
        )

        /**
         * For example, a notification from "com.android.incallui" counts as a dialer notification
         * even when another app is the default dialer.
         */
        fun isDialerNotification(
            context: Context,
            sbn: StatusBarNotification,
        ): Boolean {
            return sbn.packageName == context.defaultDialerPackage ||
                    sbn.packageName in samsungDialerPackages ||
                    sbn.packageName in aospDialerPackages
        }

        /**
         * Unlike the dialer check, there is no fixed package list here. Only the current default
         * SMS app matches.
         */
        fun isSmsNotification(context: Context, sbn: StatusBarNotification): Boolean {
            return sbn.packageName == context.defaultSmsAppPackageName
        }
    }
}
