/*
 * Stores a CallerIdState in shared preferences as a Gson JSON string and falls back to
 * CallerIdState.DEFAULT when nothing is stored.
 */
package me.sync.callerid

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GsonPreferenceSerializer : SharedPrefValue.PrefSerializer<Any?> {

    private val gson: Gson = GsonBuilder().create()

    override fun read(prefs: SharedPreferences, key: String): Any? {

        val json = prefs.getString(key, null)

        // A missing key gives null JSON, which Gson turns into null, so the default is returned.
        return gson.fromJson(json, CallerIdState::class.java) ?: CallerIdState.DEFAULT
    }

    override fun write(key: String, value: Any?, editor: SharedPreferences.Editor) {

        // The value must be a non-null CallerIdState, or the cast throws.
        val json = gson.toJson(value as CallerIdState)
        editor.putString(key, json)
    }
}
