/*
 * Builds a text form of an Intent for logging only.
 */
package me.sync.callerid

import android.content.Intent

/**
 * A one-line description of an intent for the debug log: its action, data and extras.
 */
fun Intent.getLogInfo(): String {
    // bundle.get is deprecated but returns a value of any type to print; an intent without extras
    // prints extras=null.
    @Suppress("DEPRECATION")
    val extras = extras?.let { bundle ->
        bundle.keySet().joinToString(prefix = "{", postfix = "}") { key -> "$key=${bundle.get(key)}" }
    }
    return "Intent(action=$action, data=$data, extras=$extras)"
}
