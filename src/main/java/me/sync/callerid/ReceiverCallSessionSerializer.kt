/*
 * Stores a ReceiverCallSession in SharedPreferences as a Gson JSON string under a key. Reading
 * returns null when the key is absent or parsing fails. Writing null, or a session Gson fails to
 * serialize, removes the key, so no stale value stays behind.
 */
package me.sync.callerid

import android.content.SharedPreferences

import com.google.gson.GsonBuilder

import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallSession

class ReceiverCallSessionSerializer : SharedPrefValue.PrefSerializer<ReceiverCallSession?> {
    private val gson = GsonBuilder().create()

    override fun read(preferences: SharedPreferences, key: String): ReceiverCallSession? {
        val str = preferences.getString(key, null) ?: return null
        // Parse errors are logged and yield null, not an exception.
        return runCatching {
            gson.fromJson(str, ReceiverCallSession::class.java)
        }.onFailure {
            ErrorLogger.logError(it)
        }.getOrNull()
    }

    override fun write(key: String, value: ReceiverCallSession?, editor: SharedPreferences.Editor) {
        // A null value removes the key and returns before any serialization.
        val session = value ?: run {
            editor.remove(key)
            return
        }
        runCatching {
            gson.toJson(session)
        }.onFailure {
            ErrorLogger.logError(it)
        }.getOrNull()?.let {
            editor.putString(key, it)
        } ?: run {
            editor.remove(key)
        }
    }
}
