/*
 * Creates and deletes the SDK's notification channels and posts notifications. Failures from the
 * notification manager are logged instead of thrown.
 */
package me.sync.callerid

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import me.sync.callerid.calls.debug.Debug

/**
 * Notification channels of the SDK. Channels exist from API 26 on; below that these calls do
 * nothing.
 */
object NotificationUtils {

    private const val TAG = "NotificationUtils"

    /**
     * Creates (or updates the name of) a high-importance channel. Android keeps the sound a
     * channel was first created with.
     */
    @JvmStatic
    fun createChannel(context: Context, info: NotificationChannelInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // If the notification service is missing or has an unexpected type, the call returns
        // without doing anything.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // The id comes from NotificationChannelInfo, so creating again with the same info updates
        // that channel instead of adding a new one.
        val channel = NotificationChannel(
            info.notificationChannelId.getChannelId(),
            info.channelName,
            NotificationManager.IMPORTANCE_HIGH,
        )
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        // A null sound URI gives a channel with no sound.
        channel.setSound(info.soundUri, audioAttributes)
        try {
            manager.createNotificationChannel(channel)
        } catch (e: Exception) {
            Debug.Log.e(TAG, "createChannel", e)
        }
    }

    @JvmStatic
    fun deleteChannel(context: Context, channelId: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        try {
            manager.deleteNotificationChannel(channelId)
        } catch (e: Exception) {
            Debug.Log.e(TAG, "deleteChannel", e)
        }
    }
}

/**
 * Posts the built notification under [tag] (may be null) and [id]; a failure is only logged.
 */
fun NotificationManager.showNotification(
    id: Int,
    builder: androidx.core.app.NotificationCompat.Builder,
    tag: String?,
) {
    try {
        // A notification already shown under the same tag and id is replaced; build() runs inside
        // the try, so a build failure is logged too.
        notify(tag, id, builder.build())
    } catch (e: Exception) {
        Debug.Log.e("NotificationUtils", "showNotification", e)
    }
}
