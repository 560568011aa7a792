/*
 * Forwards every change reported by the observed shared preferences into the given flow collector.
 */
package me.sync.callerid

import android.content.SharedPreferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import me.sync.callerid.calls.flow.SharedPrefsFlow

internal class SharedPrefsChangesCollector internal constructor(
    private val collector: FlowCollector<Any?>,
    private val sharedPrefs: SharedPreferences,
) {

    suspend fun collect() {
        // Suspends for as long as the observed flow keeps running, emitting each change
        // downstream.
        collector.emitAll(SharedPrefsFlow.observeChanges(sharedPrefs))
    }
}
