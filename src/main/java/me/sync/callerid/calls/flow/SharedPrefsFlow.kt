/*
 * Reports SharedPreferences edits as a cold flow; each collector registers its own listener and
 * unregisters it on close.
 */
package me.sync.callerid.calls.flow

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object SharedPrefsFlow {

    /**
     * The key of every change made to [prefs] while the flow is collected (null when the file is
     * cleared).
     */
    fun observeChanges(prefs: SharedPreferences): Flow<String?> = callbackFlow {
        // SharedPreferences holds listeners weakly; the awaitClose lambda references this one,
        // keeping it alive for the collection.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> trySend(key) }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
