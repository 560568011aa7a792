/*
 * Reads lock and screen status from the KeyguardManager and PowerManager system services on each
 * call, so each result is a fresh snapshot and nothing is cached between calls.
 */
package me.sync.callerid.ads

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

object LockState {

    private fun Context.getKeyguardManager(): KeyguardManager {
        return getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }

    private fun Context.getPowerManager(): PowerManager {
        return getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    public fun isDeviceLocked(context: Context): Boolean = context.getKeyguardManager().isDeviceLocked

    public fun isDeviceSecure(context: Context): Boolean = context.getKeyguardManager().isDeviceSecure

    /**
     * True while the keyguard is showing; ScreenStateFlow.state uses this to tell UserPresent
     * apart from On and Off.
     */
    public fun isKeyguardLocked(context: Context): Boolean = context.getKeyguardManager().isKeyguardLocked

    public fun isScreenOn(context: Context): Boolean = context.getPowerManager().isInteractive
}
