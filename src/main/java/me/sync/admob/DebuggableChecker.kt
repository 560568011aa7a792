/*
 * Tests a single bit of the host app's ApplicationInfo flags; other flags that are set do not
 * change the answer.
 */
package me.sync.admob

import android.content.Context
import android.content.pm.ApplicationInfo

internal object DebuggableChecker {
    /**
     * Whether the host app is built debuggable (android:debuggable).
     */
    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
