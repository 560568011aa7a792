/*
 * Reads prefs.value on the IO context and returns it as SharedPreferences.
 */
package me.sync.callerid

import android.content.SharedPreferences
import me.sync.callerid.calls.flow.withIoContext

internal suspend fun CallerIdApiManagerImpl.loadPrefs() : SharedPreferences = withIoContext {
    prefs.value
}
