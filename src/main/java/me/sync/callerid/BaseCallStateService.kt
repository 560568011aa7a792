/*
 * Base for a foreground service that follows call state: it registers a silent notification
 * channel, promotes itself to foreground and hands each start intent to the subclass's
 * ServiceIntentHandler. Subclasses supply the handler, the config that gives the foreground
 * service type on API 34 and up, and the channel name. The foreground notification has a Cancel
 * action that sends this same service an intent with EXTRA_REQUEST_TO_CLOSE_SERVICE set.
 * closeService is the ServiceCloser path that drops foreground and stops.
 */
package me.sync.callerid

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidCallStateServiceConfig
import me.sync.sdkcallerid.R

abstract class BaseCallStateService : Service(), ServiceCloser {

    internal abstract val delegate: ServiceIntentHandler
    internal abstract val config: CidCallStateServiceConfig
    abstract val channelName: String

    /**
     * Returning null means clients cannot bind, so work arrives through onStartCommand intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before _startForeground posts a notification on it, because from
        // API 26 a notification on a missing channel is not shown.
        registerCallerIdNotificationChanel()
        _startForeground()
        delegate.onCreate(this)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Calling startForeground on each start command satisfies startForegroundService's
        // requirement. Because it reuses the same ID, it replaces the notification rather than
        // adding another.
        _startForeground()
        delegate.handleIntent(intent)
        // If the process is killed, the system does not recreate the service until a new start
        // intent arrives.
        return Service.START_NOT_STICKY
    }

    private fun _startForeground() {
        Debug.Log.v(TAG, "_startForeground")
        val notificationBuilder = getForegroundNotificationBuilder()
        // A failure to build or post the foreground notification, such as a refused foreground
        // start, is logged and the service stops itself instead of crashing.
        try {
            val notification = notificationBuilder.build()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // From API 34 the foreground service type has to be passed explicitly, so it is
                // taken from config.
                startForeground(ID, notification, config.foregroundServiceType)
            } else {
                @Suppress("DEPRECATION")
                startForeground(ID, notification)
            }
        } catch (e: Exception) {
            Debug.Log.e("Error", "Error", e)
            stopSelf()
        }
    }

    open fun registerCallerIdNotificationChanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Default importance with lights and sound off keeps the persistent notification
            // quiet. Creating a channel whose ID already exists only updates its name, so
            // repeating this in each onCreate is harmless.
            val channel = NotificationChannel(CALLER_NOTIFICATION_ID, channelName, importance)

            channel.enableLights(false)
            channel.setSound(null, null)

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    open fun getForegroundNotificationBuilder(): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(this, CALLER_NOTIFICATION_ID)
            .setSmallIcon(R.drawable.cid_foreground_sync_icon)
            .setContentTitle(getString(R.string.cid_app_name))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // javaClass resolves to the concrete subclass, so the Cancel action targets whichever
        // service is actually running.
        val cancelIntent = Intent(this, javaClass)
            .putExtra(EXTRA_REQUEST_TO_CLOSE_SERVICE, true)

        // FLAG_ONE_SHOT lets the action fire once. FLAG_IMMUTABLE keeps the close extra fixed and
        // is required from API 31.
        val cancelPendingIntent = PendingIntent.getService(
            this,
            REQUEST_CLOSE_SERVICE,
            cancelIntent,
            PendingIntent.FLAG_ONE_SHOT
                    or PendingIntent.FLAG_IMMUTABLE
        )

        builder.addAction(0, getString(R.string.cid_cancel), cancelPendingIntent)
        return builder
    }

    override fun closeService() {
        // Passing true also removes the foreground notification before the service stops.
        stopForeground(true)
        stopSelf()
        Debug.Log.v(TAG, "closeService")
    }

    companion object {
        const val TAG = "CallStateService"

        const val NONE = -1
        /**
         * Every startForeground call uses this ID, so all of them update a single notification.
         */
        const val ID = 1206

        const val REQUEST_CLOSE_SERVICE = 1

        const val CALLER_NOTIFICATION_ID = "channel_id__caller_id"

        const val EXTRA_DETECTED_PHONE_NUMBER = "EXTRA_DETECTED_PHONE_NUMBER"
        const val EXTRA_IS_OUTGOING_CALL = "EXTRA_IS_OUTGOING_CALL"
        const val EXTRA_REQUEST_TO_CLOSE_SERVICE = "EXTRA_REQUEST_TO_CLOSE_SERVICE"
    }
}
