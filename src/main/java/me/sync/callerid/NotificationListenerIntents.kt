/*
 * Builds the settings intent that lets the user grant notification-listener access to a given
 * service class, and checks whether this package holds that access. On Android R and later it
 * prefers the per-listener detail screen when some activity resolves it. Otherwise it falls back
 * to the general listener settings list, passing the component's flattened name as fragment
 * arguments.
 */
package me.sync.callerid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

internal object NotificationListenerIntents {

    fun createNotificationListenerIntent(context: Context, clazz: Class<*>): Intent {
        // Gives "package/class" form, e.g. "com.example/com.example.Listener".
        val flattenName = "${context.packageName}/${clazz.name}"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val r = Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS")
                .putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME",
                    ComponentName(context.opPackageName, clazz.name).flattenToString())
            // An empty result means no activity on this device handles the detail screen, so the
            // generic list is used instead.
            val resolved = context.packageManager.queryIntentActivities(r, 0)
            if (!resolved.isEmpty()) {
                return r
            }
        }

        return Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").apply {
            // The key is passed both as a direct extra and inside the show_fragment_args bundle.
            putExtra(":settings:fragment_args_key", flattenName)
            val bundle = Bundle()
            bundle.putString(":settings:fragment_args_key", flattenName)
            putExtra(":settings:show_fragment_args", bundle)
        }
    }

    fun isNotificationListenerEnabled(context: Context): Boolean {
        // Checks by package name only, so any enabled listener in this package makes this true.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
    }

}
