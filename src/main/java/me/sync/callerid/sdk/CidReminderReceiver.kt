/*
 * Round trip for call-back reminders. createIntent flattens an AfterCallEvent into extras for the
 * alarm. onReceive rebuilds the event with readEvent, injects its helpers and posts a notification
 * whose tap opens the dialer. The uuid's hash is both the notification id and the PendingIntent
 * request code, which ties each reminder to one notification.
 */
package me.sync.callerid.sdk

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import javax.inject.Inject
import me.sync.callerid.AfterCallEvent
import me.sync.callerid.AfterCallEventSink
import me.sync.callerid.CallbackType
import me.sync.callerid.NotificationHelper
import me.sync.callerid.ReminderChannelManager
import me.sync.callerid.ReminderContactInfo
import me.sync.callerid.SdkDefaults
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.nullIfBlank
import me.sync.sdkcallerid.R

/**
 * Receives the alarms of call-back reminders and shows a "reminder to call" notification; tapping
 * it opens the dialer with the number.
 */
class CidReminderReceiver : BroadcastReceiver() {

    @Inject
    lateinit var notification: NotificationHelper

    @Inject
    lateinit var reminderManager: AfterCallEventSink

    @Inject
    lateinit var phoneNumberHelper: CidPhoneNumberHelper

    @Inject
    lateinit var reminderNotification: ReminderChannelManager

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent, or one lacking the phone or uuid extra, ends here before injection, and
        // no notification is shown.
        val event = intent?.let(::readEvent) ?: return
        // Must precede the lateinit fields that are read below.
        SdkDefaults.defaultSdkInstance.inject(this)
        Debug.Log.v(TAG, "onReceive: $event")

        val phone = event.contactInfo.phone
        // The channel is created first because the builder needs its channel id and its sound.
        val channel = reminderNotification.createReminderChannel()
        // When nullIfBlank yields null for the saved name, the number formatted for the device's
        // country is shown instead.
        val name = event.contactInfo.displayName.nullIfBlank() ?: phoneNumberHelper.formatNumber(phone, null)
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A repeated alarm for the same uuid reuses this request code, and FLAG_UPDATE_CURRENT
        // refreshes the intent. FLAG_IMMUTABLE meets Android 12's rule that every PendingIntent
        // declare its mutability.
        val contentIntent = PendingIntent.getActivity(
            context,
            event.eventUuid.hashCode(),
            dialIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val builder = NotificationCompat.Builder(context, channel.notificationChannelId.getChannelId())
            .setSmallIcon(R.drawable.cid_ic_notification)
            .setContentTitle(context.getString(R.string.cid_reminder_to_call))
            .setContentText(name)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setSound(channel.soundUri)
        // Uses the same id as the request code, so a second alarm for this uuid replaces the
        // notification instead of adding one.
        NotificationHelper.showNotification(notification, event.eventUuid.hashCode(), builder)
    }

    companion object {
        private const val TAG = "CidReminderReceiver"

        private const val ACTION_REMINDER = "me.sync.callerid.sdk.ACTION_REMINDER"
        private const val EXTRA_DATE = "cid_reminder_date"
        private const val EXTRA_PHONE = "cid_reminder_phone"
        private const val EXTRA_NAME = "cid_reminder_name"
        private const val EXTRA_UUID = "cid_reminder_uuid"
        private const val EXTRA_CALLBACK_TYPE = "cid_reminder_callback_type"

        /**
         * The reminder travels as plain extras, which the alarm service can carry without knowing
         * the SDK's classes.
         */
        fun createIntent(context: Context, event: AfterCallEvent): Intent =
            Intent(context, CidReminderReceiver::class.java).apply {
                // The action is set here, but readEvent checks only the extras.
                action = ACTION_REMINDER
                putExtra(EXTRA_DATE, event.date)
                putExtra(EXTRA_PHONE, event.contactInfo.phone)
                putExtra(EXTRA_NAME, event.contactInfo.displayName)
                putExtra(EXTRA_UUID, event.eventUuid)
                // Stored by enum name, and readEvent maps it back by name.
                putExtra(EXTRA_CALLBACK_TYPE, event.callbackType.name)
            }

        private fun readEvent(intent: Intent): AfterCallEvent? {
            val phone = intent.getStringExtra(EXTRA_PHONE) ?: return null
            val uuid = intent.getStringExtra(EXTRA_UUID) ?: return null
            // A missing or unknown name falls back to Callback, so an alarm scheduled before a
            // constant was renamed still delivers, as a Callback reminder.
            val callbackType = intent.getStringExtra(EXTRA_CALLBACK_TYPE)
                ?.let { name -> CallbackType.values().firstOrNull { it.name == name } }
                ?: CallbackType.Callback
            // A missing date extra becomes 0L, and the name extra may be null.
            return AfterCallEvent(
                date = intent.getLongExtra(EXTRA_DATE, 0L),
                contactInfo = ReminderContactInfo(phone, intent.getStringExtra(EXTRA_NAME)),
                eventUuid = uuid,
                callbackType = callbackType,
            )
        }
    }
}
