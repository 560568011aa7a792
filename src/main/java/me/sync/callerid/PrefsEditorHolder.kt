package me.sync.callerid

import android.content.SharedPreferences

import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme

internal class PrefsEditorHolder(private val preferences: SharedPreferences) {
    /**
     * One editor is created lazily and reused, so edits accumulate until save.
     */
    val editor: SharedPreferences.Editor by lazy { preferences.edit() }

    init {
        // Touches both colour schemes so they are initialised when the holder is built.
        cidLightColorScheme
        cidDarkColorScheme
    }

    fun save() {
        // apply writes asynchronously and reports no failure.
        editor.apply()
    }
}
