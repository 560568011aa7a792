/*
 * Tests FLAG_DEBUGGABLE in the context's application flags; isRelease simply negates isDebug.
 */
package me.sync.callerid.calls.debug

import android.content.Context
import android.content.pm.ApplicationInfo

val Context.isDebuggable
    get(): Boolean {
        return (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

fun isDebug(context: Context): Boolean {
    return Debug.isDebuggable(context)
}

fun isRelease(context: Context): Boolean {
    return !isDebug(context)
}
