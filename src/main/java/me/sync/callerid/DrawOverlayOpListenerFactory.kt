/*
 * Builds an AppOpsManager listener for the host. It reacts only to SYSTEM_ALERT_WINDOW changes for
 * this app's own package, read once when invoked, and signals them by storing a new Any in
 * settingsModeChanged, which never equals the previous value.
 */
package me.sync.callerid

import android.app.AppOpsManager
import me.sync.callerid.calls.debug.Debug

class DrawOverlayOpListenerFactory(
    private val host: DrawOverPermissionDelegate
) : () -> AppOpsManager.OnOpChangedListener {

    override fun invoke(): AppOpsManager.OnOpChangedListener {
        val packageName = host.context.packageName

        return AppOpsManager.OnOpChangedListener { op, name ->
            if (packageName == name &&
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW == op) {

                Debug.Log.d(
                    "DrawOnTopPermissionDelegate",
                    "onOpChangedListener : changed"
                )

                host.settingsModeChanged.value = Any()
            }
        }
    }
}
