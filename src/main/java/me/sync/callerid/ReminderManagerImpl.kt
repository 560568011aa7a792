/*
 * Turns each after-call event into an alarm broadcast to CidReminderReceiver that can fire while
 * the device idles. The event travels inside the intent, and its id sets the PendingIntent's
 * request code.
 */
package me.sync.callerid

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.AlarmManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidReminderReceiver

/**
 * Schedules each reminder as a wake-up alarm that delivers it to [CidReminderReceiver]. Reminders
 * are told apart by their event id, so a new reminder never replaces another one.
 */
@Singleton
class ReminderManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
) : ReminderManager {

    override fun onAfterCallEvent(event: AfterCallEvent) {
        Debug.Log.v(TAG, "schedule: $event")
        // Without an AlarmManager the reminder is dropped, leaving only the log line above.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // The same event id gives the same request code, so scheduling one event again replaces
        // its earlier alarm, and FLAG_UPDATE_CURRENT puts in the newer extras.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            event.eventUuid.hashCode(),
            CidReminderReceiver.createIntent(context, event),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // Alarms set this way are inexact while the device idles, so a reminder can fire somewhat
        // after its time.
        AlarmManagerCompat.setAndAllowWhileIdle(
            alarmManager,
            AlarmManager.RTC_WAKEUP,
            event.date * 1000L,
            pendingIntent,
        )
    }

    private companion object {
        const val TAG = "ReminderManager"
    }
}
