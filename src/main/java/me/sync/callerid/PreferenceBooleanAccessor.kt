/*
 * Stores and reads a preference value as a plain Boolean.
 */
package me.sync.callerid

import android.content.SharedPreferences

internal class PreferenceBooleanAccessor : SharedPrefValue.PrefSerializer<Any> {
    override fun read(preferences: SharedPreferences, key: String): Boolean? {
        // Never returns null: a missing key reads as false.
        return preferences.getBoolean(key, false)
    }

    override fun write(key: String, value: Any, editor: SharedPreferences.Editor) {
        // A non-Boolean value throws ClassCastException.
        editor.putBoolean(key, value as Boolean)
    }
}
