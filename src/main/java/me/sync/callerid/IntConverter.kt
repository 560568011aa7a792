/*
 * Stores Int values for SharedPrefValue through the int calls of SharedPreferences.
 */
package me.sync.callerid

import android.content.SharedPreferences

internal class IntConverter : SharedPrefValue.PrefSerializer<Int> {
    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    override fun read(preferences: SharedPreferences, key: String): Int = preferences.getInt(key, 0)

    override fun write(key: String, value: Int, editor: SharedPreferences.Editor) {
        editor.putInt(key, value)
    }
}
