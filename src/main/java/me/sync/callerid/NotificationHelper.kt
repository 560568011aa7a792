/*
 * Posts and cancels notifications through the system NotificationManager. Posting is a static
 * companion function that takes the helper instance. It posts only when permissionChecker reports
 * contacts permission granted, and otherwise logs and returns. Dismissing has no permission check.
 */
package me.sync.callerid

import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import me.sync.callerid.calls.debug.Debug

@Reusable
class NotificationHelper @Inject constructor(
    @ApplicationContext val context: Context,
    private val permissionChecker: CheckPermissionUseCase
) {

    companion object {
        @JvmStatic
        fun showNotification(
            helper: NotificationHelper,
            notificationId: Int,
            builder: NotificationCompat.Builder
        ) {
            // The gate is isContactsGranted. When it is false, nothing is posted and the builder
            // is never built.
            if (!helper.permissionChecker.isContactsGranted) {
                Debug.Log.v("Notification", "show: no permission -> skip")
                return
            }
            val notificationManager =
                helper.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posts through the NotificationManager extension showNotification, passing null as
            // the last argument.
            notificationManager.showNotification(notificationId, builder, null)
        }
    }

    fun dismissNotification(notificationId: Int) {
        Debug.Log.v("Notification", "dismiss: $notificationId")
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling an id that is not currently shown has no effect.
        notificationManager.cancel(notificationId)
    }
}
