package me.sync.callerid

import android.app.Notification
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import me.sync.callerid.calls.notificationlistener.SbnNotification

/**
 * Readable forms of notifications and call states for the debug log.
 */
object DebugFormatter {

    fun toString(sbn: StatusBarNotification): String {
        val notification = sbn.notification
        val extras = notification?.extras
        return "StatusBarNotification(" +
            "package=${sbn.packageName}, " +
            "key=${sbn.key}, " +
            "ongoing=${sbn.isOngoing}, " +
            "category=${notification?.category}, " +
            "title=${extras?.getCharSequence(Notification.EXTRA_TITLE)}, " +
            "text=${extras?.getCharSequence(Notification.EXTRA_TEXT)}, " +
            "actions=${notification?.actions?.map { it.title }}" +
            ")"
    }

    fun toString(call: SbnNotification): String =
        "SbnNotification(" +
            "phone=${call.phone}, " +
            "person=${call.sbnPerson}, " +
            "hasAnswerIntent=${call.hasAnswerIntent}, " +
            "hasAnswerAction=${call.hasAnswerAction}, " +
            "hasRejectAction=${call.hasRejectAction}, " +
            "hasChronometer=${call.hasChronometer}, " +
            "isDefaultCallerApp=${call.isDefaultCallerApp}, " +
            "isDefaultSmsApp=${call.isDefaultSmsApp}, " +
            "sbn=${toString(call.sbn)}" +
            ")"

    fun callStateToString(state: Int): String = when (state) {
        TelephonyManager.CALL_STATE_IDLE -> "IDLE"
        TelephonyManager.CALL_STATE_RINGING -> "RINGING"
        TelephonyManager.CALL_STATE_OFFHOOK -> "OFFHOOK"
        else -> "UNKNOWN($state)"
    }
}
