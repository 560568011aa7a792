/*
 * Applies the notification-listener setting through the package manager. The config decides both
 * which service class to switch and whether it is enabled. The package manager keeps the setting,
 * so it holds across restarts until it is toggled again.
 */
package me.sync.callerid

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidNotificationListenerService

/**
 * Switches the notification listener component on or off as the builder's withNotificationsAccess
 * asked: the host's service class when it gave one, otherwise CidNotificationListenerService.
 */
object NotificationListenerSdkService {

    private const val TAG = "NotificationListenerSdkService"

    fun toggleService(context: Context, config: CidNotificationListenerConfig) {
        // When the host gives no class, the SDK's own listener service is switched.
        val serviceClass = config.listerServiceClass ?: CidNotificationListenerService::class.java
        val component = ComponentName(context, serviceClass)
        val state = if (config.useNotificationLister) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        Debug.Log.v(TAG, "toggleService: ${component.className} :: enabled: ${config.useNotificationLister}")
        try {
            // DONT_KILL_APP keeps the host process running while the component changes state.
            context.packageManager.setComponentEnabledSetting(
                component,
                state,
                PackageManager.DONT_KILL_APP,
            )
        } catch (t: Throwable) {
            // A service class the host did not declare cannot be switched.
            logError(t)
        }
    }
}
