/*
 * Stores values in SharedPreferences as Gson JSON strings and reads them back as ReceiverCallInfo.
 */
package me.sync.callerid

import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallInfo

internal class GsonPrefsSerializer : SharedPrefValue.PrefSerializer<Any?> {
    private val gson = GsonBuilder().create()

    /**
     * Reads always decode as ReceiverCallInfo, whatever type was written; a missing key gives a
     * null string, for which Gson's fromJson returns null.
     */
    override fun read(preferences: SharedPreferences, key: String): Any? {
        val jsonString = preferences.getString(key, null)
        return gson.fromJson(jsonString, ReceiverCallInfo::class.java)
    }

    /**
     * A null value removes the key rather than writing a JSON null.
     */
    override fun write(key: String, value: Any?, editor: SharedPreferences.Editor) {
        if (value != null) {
            editor.putString(key, gson.toJson(value))
        } else {
            editor.remove(key)
        }
    }
}
