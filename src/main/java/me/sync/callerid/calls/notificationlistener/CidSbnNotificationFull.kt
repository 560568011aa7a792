/*
 * Holds what was pulled out of a status bar notification: sender details, text, message history,
 * call intents and actions, and flags about the posting app. Derived properties report which call
 * controls are present. latestMessage sorts the history with the nested time comparator and takes
 * the newest entry. When there is no history, it builds a message from the notification text, but
 * only if the default SMS app flag is set.
 */
package me.sync.callerid.calls.notificationlistener

import android.app.PendingIntent
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import me.sync.callerid.inSeconds

data class CidSbnNotificationFull(
    val sbn: StatusBarNotification,
    val phone: String?,
    val sbnPerson: SbnPerson?,
    val text: String?,
    val messages: List<SbnMessage>?,

    val answerIntent: PendingIntent?,
    val hangUpIntent: PendingIntent?,

    val answerIncomingCallAction: NotificationCompat.Action?,
    val dismissActiveCallAction: NotificationCompat.Action?,
    val rejectIncomingCallAction: NotificationCompat.Action?,

    val hasChronometer: Boolean,
    val isDefaultCallerApp: Boolean,
    val isIncomingCallByRemoteViewActions: Boolean,
    val isDefaultSmsApp: Boolean,
) {

    val hasAnswerIntent: Boolean get() = answerIntent != null

    val hasAnswerAction: Boolean get() = answerIncomingCallAction != null

    val hasRejectAction: Boolean get() = rejectIncomingCallAction != null

    val latestMessage: SbnMessage?
        get() = messages
            ?.sortedWith(SbnMessageTimeComparator())
            ?.lastOrNull()
            ?.let { return it }
            ?: run {
                // Without message history, the default SMS app's notification text becomes the message
                if (isDefaultSmsApp) {
                    text?.let { sms ->
                        SbnMessage.Builder().apply {
                            person = sbnPerson
                            text = sms
                            // The notification's post time goes through inSeconds before it is
                            // stored as the message time.
                            time = sbn.postTime
                                ?.inSeconds()
                            phoneNumber = phone
                        }.let { builder ->
                            SbnMessage(
                                builder.person,
                                builder.sender,
                                builder.text,
                                builder.time,
                                builder.phoneNumber
                            )
                        }
                    }
                } else {
                    null
                }
            }

    class SbnMessageTimeComparator : Comparator<SbnMessage> {
        /**
         * compareValues puts a null time before any non-null time, so the last entry after sorting
         * has a time whenever any message does. sortedWith is stable, so messages with equal times
         * keep their list order.
         */
        override fun compare(o1: SbnMessage, o2: SbnMessage) =
            compareValues(
                o1.time,
                o2.time
            )
    }
}
