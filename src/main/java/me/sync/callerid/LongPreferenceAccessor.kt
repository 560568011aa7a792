/*
 * Stores a preference as a long: a read falls back to 0 when the key is missing, and a write
 * accepts any Number.
 */
package me.sync.callerid

import android.content.SharedPreferences

public class LongPreferenceAccessor: SharedPrefValue.PrefSerializer<Any?> {

    override fun read(preferences: SharedPreferences, key: String): Any? =

        preferences.getLong(key, 0L)

    override fun write(key: String, value: Any?, editor: SharedPreferences.Editor): Unit {

        // Fractions are truncated, so 2.9 is saved as 2.
        val longValue: Long = (value as Number).toLong()

        editor.putLong(key, longValue)

    }

}
