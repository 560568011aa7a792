/*
 * Stores a BooleanNotSet in shared preferences as its enum name and reads it back, falling back to
 * NotSet when the key is absent.
 */
package me.sync.callerid

import android.content.SharedPreferences
import me.sync.callerid.calls.debug.BooleanNotSet

internal class BooleanNotSetPreferenceConverter : SharedPrefValue.PrefSerializer<BooleanNotSet> {
    override fun read(preferences: SharedPreferences, key: String): BooleanNotSet {
        return BooleanNotSet.valueOf(preferences.getString(key, "NotSet")
            ?: "NotSet")
    }

    override fun write(key: String, value: BooleanNotSet, editor: SharedPreferences.Editor) {
        editor.putString(key, value.name)
    }
}
