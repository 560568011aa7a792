/*
 * Suspending callback for overlay permission changes that logs and then runs the stored action,
 * whatever Boolean it receives.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug.Log

internal class OverlayPermissionGrantedAction(private val action: () -> Unit) :
    suspend (Boolean) -> Unit {
    override suspend fun invoke(p1: Boolean) {
        Log.d(
            "DrawOnTopPermissionDelegate",
            "watchOverlayPermissionGranted -> verifyPermissions"
        )

        action.invoke()
    }

}
