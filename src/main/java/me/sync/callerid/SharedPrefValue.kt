/*
 * Wraps one SharedPreferences key as a typed value. Reads and writes go through a PrefSerializer,
 * and both accessors lock on this instance.
 */
package me.sync.callerid

import android.content.SharedPreferences

class SharedPrefValue<Model>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val adapter: PrefSerializer<Model>,
    private val defaultValue: Model
) : PreferenceValue<Model & Any> {

    override fun get(): Model = synchronized(this) {
        // When the key is absent, the default is returned and the adapter is not called.
        if(!preferences.contains(key)) {
            return defaultValue
        }
        adapter.read(preferences, key) ?: defaultValue
    }

    /**
     * A null value removes the key, so the next get returns defaultValue. apply() writes to disk
     * asynchronously.
     */
    override fun set(value: Model?) = synchronized(this) {
        preferences.edit().let { editor ->
            if(value == null) {
                editor.remove(key)
            } else {
                adapter.write(key, value, editor)
            }
            editor.apply()
        }
    }

    interface PrefSerializer<T> {
        fun write(key: String, value: T, editor: SharedPreferences.Editor)
        fun read(preferences: SharedPreferences, key: String): T?
    }
}
