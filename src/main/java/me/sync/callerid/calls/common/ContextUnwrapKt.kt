/*
 * Walks the chain of base contexts until an Activity is found; a context that wraps nothing ends
 * the walk with null.
 */
package me.sync.callerid.calls.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The activity this context is or wraps; null when there is none (an application context, for
 * example).
 */
fun Context.unwrapContext(): Activity? {
    var current: Context? = this
    while (current != null) {
        if (current is Activity) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}
